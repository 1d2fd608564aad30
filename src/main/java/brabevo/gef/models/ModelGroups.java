/*
 * A component tagged with a type string, with an optional rectangle written straight into the
 * inherited `rect`.
 */
package brabevo.gef.models;

import org.eclipse.draw2d.geometry.Rectangle;

public class ModelGroups extends ModelComponent {
	public String type;

	public ModelGroups() {

	}

	public ModelGroups(String type, Rectangle rect) {
		this.type = type;
		this.rect = rect;
	}

	public ModelGroups(String type) {
		this.type = type;
	}

}
