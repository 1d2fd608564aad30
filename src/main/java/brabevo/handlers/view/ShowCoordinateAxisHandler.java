/*
 * Flips Config.axis on each call, so two calls restore the first setting, and redraws
 * View.compPreview.compFilterGef to show the change.
 */
package brabevo.handlers.view;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.View;
import brabevo.common.Config;
import brabevo.handlers.CAbstractHandler;

public class ShowCoordinateAxisHandler extends CAbstractHandler{

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Config.axis = !Config.axis;
		View.compPreview.compFilterGef.redraw();
		return null;
	}
	
	

}
