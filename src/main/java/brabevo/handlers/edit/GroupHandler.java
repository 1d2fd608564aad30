/*
 * Handler whose execute has no effect and returns null.
 */
package brabevo.handlers.edit;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.handlers.CAbstractHandler;

/**
 * Handler whose execute has no effect and returns null.
 */
public class GroupHandler extends CAbstractHandler {
	public GroupHandler() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return null;
	}

}
