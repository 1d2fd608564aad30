package brabevo.gef.editparts;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.tools.MarqueeDragTracker;

import brabevo.View;
import brabevo.gef.editpolicies.ComponentLayoutPolicy;
import brabevo.gef.figures.CommonFigure;
import brabevo.utils.Util;

public class ComponentDataEditPart extends ComponentRootEditPart {
	
	/**
	 * One tracker, shared by every instance of this edit part, created on the first request.
	 */
	static DragTracker m_dragTracker = null;
	
	protected IFigure createFigure() {
		return new CommonFigure();
	}
	
	/**
	 * Creates the EditPolicies to be installed into us.
	 */
	protected void createEditPolicies() {
	 installEditPolicy(EditPolicy.LAYOUT_ROLE,new ComponentLayoutPolicy());
	}
	
	/**
	 * Updates the visuals of us.
	 */
	protected void refreshVisuals() {

		CommonFigure figure = (CommonFigure) getFigure();
		double scale = View.graphicalViewer.getZoomScale();
		
		org.eclipse.swt.graphics.Rectangle rectViewer = View.graphicalViewer.getControl().getBounds();

		// Centers a 360x360 figure in the viewer, in unzoomed units. With width 800 and scale 2:
		// (400 - 360) / 2 = 20.
		double x = (rectViewer.width/2.0 - (180*scale))/scale;
		double y = (rectViewer.height/2.0 - (180*scale))/scale;
		figure.setLayout(new org.eclipse.draw2d.geometry.Rectangle((int)x, (int)y , 360, 360));
		
		// The ambient background image is set only when the active components are one of the two
		// ambient sets.
		if (View.getActiveComponents() == View.getAmbientComponents() || View.getActiveComponents() == View.getAmbientRunComponents()) {
			figure.setImage(Util.getPluginImage("bg_ambient_preview.png"));
		}		
    }
	
	/**
	 * Gets the DragTracker for this EditPart based upon the supplied Request
	 * and the Selection status.
	 * @return the tracker used to drag us
	 */
	public DragTracker getDragTracker(Request req) {
	 if (m_dragTracker == null)
		 m_dragTracker = new MarqueeDragTracker();
	 return m_dragTracker;
	}
}
