/*
 * Clears both Config.outline and Config.label, then redraws View.compPreview.compFilterGef so the
 * preview drops outlines and labels under the new flags.
 */
package brabevo.handlers.view;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.View;
import brabevo.common.Config;
import brabevo.handlers.CAbstractHandler;

public class OutlineOffHandler extends CAbstractHandler{
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Config.outline = false;
		Config.label = false;
		View.compPreview.compFilterGef.redraw();
		return null;
	}
}
