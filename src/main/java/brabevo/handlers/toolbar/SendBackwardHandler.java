/*
 * Passes a new SendBackwardCommand to View.commandStack.execute, but does nothing while
 * CompositeLayers.AnimationEditing is true.
 */
package brabevo.handlers.toolbar;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.View;
import brabevo.composites.conditionalline.layers.CompositeLayers;
import brabevo.gef.commands.toolbar.SendBackwardCommand;
import brabevo.handlers.CAbstractHandler;

public class SendBackwardHandler extends CAbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
        if( CompositeLayers.AnimationEditing == false) {
            View.commandStack.execute(new SendBackwardCommand());
        }
        // Returns null whether or not the command ran, so the caller cannot tell that it was
        // skipped.
        return null;
	}
}
