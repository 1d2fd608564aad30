/*
 * Checks how the resource panel, the canvas and the project files work together. Before each test
 * a project folder is built, made the active project and read into the tree by ResourceCollector.
 * After each test the canvas, command stack, tree and ProjectConfig are reset and the earlier
 * project is restored. Tests add resources by command, by simulated drops, by the palette import
 * and by the panel's toolbar, then check where the files are copied and how the tree lists them.
 */
package brabevo.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.Project;
import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.CompositeResourceInput;
import brabevo.composites.conditionalline.layers.CompositeLayers;
import brabevo.composites.preview.components.CompositeComponentItem;
import brabevo.gef.commands.AddComponentCommand;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelHands;
import brabevo.gef.models.ModelImage;
import brabevo.handlers.edit.EditHandlersTest;
import brabevo.handlers.file.SaveHandler;

/** The resource panel's jobs with the canvas and the project: a project with resources/hands/hand.png and resources/bg.png. */
public class ResourcePanelTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	File project;
	Project previous;

	@Before
	public void openProject() {
		project = new File(folder.getRoot(), "proj");
		for (String name : new String[] { "hands/hand.png", "bg.png" }) {
			new File(project, "resources/" + name).getParentFile().mkdirs();
			ResourceTreeTest.png(new File(project, "resources/" + name));
		}
		new File(project, "res").mkdir();
		// Kept so closeProject can hand the active project back to whatever was there before.
		previous = ProjectConfig.getInstance().getActiveProject();
		ProjectConfig.getInstance().setActiveProject(new Project(project.getPath() + ".gwd"));
		ProjectConfig.getInstance().setProjectPath(folder.getRoot().getPath() + File.separator);
		ProjectConfig.getInstance().setProjectName("proj");
		// Fills the tree from the resources folder; the tests read its rows through
		// ResourceTreeTest.
		new ResourceCollector().getResources();
	}

	@After
	public void closeProject() {
		// Clears the canvas and the undo history so the next test starts empty.
		View.getActiveComponents().removeAll();
		View.commandStack.flush();
		ResourceMainFolderFactoryItemsController.resetResource();
		ProjectConfig.getInstance().reset();
		ProjectConfig.getInstance().setActiveProject(previous);
	}

	/** A watch hand added from the components menu, as CompositeComponentItem marks it. */
	File addHandComponent() throws Exception {
		// The image lies outside the project, so adding it must copy it into resources.
		File source = folder.newFolder("elsewhere");
		ResourceTreeTest.png(new File(source, "arm.png"));
		CompositeComponentItem.isResourceFromComponenent = true;
		ModelHands hands = new ModelHands(source.getPath() + File.separator, "arm.png", new Rectangle(0, 0, 4, 4));
		hands.setModelID();
		View.commandStack.execute(new AddComponentCommand(hands));
		return new File(project, "resources" + File.separator + "arm.png");
	}

	/** Drops the preview's drag payload onto the canvas, as the drag from the image preview does. */
	static void dropOnCanvas(String title) throws Exception {
		// Clicking the row stores its path in selectedPath, which becomes the drop payload.
		ResourceTreeTest.click(title);
		// DNDEvent's constructor is not reachable from here, so it is made accessible and called
		// by reflection; the result is an Event that drop listeners accept.
		Constructor<?> constructor = DND.class.getClassLoader().loadClass("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
		constructor.setAccessible(true);
		Event event = (Event) constructor.newInstance();
		event.data = ResourceMainFolderFactoryItemsController.selectedPath;
		// Fires the Drop listeners of the preview's drop target directly, with no real drag.
		View.compPreview.dt.notifyListeners(DND.Drop, event);
	}

	@Test
	public void addedComponentJoinsTheTree() throws Exception {
		File copy = addHandComponent();
		assertTrue(copy.isFile());
		// The added image is listed after the existing rows, points at its copy and is typed
		// WHand.
		assertEquals("0:hands 1:bg.png 2:arm.png", ResourceTreeTest.shown());
		assertEquals(copy.getPath(), ResourceMainFolderFactoryItemsController.findMyPath(ResourceTreeTest.row("arm.png").getId()));
		assertEquals("WHand", ResourceTreeTest.row("arm.png").getTypeName());
	}

	@Test
	public void savedTypesComeBackOnReopen() throws Exception {
		addHandComponent();
		File icon = new File(project, ProjectConfig.PATH_SHARED_RES + "icon.png");
		icon.getParentFile().mkdirs();
		ResourceTreeTest.png(icon);
		new SaveHandler().execute(null);
		assertTrue(new File(project, "resourceType.xml").isFile());

		ResourceMainFolderFactoryItemsController.resetResource();
		new ResourceCollector().getResources();
		// After saving and reloading, arm.png comes back in name order among the rows and is still
		// typed WHand.
		assertEquals("0:hands 1:arm.png 2:bg.png", ResourceTreeTest.shown());
		assertEquals("WHand", ResourceTreeTest.row("arm.png").getTypeName());
	}

	@Test
	public void droppedImageBecomesAComponent() throws Exception {
		dropOnCanvas("bg.png");
		// The newest component is taken from the end of the list.
		ModelComponent added = View.getActiveComponents().getList().get(View.getActiveComponents().getList().size() - 1);
		assertEquals("bg.png", ((ModelImage) added).name);
		assertTrue(new File(project, ProjectConfig.PATH_XML + "bg.png").isFile());
	}

	@Test
	public void droppedFontJoinsTheFontList() throws Exception {
		File font = new File(project, "resources" + File.separator + "fonts" + File.separator + "light.ttf");
		font.getParentFile().mkdirs();
		// A font from the tool's base folder is copied under resources/fonts, then the tree is
		// reread to list it.
		Files.copy(new File(ProjectConfig.getInstance().getBasePath(), "font" + File.separator + "Gear BreezeSans-Light.ttf").toPath(), font.toPath());
		ResourceMainFolderFactoryItemsController.resetResource();
		new ResourceCollector().getResources();
		// Expands the fonts row so light.ttf is shown and can be clicked.
		ResourceMainFolderFactoryItemsController.arrowMouseClickAction(ResourceTreeTest.row("fonts").desireComposite, null);

		dropOnCanvas("light.ttf");
		assertEquals(1, ProjectConfig.getInstance().getActiveProject().getCustomFont().size());
		assertTrue(new File(project, ProjectConfig.PATH_CUSTOM_FONT + "light.ttf").isFile());
	}

	@Test
	public void droppedAnimationFolderGetsItsLayerRow() throws Exception {
		File walk = new File(project, "resources" + File.separator + "walk");
		walk.mkdir();
		for (String frame : new String[] { "walk_1.png", "walk_2.png" })
			ResourceTreeTest.png(new File(walk, frame));
		ResourceMainFolderFactoryItemsController.resetResource();
		new ResourceCollector().getResources();
		// Marks the walk folder as Smart, the type under which a dropped folder becomes an
		// animation.
		ResourceCollector.tyepNameMap.put(walk.getPath(), "Smart");

		dropOnCanvas("walk");
		ModelComponent added = View.getActiveComponents().getList().get(View.getActiveComponents().getList().size() - 1);
		assertTrue(added instanceof ModelAnimation);
		// The animation also gets its row in the layers list.
		assertTrue(CompositeLayers.layers.contains(added));
	}

	/** A Smart folder with no image file in it, dropped on the canvas, adds nothing. */
	@Test
	public void droppedEmptyAnimationFolderAddsNothing() throws Exception {
		File walk = new File(project, "resources" + File.separator + "walk");
		walk.mkdir();
		ResourceMainFolderFactoryItemsController.resetResource();
		new ResourceCollector().getResources();
		ResourceCollector.tyepNameMap.put(walk.getPath(), "Smart");
		int components = View.getActiveComponents().getList().size();

		dropOnCanvas("walk");
		assertEquals(components, View.getActiveComponents().getList().size());
	}

	@Test
	public void everyImagePickedAtOnceFromThePaletteJoinsTheTree() throws Exception {
		File pictures = folder.newFolder("pictures");
		ResourceTreeTest.png(new File(pictures, "one.png"));
		ResourceTreeTest.png(new File(pictures, "two.png"));
		// The file dialog opens in this folder, so Ctrl+A picks both images.
		ProjectConfig.getInstance().lastOpenedImageFolder = pictures.getPath();
		EditHandlersTest.answerFileDialog(true);
		EditHandlersTest.tile("Image");
		for (String name : new String[] { "one.png", "two.png" }) {
			assertTrue(name, new File(project, "resources" + File.separator + name).isFile());
			assertNotNull(name, ResourceTreeTest.row(name));
		}
	}

	@Test
	public void fileAddedAfterNewFolderLiesWhereTheTreeListsIt() throws Exception {
		final Display display = Display.getCurrent();
		// Runs inside the event loop of the folder name input, which the MouseDown below opens and
		// waits on. It supplies the name mine, clears the dialog-open flag and closes the input
		// shell.
		display.asyncExec(() -> {
			for (Shell shell : display.getShells())
				if (shell.getChildren().length > 0 && shell.getChildren()[0] instanceof CompositeResourceInput) {
					ResourceBottomToolBarFactory.newfodlerName = "mine";
					ResourceBottomToolBarFactory.isFolderDialogOpen = false;
					shell.dispose();
				}
		});
		ResourceBottomToolBarFactory.lblAddNewFolderIcon.notifyListeners(SWT.MouseDown, new Event());

		File picture = new File(folder.newFolder("pictures"), "pic.png");
		ResourceTreeTest.png(picture);
		// The Swing chooser blocks the calling thread, so a separate thread polls every 100 ms for
		// a showing JDialog and picks the file on the Swing thread; it stops once it has answered
		// or is interrupted.
		new Thread(() -> {
			// picks the file in the Swing chooser once it shows, as a user does
			while (true) {
				for (Window window : Window.getWindows())
					if (window.isShowing() && window instanceof JDialog) {
						JFileChooser chooser = (JFileChooser) ((JDialog) window).getContentPane().getComponent(0);
						SwingUtilities.invokeLater(() -> {
							chooser.setSelectedFiles(new File[] { picture });
							chooser.approveSelection();
						});
						return;
					}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
		// Opens the chooser and returns after the thread above approves the picture.
		ResourceBottomToolBarFactory.lblAddIcon.notifyListeners(SWT.MouseDown, new Event());

		File copy = new File(project, "resources" + File.separator + "mine" + File.separator + "pic.png");
		assertTrue(copy.isFile());
		assertEquals(copy.getPath(), ResourceMainFolderFactoryItemsController.findMyPath(ResourceTreeTest.row("pic.png").getId()));
		// The copy lies in mine, and the tree lists it under mine's row.
		assertEquals(ResourceTreeTest.row("mine").getId(), ResourceTreeTest.row("pic.png").getParentId());
	}
}
