/*
 * An image that turns around the centre of its own bounds through two full turns, 0 to 720
 * degrees, mapped to values "0" to "24". Its source is fixed to "hour0-23.minute".
 */
package brabevo.gef.models;

import org.eclipse.draw2d.geometry.Rectangle;

import brabevo.gef.ComponentData;
import brabevo.pivotlink.RotateState;

public class ModelHands extends ModelImage {

	public ModelHands(String path, String name, Rectangle rect) {
		super(path, name, rect);

		// Integer halves give the pivot; a 101x60 image gets the pivot (50, 30).
		setRotate(image.getBounds().width / 2, image.getBounds().height / 2, 0.0, 360.0 * 2, "0", "24");
		setSource("hour0-23.minute");

		rotateState = RotateState.PIVOT_STORED;
	}

	public ModelHands(ModelHands obj) {
		super(obj);
	}

	public void setModelID() {
		Model_ID = createModulId("Hands", ComponentData.nextHandId);
		ComponentData.nextHandId++;
	}
}
