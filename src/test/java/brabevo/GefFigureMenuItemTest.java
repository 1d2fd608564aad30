/*
 * Opens a copy of the bundled sample project in a temporary folder, selects its first hands
 * component and checks removal of that component through the canvas right-click menu and through
 * the command stack. The static open and close helpers are public, so other tests can set up and
 * tear down the same way. Each test opens the project in its @Before method and closes it in its
 * @After method, so every test starts from an unchanged sample.
 */
package brabevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.gef.commands.RemoveComponentCommand;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelHands;
import brabevo.handlers.file.CloseProjectHandler;
import brabevo.handlers.file.ImportProjectHandler;

/** The canvas's right-click menu on the minute hand of the sample Classic. */
public class GefFigureMenuItemTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Opens a copy of the sample Classic and selects its minute hand. */
	public static ModelHands openSampleAndSelectHand(File root) throws Exception {
		// The project folder is named Classic and holds a res folder, which is where the sample's
		// files are copied before the import.
		File res = new File(root, "Classic" + File.separator + "res");
		res.mkdirs();
		for (File file : new File(ProjectConfig.getInstance().getBasePath(), "sample/Classic/res").listFiles())
			Files.copy(file.toPath(), new File(res, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The import reads the copy, not the sample under the base path, so changes made by the
		// tests never touch the sample itself.
		new ImportProjectHandler(root.getPath() + File.separator + "Classic").execute(null);
		// Returns the first ModelHands in list order and makes it the only selection; the result
		// is null if the project has none.
		for (ModelComponent obj : View.getActiveComponents().getList())
			if (obj instanceof ModelHands) {
				View.getActiveComponents().deselectAll();
				View.getActiveComponents().select(obj);
				return (ModelHands) obj;
			}
		return null;
	}

	public static void closeProject() throws Exception {
		// The tests change the project, so the dirty flag is cleared before the close handler
		// runs.
		ProjectConfig.getInstance().clearDirty();
		new CloseProjectHandler().execute(null);
	}

	ModelHands hand;

	@Before
	public void open() throws Exception {
		hand = openSampleAndSelectHand(folder.getRoot());
	}

	@After
	public void close() throws Exception {
		closeProject();
	}

	/** Remove runs its command on the selection, and one undo brings the hand back. */
	@Test
	public void removeItemRunsItsCommand() {
		GefFigureMenuItem menuItem = new GefFigureMenuItem();
		menuItem.addRemoveMenuItem();
		try {
			// Only the remove item was added to the menu, so it sits at index 0.
			MenuItem remove = menuItem.menu.getItem(0);
			// Fires the item's selection listeners directly, without a real click; a null event is
			// enough to run them.
			remove.notifyListeners(SWT.Selection, null);
			assertFalse(View.getActiveComponents().getList().contains(hand));
			View.commandStack.undo();
			assertTrue(View.getActiveComponents().getList().contains(hand));
		} finally {
			// The menu is disposed even when an assertion fails, so no menu is left over for later
			// tests.
			menuItem.menu.dispose();
		}
	}

	/** Undoing a removal puts the hand back into its own group, right behind it. */
	@Test
	public void undoneRemovalKeepsTheGroup() {
		ModelComponent group = hand.group;
		View.commandStack.execute(new RemoveComponentCommand(hand));
		View.commandStack.undo();
		assertSame(group, hand.group);
		// The hand must sit directly after its group in the list, one index past it.
		assertEquals(View.getActiveComponents().getList().indexOf(group) + 1, View.getActiveComponents().getList().indexOf(hand));
	}
}
