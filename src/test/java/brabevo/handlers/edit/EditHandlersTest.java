/*
 * Drives the Edit menu handlers and the components palette on a freshly made project, as a user
 * would. open builds the project before each test and close discards it after. tile, key and
 * answerFileDialog stand in for palette clicks, keystrokes and the import popups. Each test adds
 * digital clocks through the palette, runs handlers with a null event, and reads the outcome
 * through list, clocks and selection, which all read View's active components. The static helpers
 * are public or package-visible so that other tests reuse them.
 */
package brabevo.handlers.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.GDK;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.LoadXml;
import brabevo.Project;
import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.common.EventManager;
import brabevo.composites.MessagePopup;
import brabevo.composites.preview.CompositePreview;
import brabevo.composites.preview.components.CompositeComponentItem;
import brabevo.composites.preview.components.ComponentsPaletteTest;
import brabevo.composites.preview.components.CompositeComponents;
import brabevo.customwidgets.PopupButton;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelDigitalclock;
import brabevo.handlers.file.CloseProjectHandler;
import brabevo.utils.ImageUtil;

/** Components palette and Edit menu on a new project made as the New Project popup makes it. */
public class EditHandlersTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void newProject() throws Exception {
		open(folder);
	}

	/** Makes and opens a new project in the folder as the New Project popup does. */
	public static void open(TemporaryFolder folder) throws Exception {
		// ProjectConfig.getInstance is shared, so the path and name set here hold for every later
		// call until another test changes them.
		ProjectConfig config = ProjectConfig.getInstance();
		config.setProjectPath(folder.getRoot().getPath());
		config.setProjectName("edit");
		// The basic template is copied into the new project folder first, because the next line
		// loads watchface.xml from inside that folder.
		ImageUtil.dirCopyWithoutChecking(new File(config.getBasePath() + "/template/basic"),
				new File(config.getProjectFullPath()));
		new LoadXml(View.getNormalComponents(), config.getProjectFullPath() + ProjectConfig.PATH_XML, "watchface.xml");
		Project prj = new Project(config.getProjectFullPath());
		config.setActiveProject(prj);
		prj.save();
		CompositePreview.compComponents.setEnabledAll(true);
		// a click on the canvas gives it the focus
		EventManager.firePropertyChange(EventManager.MOUSE_CLICKED, View.compPreview.compFilterGef, null);
	}

	@After
	public void closeProject() throws Exception {
		close();
	}

	public static void close() throws Exception {
		ProjectConfig.getInstance().clearDirty();
		new CloseProjectHandler().execute(null);
	}

	/** Presses and releases the palette tile of that name. */
	public static void tile(String name) {
		// Clicks every tile whose text equals the name, so a name shared by two tiles presses
		// both, and an unknown name presses nothing.
		for (Control child : CompositePreview.compComponents.getContent().getChildren()) {
			if (child instanceof CompositeComponentItem && ((CompositeComponentItem) child).getText().equals(name))
				ComponentsPaletteTest.click(child);
		}
	}

	/** Presses the key on the keyboard, with the modifier held unless it is 0. */
	static void key(int modifier, int key) {
		// The order is modifier down, key down, key up, modifier up. A modifier of 0 makes those
		// two strokes carry 0, and they are skipped below, so key(0, SWT.ESC) posts only the two
		// Escape events.
		int[][] strokes = { { SWT.KeyDown, modifier }, { SWT.KeyDown, key }, { SWT.KeyUp, key }, { SWT.KeyUp, modifier } };
		for (int[] stroke : strokes) {
			Event event = new Event();
			event.type = stroke[0];
			event.keyCode = stroke[1];
			event.character = (char) stroke[1];
			if (stroke[1] != 0)
				Display.getCurrent().post(event);
		}
	}

	/**
	 * Answers the next import as a user does: Yes on its message popup, then in the native file
	 * dialog, once it shows and has the focus, Escape, or with pickAll Ctrl+A and Enter (every file
	 * of the folder it opens in).
	 */
	public static void answerFileDialog(final boolean pickAll) {
		// The popups are modal, so this must be called before the import starts; it then acts from
		// timers that SWT fires inside the popup's own event loop.
		final Display display = Display.getCurrent();
		display.timerExec(300, new Runnable() {
			public void run() {
				// A shell whose first child is a MessagePopup is the import's question. The first
				// button of its footer gets clicked, and the runnable returns 300 ms later to look
				// for the native dialog.
				for (Shell shell : display.getShells())
					if (shell.getChildren().length > 0 && shell.getChildren()[0] instanceof MessagePopup)
						for (Control child : ((Composite) shell.getChildren()[0]).getChildren())
							// the footer, Yes first
							if (child instanceof Composite && ((Composite) child).getChildren().length > 0
									&& ((Composite) child).getChildren()[0] instanceof PopupButton) {
								ComponentsPaletteTest.click(((Composite) child).getChildren()[0]);
								display.timerExec(300, this);
								return;
							}
				// With no popup left, walks GTK's toplevel windows for a visible modal one that
				// findWidget does not know, which marks it as the native file dialog rather than
				// an SWT shell. The last match wins, and the list is freed once walked.
				long list = GTK.gtk_window_list_toplevels(), dialog = 0;
				for (long item = list; item != 0; item = OS.g_list_next(item))
					if (GTK.gtk_widget_get_visible(OS.g_list_data(item)) && GTK.gtk_window_get_modal(OS.g_list_data(item))
							&& display.findWidget(OS.g_list_data(item)) == null)
						dialog = OS.g_list_data(item);
				OS.g_list_free(list);
				// No dialog yet, so look again in 300 ms; this keeps polling until one shows.
				if (dialog == 0) {
					display.timerExec(300, this);
					return;
				}
				// Focuses the dialog, then waits 700 ms before posting the keys so that they reach
				// the dialog rather than the main window.
				GDK.gdk_window_focus(GTK3.gtk_widget_get_window(dialog), 0);
				display.timerExec(700, () -> {
					if (pickAll)
						key(SWT.CTRL, 'a');
					key(0, pickAll ? SWT.CR : SWT.ESC);
				});
			}
		});
	}

	static List<ModelComponent> list() {
		return View.getActiveComponents().getList();
	}

	/** The digital clocks on the canvas (each stands in the list after its group). */
	static int clocks() {
		// Only ModelDigitalclock entries count, so groups or other models in the list never change
		// the result.
		int count = 0;
		for (ModelComponent model : list())
			if (model instanceof ModelDigitalclock)
				count++;
		return count;
	}

	static List<ModelComponent> selection() {
		return View.getActiveComponents().getSelectList();
	}

	@Test
	public void digitalClockTileAddsACentredSelectedClock() throws Exception {
		tile("Digital Clock");
		assertEquals(1, clocks());
		ModelComponent clock = selection().get(0);
		assertTrue(clock instanceof ModelDigitalclock);
		Rectangle rect = clock.getRectangle();
		// Centred on the 360-wide canvas means x + width/2 = 180, that is 2x + width = 360, within
		// 1. For example, a 100-wide clock must sit at x = 130.
		assertEquals(360, 2 * rect.x + rect.width, 1);
		// Undo takes the clock away; redo must bring back the same object, not a copy.
		new UndoHandler().execute(null);
		assertEquals(0, clocks());
		new RedoHandler().execute(null);
		assertTrue(list().contains(clock));
	}

	@Test
	public void copyPasteShiftsTheCopyOffTheOriginal() throws Exception {
		tile("Digital Clock");
		ModelComponent clock = selection().get(0);
		Rectangle rect = clock.getRectangle().getCopy();
		new CopyHandler().execute(null);
		// After two pastes, the later copy, selected alone, must lie 10 right and 10 down of the
		// original's bounds.
		new PasteHandler().execute(null);
		new PasteHandler().execute(null);
		ModelComponent second = selection().get(0);
		assertEquals(1, selection().size());
		assertNotSame(clock, second);
		assertEquals(rect.getTranslated(10, 10), second.getRectangle());
		new UndoHandler().execute(null);
		assertTrue(!list().contains(second));
	}

	@Test
	public void cutRemovesAndPasteBringsBack() throws Exception {
		tile("Digital Clock");
		ModelComponent clock = selection().get(0);
		// The cut clock must still be pasteable, and it comes back with the same bounds.
		new CutHandler().execute(null);
		assertEquals(0, clocks());
		new PasteHandler().execute(null);
		assertEquals(1, clocks());
		assertEquals(clock.getRectangle(), selection().get(0).getRectangle());
	}

	@Test
	public void cancelledAnimationImportLeavesThePasteUnharmed() throws Exception {
		tile("Digital Clock");
		new CopyHandler().execute(null);
		// Queued before the Animation tile opens the import: Yes on the popup, then Escape in the
		// file dialog.
		answerFileDialog(false);
		tile(CompositeComponents.ITEM_ANIMATION);
		new PasteHandler().execute(null);
		// The original plus the pasted clock: the cancelled import adds nothing and leaves the
		// clipboard usable.
		assertEquals(2, clocks());
		assertTrue(selection().get(0) instanceof ModelDigitalclock);
	}

	@Test
	public void pasteWithAnEmptyClipboardChangesNothing() throws Exception {
		// View.clipboard is static, so it is emptied here rather than carrying content from
		// earlier tests.
		View.clipboard.clear();
		int before = list().size();
		new PasteHandler().execute(null);
		assertEquals(before, list().size());
	}

	@Test
	public void selectAllTakesEveryClockButNoGroup() throws Exception {
		tile("Digital Clock");
		tile("Digital Clock");
		// Each new clock comes selected, so the selection is cleared first to see what Select All
		// takes by itself.
		View.getActiveComponents().deselectAll();
		new SelectAllHandler().execute(null);
		assertEquals(2, selection().size());
		assertEquals(2, clocks());
	}

	@Test
	public void arrowKeysNudgeAndDeleteRemoves() throws Exception {
		tile("Digital Clock");
		ModelComponent clock = selection().get(0);
		Rectangle rect = clock.getRectangle().getCopy();
		// the canvas shows once the New Project popup is closed, and a click gives it the focus
		org.eclipse.swt.widgets.Shell active = View.container.getDisplay().getActiveShell();
		View.compPreview.setVisible(true);
		try {
			// The main window is activated first, then the canvas is focused, before the move
			// handlers run.
			View.container.getShell().forceActive();
			View.compPreview.compFilterGef.forceFocus();
			new MoveLeftHandler().execute(null);
			new MoveUpHandler().execute(null);
			assertEquals(rect.getTranslated(-1, -1), clock.getRectangle());
			new brabevo.handlers.DeleteKeyHandler().execute(null);
			assertEquals(0, clocks());
		} finally {
			// Hides the preview and reactivates the earlier shell even when an assertion fails.
			View.compPreview.setVisible(false);
			if (active != null)
				active.forceActive();
		}
	}

	@Test
	public void stylePasteGivesTheCopiedColourAndUndoes() throws Exception {
		tile("Digital Clock");
		ModelDigitalclock red = (ModelDigitalclock) selection().get(0);
		red.setColor(new org.eclipse.swt.graphics.Color(null, 255, 0, 0));
		new StyleCopyHandler().execute(null);
		tile("Digital Clock");
		ModelDigitalclock other = (ModelDigitalclock) selection().get(0);
		// Read before the style paste so the undo can be checked against it.
		org.eclipse.swt.graphics.RGB before = other.color.getRGB();
		new StylePasteHandler().execute(null);
		assertEquals(red.color.getRGB(), other.color.getRGB());
		new UndoHandler().execute(null);
		assertEquals(before, other.color.getRGB());
	}

	@Test
	public void pasteSkipsAnEntryItCannotCopy() throws Exception {
		tile("Digital Clock");
		new CopyHandler().execute(null);
		// A group is put on the clipboard after the copied clock; the paste must skip it and still
		// add the clock, leaving only that clock selected.
		View.clipboard.add(new brabevo.gef.models.ModelGroup("group", new Rectangle(0, 0, 360, 360)));
		new PasteHandler().execute(null);
		assertEquals(2, clocks());
		assertEquals(1, selection().size());
	}
}
