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
public class ImageEffectHandler extends CAbstractHandler {
	public ImageEffectHandler() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		return null;
	}
}
