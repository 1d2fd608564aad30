/*
 * Closes the active project, which may prompt to save, then saves the app config and exits the
 * JVM. A cancelled prompt aborts the quit.
 */
package brabevo.handlers.file;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.ProjectConfig;
import brabevo.common.Config;
import brabevo.handlers.CAbstractHandler;

public class QuitHandler extends CAbstractHandler {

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
		Config.saveConfig();
		System.exit(0);
		// Never reached after System.exit.
		return null;
	}
}
