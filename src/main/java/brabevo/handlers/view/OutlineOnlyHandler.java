/*
 * Sets Config.outline on and Config.label off, then redraws View.compPreview.compFilterGef so the
 * preview shows outlines without their labels.
 */
package brabevo.handlers.view;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.View;
import brabevo.common.Config;
import brabevo.handlers.CAbstractHandler;

public class OutlineOnlyHandler extends CAbstractHandler {
 @Override
 public Object execute(ExecutionEvent event) throws ExecutionException {
	 Config.outline = true;
	 Config.label = false;
	 View.compPreview.compFilterGef.redraw();
  return null;
 }
}
