/*
 * Opens the new-project popup, one at a time, after closing any active project. The static field
 * holds the open composite, so a second call returns while it is undisposed. A cancelled close
 * prompt also stops here, and the popup is fixed at 620 by 686.
 */
package brabevo.handlers.file;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;

import brabevo.ProjectConfig;
import brabevo.composites.CompositeNewProject;
import brabevo.customwidgets.PopupShell;
import brabevo.handlers.CAbstractHandler;

public class NewProjectHandler extends CAbstractHandler {

	public static CompositeNewProject compNewProject = null;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		if (compNewProject != null && !compNewProject.isDisposed()) {
			return null;
		}

		if (ProjectConfig.getInstance().isActiveProjectExist()) {
			try {
				new CloseProjectHandler().execute(event);
			} catch (ExecutionException e) {
				// The close handler throws with the message cancel when the user cancels its
				// prompt; this check picks between stopping here and carrying on with other
				// failures ignored.
				if (e.getMessage() == null || e.getMessage() != "cancel") {

				} else {
					return null;
				}
			}
		}
		compNewProject = new CompositeNewProject(PopupShell.getNewShell(), SWT.NONE);
		compNewProject.setBackgroundMode(SWT.INHERIT_FORCE);
		compNewProject.setBounds(0, 0, 620, 686);

		PopupShell.openWithoutHolding(compNewProject.getBounds());
		return null;
	}

}
