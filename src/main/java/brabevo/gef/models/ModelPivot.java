/*
 * An image that marks a pivot and is tied to a parent component by a PivotConnectionModel running
 * from the parent, as source, to this marker, as target. setLocation moves the marker without
 * resizing it and fires Component.Pos.Move with the old and new corners.
 */
package brabevo.gef.models;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

import brabevo.pivotlink.PivotConnectionModel;

public class ModelPivot extends ModelImage {

	private ModelComponent parent = null;
	private PivotConnectionModel pivotConnect = null;

	public ModelPivot(String path, String name) {
		super(path, name);
	}

	/**
	 * The component takes its rectangle from the given image's bounds and is fully opaque.
	 */
	public ModelPivot(Image image) {
		this.image = image;
		setRect(new Rectangle(image.getBounds()));
		alpha = 0xFF;
	}

	public void setParent(ModelComponent comp) {
		parent = comp;
		// Each call builds a new connection and adds it to both ends.
		pivotConnect = new PivotConnectionModel();
		pivotConnect.setSource(parent);
		pivotConnect.setTarget(this);
		parent.addSourceConnection(pivotConnect);
		addTargetConnection(pivotConnect);
	}

	public ModelComponent getParent() {
		return parent;
	}

	public void setLocation(Point point) {
		Point oldPos = new Point(rect.x, rect.y);
		rect.x = point.x;
		rect.y = point.y;
		// The preview rectangle moves with the main one, so both keep showing the same position.
		rectPreview.x = point.x;
		rectPreview.y = point.y;
		listeners.firePropertyChange("Component.Pos.Move", oldPos,	new Point(rect.x, rect.y));
	}



}
