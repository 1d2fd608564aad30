/*
 * Undoes the latest command on the shared GEF command stack, and does nothing when the stack has
 * nothing to undo.
 */
package brabevo.handlers.edit;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.View;
import brabevo.handlers.CAbstractHandler;

public class UndoHandler extends CAbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {	
		if (View.commandStack.canUndo()) {
			View.commandStack.undo();
		}		
		return null;
	}
}
