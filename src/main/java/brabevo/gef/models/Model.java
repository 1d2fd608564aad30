/*
 * Copies a model component by calling the copy constructor that matches its exact runtime class,
 * so the result has the same concrete type as the input.
 */
package brabevo.gef.models;

public class Model {
	/**
	 * obj must not be null, since getClass is called on it; a ModelComplications instance yields
	 * null because only exact classes match.
	 */
	public static ModelComponent clone (ModelComponent obj) {
		ModelComponent clone = null;
		// exact class match; classes not listed here yield null
		if (obj.getClass() == ModelBackground.class) {
			clone = new ModelBackground((ModelBackground) obj);
		} else if (obj.getClass() == ModelIndex.class) {
			clone = new ModelIndex((ModelIndex) obj);
		} else if (obj.getClass() == ModelHands.class) {
			clone = new ModelHands((ModelHands) obj);
		}	else if (obj.getClass() == ModelDigitalclock.class) {
			clone = new ModelDigitalclock((ModelDigitalclock) obj);
		}	else if (obj.getClass() == ModelText.class) {
			clone = new ModelText((ModelText) obj);
		} else if (obj.getClass() == ModelImage.class) {
			clone = new ModelImage((ModelImage) obj);
		} else if (obj.getClass() == ModelAnimation.class) {
			clone = new ModelAnimation((ModelAnimation) obj);
		} else if (obj.getClass() == ModelComponent.class) {
		   clone = new ModelComponent( obj );
		}
		return clone;
	}
}
