package brabevo;

import org.eclipse.draw2d.geometry.Point;

import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelPivot;
import brabevo.gef.models.ModelRotate;
import brabevo.pivotlink.RotateState;
import brabevo.utils.Util;

/**
 * Shows a component's rotation pivot as a pivot icon linked to it, the way
 * ModelComponent.setPivotValue does when the pivot is moved.
 */
public class PivotControl {

	/**
	 * Gives comp a new pivot icon, turned by angle and centred on the rotation pivot, and adds it
	 * to the active components.
	 */
	public static void createPivot(ModelComponent comp, double angle) {
		ModelPivot pivotModel = new ModelPivot(Util.getPluginImage("icn_transform_pivot.png"));
		comp.setPivotModel(pivotModel);
		pivotModel.setParent(comp);
		Point pivot = comp.getRotate().getPivot();
		pivotModel.setLocation(new Point(pivot.x - pivotModel.getRectangle().width / 2, pivot.y - pivotModel.getRectangle().height / 2));
		pivotModel.setAngle(angle);

		comp.rotateState = RotateState.PIVOT_INIT;
		pivotModel.group = comp.group; // in its component's group: no new layer folder
		View.getActiveComponents().add(pivotModel);
	}

	/**
	 * Brings back the pivot icon of a stored pivot, at the given rotation's pivot or, when it is
	 * null, at the component's own.
	 */
	public static void restorePivot(ModelComponent comp, ModelRotate rotate, boolean isFireEvent) {
		if (rotate != null) {
			comp.getRotate().setPivot(rotate.getPivot());
		}
		createPivot(comp, comp.angle);
		if (isFireEvent) {
			View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", comp, null);
		}
	}
}
