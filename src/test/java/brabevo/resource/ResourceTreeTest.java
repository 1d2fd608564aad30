/*
 * Tests, with JUnit and SWT, the resource tree that ResourceCollector and
 * ResourceMainFolderFactoryItemsController build for a project inside a temporary folder. Before
 * each test, open writes small PNG files under <project>/resources, points ProjectConfig at the
 * temporary root and collects the resources. After each test the controller and ProjectConfig are
 * reset. The tests read rows, the selection and the search flags from static fields of the
 * controller, so leftover state would carry into the next test. The shown, row and click helpers
 * read visible rows by position, find a row by title and send a left mouse-down to a row's title.
 */
package brabevo.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.ProjectConfig;
import brabevo.common.ApplicationUX;
import brabevo.composites.CompositeResourceInput;
import brabevo.composites.resourcepreview.CompositeResourcePreview;

/** The resource tree of an opened project: resources/hands/hand.png and resources/bg.png. */
public class ResourceTreeTest {
	/**
	 * Each test gets a fresh root folder, which is removed when the test ends.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The resources folder of the last project opened; the tests build their expected paths from
	 * it.
	 */
	File resources;

	/**
	 * Saves a 4x4, 24-bit direct-colour PNG; open creates the parent folder before calling this.
	 */
	static void png(File file) {
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { new ImageData(4, 4, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
		loader.save(file.getPath(), SWT.IMAGE_PNG);
	}

	/**
	 * Each name is a path relative to resources, so "hands/hand.png" first creates resources/hands
	 * and then the file. The files exist before ProjectConfig is set and getResources runs.
	 */
	void open(String project, String... files) {
		resources = new File(folder.getRoot(), project + File.separator + "resources");
		for (String name : files) {
			new File(resources, name).getParentFile().mkdirs();
			png(new File(resources, name));
		}
		// The project path is stored with a trailing separator; the project name is set on its
		// own.
		ProjectConfig.getInstance().setProjectPath(folder.getRoot().getPath() + File.separator);
		ProjectConfig.getInstance().setProjectName(project);
		new ResourceCollector().getResources();
	}

	/** The shown rows as "line:title", top to bottom. */
	static String shown() {
		String result = "";
		// Walks the slots y = 0, 29, 58 and so on, one slot per row, and picks the visible rows at
		// each y. For example, hands at 0 and bg.png at 29 give "0:hands 1:bg.png". Hidden rows
		// and rows off this grid are left out.
		for (int y = 0; y < 29 * ResourceMainFolderFactoryItemsController.rows.size(); y += 29)
			for (MyCompositeBuilderMainFolderTreeView row : ResourceMainFolderFactoryItemsController.rows)
				if (row.desireComposite.getVisible() && row.desireComposite.getLocation().y == y)
					result += " " + y / 29 + ":" + row.getTitle();
		return result.trim();
	}

	/**
	 * Gives the first row whose title matches, or null; callers then dereference it, so a missing
	 * title ends in a NullPointerException.
	 */
	static MyCompositeBuilderMainFolderTreeView row(String title) {
		for (MyCompositeBuilderMainFolderTreeView row : ResourceMainFolderFactoryItemsController.rows)
			if (row.getTitle().equals(title))
				return row;
		return null;
	}

	static void click(String title) {
		Event event = new Event();
		event.button = 1;
		// notifyListeners runs the label's MouseDown listeners at once, on this thread, with
		// button 1 (left).
		row(title).lblTitle.notifyListeners(SWT.MouseDown, event);
	}

	@Before
	public void openProject() {
		open("proj", "hands/hand.png", "bg.png");
	}

	@After
	public void closeProject() {
		ResourceMainFolderFactoryItemsController.resetResource();
		ProjectConfig.getInstance().reset();
	}

	@Test
	public void rowsStandUnderTheirFolder() {
		assertEquals("0:hands 1:bg.png", shown());
		assertEquals(row("hands").getId(), row("hand.png").getParentId());
		ResourceMainFolderFactoryItemsController.arrowMouseClickAction(row("hands").desireComposite, null);
		assertEquals("0:hands 1:hand.png 2:bg.png", shown());
	}

	@Test
	public void clickedFolderTakesTheNextAdd() {
		click("hands");
		String handsId = row("hands").getId();
		// selectedFolder is the row id with "0" appended as text, so an id of "3" gives "30".
		assertEquals(handsId + "0", ResourceMainFolderFactoryItemsController.selectedFolder);
		assertEquals(new File(resources, "hands"), ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM);

		String path = new File(resources, "hands" + File.separator + "new.png").getPath();
		// The parent id is parsed with Integer.valueOf, so a row id must be numeric. new.png is
		// never written to disk here.
		int id = ResourceCollector.addFileresource(Integer.valueOf(handsId), "new.png", "File", path);
		ResourceMainFolderFactoryItemsController.createResourcePreviewMainFolderNewTree(handsId, id, "File", "new.png");
		// Clicking the folder also expanded it, and the new row lands after hand.png inside it.
		assertEquals("0:hands 1:hand.png 2:new.png 3:bg.png", shown());
		assertEquals(path, ResourceMainFolderFactoryItemsController.findMyPath(String.valueOf(id)));
	}

	@Test
	public void searchShowsHitsOrNotFound() {
		ResourceMainFolderFactoryItemsController.beforeSearch();
		ResourceCollector.buildLiveSearchList("HAND");
		assertEquals("0:hand.png", shown());
		assertFalse(ResourceMainFolderFactoryItemsController.isExistSearchNotFoundComposite);

		ResourceCollector.buildLiveSearchList("zzz");
		assertEquals("", shown());
		assertTrue(ResourceMainFolderFactoryItemsController.isExistSearchNotFoundComposite);

		// Leaving search clears the not-found flag and brings back the collapsed tree.
		ResourceMainFolderFactoryItemsController.afterSearch();
		assertFalse(ResourceMainFolderFactoryItemsController.isExistSearchNotFoundComposite);
		assertEquals("0:hands 1:bg.png", shown());
	}

	@Test
	public void removingAFolderRemovesItsChildren() {
		// The id is read first because the row is gone after the delete.
		String handId = row("hand.png").getId();
		click("hands");
		ResourceMainFolderFactoryItemsController.deleteSelectedItems();
		assertEquals("0:bg.png", shown());
		assertNull(ResourceMainFolderFactoryItemsController.findItem(handId));
		// Only bg.png is left in the list of file objects.
		assertEquals(1, ResourceCollector.listOfAllFileObj.size());
		assertTrue(ResourceMainFolderFactoryItemsController.selectedCompositeId.isEmpty());
	}

	@Test
	public void sortBuildsOneTreeInItsPlace() {
		ResourceMainFolderFactoryItemsController.clearBeforeSorting();
		ResourceCollector.sortResourcesAscending();
		assertEquals("0:bg.png 1:hands", shown());
		int trees = 0;
		// Counts the children tagged "tree" through getData; exactly one means the sorted tree
		// replaced the old one rather than being added beside it.
		for (Control child : CompositeResourcePreview.compResourcePreviewMainFolderParent.getChildren())
			if ("tree".equals(child.getData()))
				trees++;
		assertEquals(1, trees);
	}

	@Test
	public void resetForgetsTheProject() {
		// A selection is made first, so the reset can be seen clearing it.
		click("bg.png");
		ResourceMainFolderFactoryItemsController.resetResource();
		assertTrue(ResourceCollector.listofresourceobj.isEmpty());
		assertTrue(ResourceMainFolderFactoryItemsController.rows.isEmpty());
		assertEquals("", ResourceMainFolderFactoryItemsController.selectedFolder);
		assertNull(ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM);
		assertFalse(ResourceMainFolderFactoryItemsController.isResourceControllerExist);

		ProjectConfig.getInstance().reset();
		// A second project in the same test shows only its own file, with nothing left from proj.
		open("second", "other.png");
		assertEquals("0:other.png", shown());
	}

	@Test
	public void renameMovesTheFolderAndItsChildren() {
		final Display display = Display.getCurrent();
		// The runnable runs only when this thread's event loop next dispatches. It answers a shell
		// whose first child is a CompositeResourceInput by setting renamedFile to "arms" and
		// disposing that shell.
		display.asyncExec(() -> {
			for (Shell shell : display.getShells())
				if (shell.getChildren().length > 0 && shell.getChildren()[0] instanceof CompositeResourceInput) {
					ResourceMainFolderFactoryItemsController.renamedFile = "arms";
					shell.dispose();
				}
		});
		String handId = row("hand.png").getId();
		ResourceMainFolderFactoryItemsController.renameItem(row("hands"));
		File moved = new File(resources, "arms" + File.separator + "hand.png");
		// The rename moves the folder on disk, and findMyPath for the child follows the move.
		assertTrue(moved.isFile());
		assertEquals(moved.getPath(), ResourceMainFolderFactoryItemsController.findMyPath(handId));
		assertEquals("0:arms 1:bg.png", shown());
	}
}
