package brabevo.handlers;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.View;

/**
 * The <code>ZoomOutHandler</code> class implements command when user do zoom out in the view frame.
 * 
 */
public class ZoomOutHandler extends CAbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		View.graphicalViewer.zoomOut();

		// Shows the scale as a truncated whole percent, for example 0.5 gives "50%" and 0.667
		// gives "66%".
		View.compPreview.compPreviewScale.text.setText((int) (View.graphicalViewer.getZoomScale() * 100.0) + "%");

		return null;
	}
}
