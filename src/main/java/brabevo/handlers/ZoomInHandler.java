package brabevo.handlers;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.View;

/**
 * The <code>ZoomInHandler</code> class implements command when user do zoom in in the view frame.
 * 
 */
public class ZoomInHandler extends CAbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		View.graphicalViewer.zoomIn();

		// Shows the scale as a truncated whole percent, for example 1.25 gives "125%" and 0.333
		// gives "33%".
		View.compPreview.compPreviewScale.text.setText((int) (View.graphicalViewer.getZoomScale() * 100.0) + "%");
		return null;
	}
}
