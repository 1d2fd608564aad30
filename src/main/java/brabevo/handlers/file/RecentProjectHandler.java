/*
 * Reopens a recent project from its stored folder and name, closing the active project first and
 * stopping if that close is cancelled.
 */
package brabevo.handlers.file;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.ProjectConfig;
import brabevo.composites.MessagePopup;
import brabevo.handlers.CAbstractHandler;

public class RecentProjectHandler extends CAbstractHandler {

	String path;
	String name;

	public RecentProjectHandler(String path, String name) {
		this.path = path;
		this.name = name;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		if (ProjectConfig.getInstance().isActiveProjectExist()) {			
			try {
				new CloseProjectHandler().execute(event);
			} catch (ExecutionException e) {
				if (e.getMessage() == null || e.getMessage() != "cancel") {

				} else {
					return null;
				}
			}
		}
		
		// Folder and name are joined directly, so the folder must end with a separator: /ws/ and
		// demo check /ws/demo.gwd.
		if (ProjectConfig.getInstance().isExist(path + name + ".gwd")) {
			new ImportProjectHandler(path + name).execute(event);
		} else {
			MessagePopup.openWarning(String.format("%s is not a valid project", path + name));
		}

		return null;
	}

}
