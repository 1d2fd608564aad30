/*
 * A handler whose execute method does nothing and returns null, so invoking it changes no state.
 */
package brabevo.handlers.view;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.handlers.CAbstractHandler;

public class GridHandler extends CAbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return null;
	}

}
