/*
 * Creates, saves, closes and reopens projects in a temporary folder through the application's file
 * handlers, and reads the written .gwd files as zip archives. Before each test the author question
 * is switched off in the preferences; after it, any open project is closed and the preference is
 * removed if it was unset. Popups that would block a handler are answered by a timer armed
 * beforehand with answer, which also keeps their text in warnings. Further tests write .gwd
 * archives with java.util.zip in varied shapes and check that importing opens the sample's
 * components or reports a cut file once.
 */
package brabevo.composites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.service.prefs.Preferences;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelIndex;
import brabevo.handlers.file.CloseProjectHandler;
import brabevo.handlers.file.ImportProjectHandler;
import brabevo.handlers.file.NewProjectHandler;
import brabevo.handlers.file.RecentProjectHandler;
import brabevo.handlers.file.SaveHandler;
import brabevo.utils.ImageUtil;

/**
 * Projects from the New Project popup, saved, closed, opened again, from the recent list and
 * in a temporary folder.
 */
public class ProjectFileTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	Preferences author = InstanceScope.INSTANCE.getNode("org.tizen.watchface").node("SuggestToCreateAuthor");
	/**
	 * Holds the preference's value from before the test, null when it was unset.
	 */
	String authorShown;
	final List<String> warnings = new ArrayList<String>();

	@Before
	public void noAuthorQuestion() {
		authorShown = author.get("notShowAgain", null);
		author.put("notShowAgain", "true");
	}

	@After
	public void closeProject() throws Exception {
		// Closes any project a test left open, so the next test starts with an empty canvas.
		if (ProjectConfig.getInstance().isActiveProjectExist())
			new CloseProjectHandler(false).execute(null);
		if (authorShown == null)
			author.remove("notShowAgain");
	}

	/** The next popup that opens is answered with the given button, and its text is kept. */
	void answer(final int button) {
		final Display display = Display.getCurrent();
		// Timer runnables only run while the display dispatches events, so this one fires during
		// the blocking handler call that follows. Until a shell whose first child is a
		// MessagePopup exists, it rearms itself every 200 ms.
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					if (shell.getChildren().length > 0 && shell.getChildren()[0] instanceof MessagePopup) {
						MessagePopup popup = (MessagePopup) shell.getChildren()[0];
						warnings.add(popup.text);
						popup.ret = button;
						shell.dispose();
						return;
					}
				display.timerExec(200, this);
			}
		});
	}

	/**
	 * Opens the New Project popup and fills it in for the temporary folder without pressing OK, so
	 * each test chooses how to finish.
	 */
	CompositeNewProject popup(int item, String name) throws Exception {
		new NewProjectHandler().execute(null);
		CompositeNewProject popup = NewProjectHandler.compNewProject;
		popup.select(item);
		popup.textLocation.setText(folder.getRoot().getPath());
		popup.textProjectName.setText(name);
		return popup;
	}

	/**
	 * The \A delimiter makes the Scanner return the whole entry as a single token.
	 */
	static String read(ZipFile zip, String entry) throws Exception {
		InputStream in = zip.getInputStream(zip.getEntry(entry));
		try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return scanner.next();
		}
	}

	/**
	 * Collects the model IDs of the normal components in list order, skipping those without one.
	 */
	static List<String> ids() {
		List<String> ids = new ArrayList<String>();
		for (ModelComponent model : View.getNormalComponents().getList())
			if (model.Model_ID != null)
				ids.add(model.Model_ID);
		return ids;
	}

	/**
	 * Removes only the first component with that ID and marks the project dirty, so saving and
	 * closing treat it as changed. An absent ID changes nothing.
	 */
	static void remove(String id) {
		for (ModelComponent model : View.getNormalComponents().getList())
			if (id.equals(model.Model_ID)) {
				View.getNormalComponents().remove(model);
				ProjectConfig.getInstance().setDirty();
				return;
			}
	}

	@Test
	public void newBlankProjectIsWritten() throws Exception {
		CompositeNewProject popup = popup(CompositeNewProject.ITEM_NEW, "blank");
		popup.okHandler();
		assertTrue(popup.isDisposed());
		assertEquals("blank", ProjectConfig.getInstance().getProjectName());
		try (ZipFile zip = new ZipFile(new File(folder.getRoot(), "blank.gwd"))) {
			assertTrue(read(zip, "res/watchface.xml").contains("<watchface"));
		}
	}

	@Test
	public void separatorTypedInsideTheNameIsTakenOut() throws Exception {
		CompositeNewProject popup = popup(CompositeNewProject.ITEM_NEW, "blank");
		// The caret sits after "bl"; the typed '/' must be dropped rather than inserted, so the
		// name stays "blank" and blank.gwd is written.
		popup.textProjectName.setSelection(2);
		Event slash = new Event();
		slash.character = '/';
		popup.textProjectName.notifyListeners(SWT.KeyDown, slash);
		assertEquals("blank", popup.textProjectName.getText());
		popup.okHandler();
		assertTrue(new File(folder.getRoot(), "blank.gwd").isFile());
	}

	@Test
	public void sampleIsSavedClosedAndOpenedAgain() throws Exception {
		popup(CompositeNewProject.ITEM_SAMPLE, "Classic").okHandler();
		// The sample's name gets a suffix: Classic becomes Classic_0, and that name is also used
		// for the .gwd.
		assertEquals("Classic_0", ProjectConfig.getInstance().getProjectName());
		assertEquals("[Background0, DigitalClock0, Hands0]", ids().toString());

		remove("Hands0");
		// Saving clears the dirty flag and writes Classic_0.gwd with the XML, now without Hands0,
		// and a Classic_0_last.png image.
		new SaveHandler().execute(null);
		assertFalse(ProjectConfig.getInstance().isDirty());
		File gwd = new File(folder.getRoot(), "Classic_0.gwd");
		try (ZipFile zip = new ZipFile(gwd)) {
			String xml = read(zip, "res/watchface.xml");
			assertTrue(xml.contains("DigitalClock0"));
			assertFalse(xml.contains("Hands0"));
			assertTrue(zip.getEntry("res/Classic_0_last.png") != null);
		}

		// Closing a changed project asks to save; Yes saves, then the canvas empties.
		remove("DigitalClock0");
		// An ID is taken here so that the Animation0 check after closing shows that closing
		// restarts ID numbering.
		new ModelAnimation().setModelID();
		answer(MessagePopup.STYLE_YES);
		new CloseProjectHandler().execute(null);
		assertEquals("[Save changes?]", warnings.toString());
		assertTrue(View.getNormalComponents().getList().isEmpty());
		assertFalse(ProjectConfig.getInstance().isActiveProjectExist());
		assertFalse(new File(folder.getRoot(), "Classic_0").exists());
		ModelAnimation animation = new ModelAnimation();
		animation.setModelID();
		assertEquals("Animation0", animation.Model_ID);

		String[] names = ProjectConfig.getInstance().getResentNames();
		String[] paths = ProjectConfig.getInstance().getResentPaths();
		assertEquals("Classic_0", names[1]);
		// Reopening through the recent list shows what Yes saved: DigitalClock0 was removed before
		// that save, so only Background0 is left.
		new RecentProjectHandler(paths[1], names[1]).execute(null);
		assertEquals("[Background0]", ids().toString());
		new CloseProjectHandler().execute(null);

		// The import path names the project without .gwd, and it opens the same saved state.
		new ImportProjectHandler(folder.getRoot().getPath() + File.separator + "Classic_0").execute(null);
		assertEquals("[Background0]", ids().toString());
	}

	/** The merged image that saving writes beside an index image in a subfolder outlives the clean-up of unused files. */
	@Test
	public void cleanUpKeepsTheMergedImageOfAnIndexInASubfolder() throws Exception {
		popup(CompositeNewProject.ITEM_SAMPLE, "Classic").okHandler();
		String res = ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML;
		// An index image is placed in a hands subfolder of res by copying the sample's minute
		// hand, and the model refers to it by the relative path hands/tick.png.
		File hands = new File(res, "hands");
		hands.mkdir();
		Files.copy(new File(res, "minute_hand.png").toPath(), new File(hands, "tick.png").toPath());
		ModelIndex index = new ModelIndex(res, "hands/tick.png");
		index.setModelID();
		View.getNormalComponents().addWithoutNotify(index);
		// Saving writes Merged_tick.png next to tick.png in that subfolder.
		new SaveHandler().execute(null);
		File merged = new File(hands, "Merged_tick.png");
		assertTrue(merged.isFile());

		ImageUtil.cleanUpResource();
		assertTrue(merged.isFile());
		assertTrue(new File(hands, "tick.png").isFile());
	}

	/** A .gwd zipped by another tool, its entries carrying Info-ZIP's Unix UID/GID extra field, opens. */
	@Test
	public void gwdWithUnixExtraFieldsOpens() throws Exception {
		File sample = new File(ProjectConfig.getInstance().getBasePath(), "sample/Classic/res");
		// These extra-field bytes go on every file entry, but not on the res/ folder entry.
		byte[] unix = { 0x75, 0x78, 11, 0, 1, 4, 0, 0, 0, 0, 4, 0, 0, 0, 0 };
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder.getRoot(), "Face.gwd")))) {
			// The folder entry comes first here; the next test leaves it out.
			zip.putNextEntry(new ZipEntry("res/"));
			for (File file : sample.listFiles()) {
				ZipEntry entry = new ZipEntry("res/" + file.getName());
				entry.setExtra(unix);
				zip.putNextEntry(entry);
				Files.copy(file.toPath(), zip);
			}
		}
		new ImportProjectHandler(folder.getRoot().getPath() + File.separator + "Face").execute(null);
		assertEquals("[Background0, DigitalClock0, Hands0]", ids().toString());
	}

	/** A .gwd zipped with no folder entries, as java.util.zip writes it, opens. */
	@Test
	public void gwdWithoutFolderEntriesOpens() throws Exception {
		File sample = new File(ProjectConfig.getInstance().getBasePath(), "sample/Classic/res");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder.getRoot(), "Face.gwd")))) {
			for (File file : sample.listFiles()) {
				zip.putNextEntry(new ZipEntry("res/" + file.getName()));
				Files.copy(file.toPath(), zip);
			}
		}
		new ImportProjectHandler(folder.getRoot().getPath() + File.separator + "Face").execute(null);
		assertEquals("[Background0, DigitalClock0, Hands0]", ids().toString());
	}

	/** A .gwd cut short is reported when it opens. */
	@Test
	public void cutGwdIsReported() throws Exception {
		File sample = new File(ProjectConfig.getInstance().getBasePath(), "sample/Classic/res");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int cut;
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("res/"));
			for (File file : sample.listFiles()) {
				zip.putNextEntry(new ZipEntry("res/" + file.getName()));
				Files.copy(file.toPath(), zip);
			}
			zip.closeEntry();
			// The cut keeps every earlier entry whole but ends inside res/icon.png, and the
			// central directory that closing the stream writes at the end is lost too.
			cut = bytes.size() + 100; // inside the last entry's data
			zip.putNextEntry(new ZipEntry("res/icon.png"));
			Files.copy(new File(sample, "background.png").toPath(), zip);
		}
		Files.write(new File(folder.getRoot(), "Face.gwd").toPath(), Arrays.copyOf(bytes.toByteArray(), cut));
		// The import is expected to raise exactly one message, which is answered with OK.
		answer(MessagePopup.STYLE_OK);
		new ImportProjectHandler(folder.getRoot().getPath() + File.separator + "Face").execute(null);
		assertEquals(1, warnings.size());
	}
}
