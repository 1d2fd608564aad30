/*
 * Saves the current project under a new name by copying its .gwd and opening the copy. The user
 * picks a target, and an existing .gwd of that name aborts. The project is then closed with popup
 * false, which saves it first. The .gwd is copied from the old path and imported when the copy
 * exists.
 */
package brabevo.handlers.file;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.MessagePopup;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.ImageUtil;

public class SaveAsHandler extends CAbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		FileDialog fd = new FileDialog(View.container.getShell(), SWT.SAVE);
		fd.setFilterPath(ProjectConfig.getInstance().getWorkspacePath());

		fd.setText("Save As");
		String[] filterExt = { "*.gwd", "*.*" };

		fd.setFilterExtensions(filterExt);
		String selected = fd.open();

		if (selected == null || selected.isEmpty()) {
			return null;
		}

		// Captured before the close, which calls ProjectConfig reset.
		final String currentProjectPath = ProjectConfig.getInstance().getProjectFullPath();
		final String newPath = fd.getFilterPath() + File.separator + fd.getFileName().replace(".gwd", "");

		System.out.println("Save as path = " + newPath);

		File file = new File(newPath + ".gwd");

		if (file.exists()) {
			MessagePopup.openWarning("Same name project exist already, choose another name");
			return null;
		}

		if (ProjectConfig.getInstance().isActiveProjectExist()) {
			try {
				new CloseProjectHandler(false).execute(event);
			} catch (ExecutionException e) {
				if (e.getMessage() == null || e.getMessage() != "cancel") {

				} else {
					return null;
				}
			}
		}

		try {
			// A failed copy is only printed; the existence check below decides what the user sees.
			ImageUtil.dirCopyWithoutChecking(new File(currentProjectPath + ".gwd"), new File(newPath + ".gwd"));
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}

		if (ProjectConfig.getInstance().isExist(newPath + ".gwd")) {
			new ImportProjectHandler(newPath).execute(event);
		} else {
			MessagePopup.openWarning(String.format("%s is not a valid project", newPath));
		}

		return null;
	}
}
