package brabevo;

import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;

/**
 * The preview canvas viewer. Its root scales the watch face; every change of scale is reported
 * to the active components as PREVIEW_SCALE_CHANGED with the old and the new scale.
 */
public class PreviewViewer extends ScrollingGraphicalViewer {

	public PreviewViewer() {
		setRootEditPart(new ScalableFreeformRootEditPart());
	}

	public ScalableFreeformRootEditPart getViewerRootEditPart() {
		return (ScalableFreeformRootEditPart) getRootEditPart();
	}

	public double getZoomScale() {
		return getViewerRootEditPart().getZoomManager().getZoom();
	}

	public void setZoomScale(double scale) {
		double oldScale = getZoomScale();
		getViewerRootEditPart().getZoomManager().setZoom(scale);
		scaleChanged(oldScale);
	}

	public void zoomIn() {
		double oldScale = getZoomScale();
		getViewerRootEditPart().getZoomManager().zoomIn();
		scaleChanged(oldScale);
	}

	public void zoomOut() {
		double oldScale = getZoomScale();
		getViewerRootEditPart().getZoomManager().zoomOut();
		scaleChanged(oldScale);
	}

	/**
	 * The face is centred for the scale (ComponentDataEditPart.refreshVisuals), so the contents
	 * are laid out again before the change is reported.
	 */
	void scaleChanged(double oldScale) {
		if (getContents() != null) {
			getContents().refresh();
		}
		View.getActiveComponents().listeners.firePropertyChange("PREVIEW_SCALE_CHANGED", Double.valueOf(oldScale),
				Double.valueOf(getZoomScale()));
	}
}
