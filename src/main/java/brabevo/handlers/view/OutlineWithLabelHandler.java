/*
 * Sets both Config.outline and Config.label on, then redraws View.compPreview.compFilterGef so the
 * preview shows outlines together with labels.
 */
package brabevo.handlers.view;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.View;
import brabevo.common.Config;
import brabevo.handlers.CAbstractHandler;

public class OutlineWithLabelHandler extends CAbstractHandler {
 @Override
 public Object execute(ExecutionEvent event) throws ExecutionException {
	 Config.outline = true;
	 Config.label = true;
	 View.compPreview.compFilterGef.redraw();
  return null;
 }
}
