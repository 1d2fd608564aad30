/*
 * Checks that a ComboFolderSelection removes its folder-history listener from
 * DialogControlListeners when it is disposed.
 */
package brabevo.composites.resourcepreview.dialog;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevo.ProjectConfig;

public class ComboFolderSelectionTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aDisposedComboLeavesTheFolderHistoryListeners() {
		// The shared last folder is saved and restored in finally, because the test points it at
		// the temporary folder.
		String lastFolder = ProjectConfig.getInstance().lastOpenedResourceFolder;
		Shell shell = new Shell(Display.getCurrent());
		try {
			new DialogControlListeners();
			ProjectConfig.getInstance().lastOpenedResourceFolder = folder.getRoot().getPath();
			new ComboFolderSelection(shell, SWT.NONE, new Composite(shell, SWT.NONE)).dispose();
			// No listener may remain for the folder-history update action once the combo is gone.
			assertEquals(0, DialogControlListeners.mListeners.getPropertyChangeListeners(DialogControlListeners.ACTION_UPDATE_FOLDER_HISTORY).length);
		} finally {
			ProjectConfig.getInstance().lastOpenedResourceFolder = lastFolder;
			shell.dispose();
		}
	}
}
