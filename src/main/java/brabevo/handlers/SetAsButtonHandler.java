package brabevo.handlers;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.ProjectConfig;
import brabevo.View;

/**
 * The <code>SetAsButtonHandler</code> class implements command when user
 * toggles the button flag of the object shown in the properties panel.
 * 
 */
public class SetAsButtonHandler extends CAbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// This toggles the flag rather than setting it, and the change does not go through the
		// command stack.
		View.compProperties.obj.setButton(!View.compProperties.obj.isButton());
		ProjectConfig.getInstance().setDirty();
		return null;
	}
}
