/*
 * Turns on the frame of the shared frames composite, whichever composite has focus.
 */
package brabevo.handlers.edit;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.composites.conditionalline.CompositeConditionalLineBody;
import brabevo.handlers.CAbstractHandler;

/**
 * Turns on the frame of the shared frames composite, whichever composite has focus.
 */
public class InsertFrameHandler extends CAbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		CompositeConditionalLineBody.compFrames.turnOn();
		return null;
	}
}
