/*
 * Redoes the last undone command on the shared command stack, and only if canRedo allows it.
 */
package brabevo.handlers.edit;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.View;
import brabevo.handlers.CAbstractHandler;

public class RedoHandler extends CAbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		if (View.commandStack.canRedo()) {
			View.commandStack.redo();
		}
		return null;
	}
}
