/*
 * Handler whose execute does nothing and returns null.
 */
package brabevo.handlers.file;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.handlers.CAbstractHandler;

public class SaveAsSampleHandler extends CAbstractHandler {

	public SaveAsSampleHandler() {

	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return null;
	}

}
