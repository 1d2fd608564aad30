/*
 * Closes any active project, then lets the user pick a .gwd file and opens it through
 * ImportProjectHandler with the extension stripped. The dialog starts in the last import folder,
 * or in the workspace when none is stored, and saves the browsed folder even on cancel.
 */
package brabevo.handlers.file;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.MessagePopup;
import brabevo.handlers.CAbstractHandler;

public class OpenProjectHandler extends CAbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		if (ProjectConfig.getInstance().isActiveProjectExist()) {
			try {
				new CloseProjectHandler().execute(event);
			} catch (ExecutionException e) {
				// A close cancelled by the user, signalled by the cancel message, ends here; other
				// execution exceptions are ignored.
				if (e.getMessage() == null || e.getMessage() != "cancel") {
					
				} else {
					return null;
				}
			}
		}

		FileDialog fd = new FileDialog(View.container.getShell(), SWT.OPEN);
		if (ProjectConfig.getInstance().lastOpenedImportFolder != null) {
			fd.setFilterPath(ProjectConfig.getInstance().lastOpenedImportFolder);
		} else {
			fd.setFilterPath(ProjectConfig.getInstance().getWorkspacePath());
		}
		fd.setText("Open");
		String[] filterExt = { "*.gwd", "*.*" };

		fd.setFilterExtensions(filterExt);
		String selected = fd.open();
		ProjectConfig.getInstance().lastOpenedImportFolder = fd.getFilterPath();

		if (selected == null || selected.isEmpty()) {
			return null;
		}

		String path = fd.getFilterPath();
		String name = fd.getFileName();

		if (ProjectConfig.getInstance().isExist(path + File.separator + name)) {
			// replace strips every .gwd in the name, e.g. demo.gwd becomes demo.
			new ImportProjectHandler(path + File.separator + name.replace(".gwd", "")).execute(event);
		} else {
			MessagePopup.openWarning(String.format("%s is not a valid project", path + File.separator + name));
		}
		return null;
	}
}
