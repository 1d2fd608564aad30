/*
 * A background is an image model with its own ID scheme and copy constructor.
 */
package brabevo.gef.models;

import org.eclipse.draw2d.geometry.Rectangle;

import brabevo.gef.ComponentData;

public class ModelBackground  extends ModelImage {
	public	ModelBackground(String path, String name) {
		super(path, name);
	}

	public	ModelBackground(String path, String name, Rectangle rect) {
		super(path, name, rect);
	}
	
	public	ModelBackground(ModelBackground obj) {
		super( obj);
	}

	@Override
	public void	setModelID() {
		// A counter of 3 gives "Background3" and leaves the shared counter at 4.
		Model_ID = new String( "Background" + ComponentData.nextBackgroundId);
		ComponentData.nextBackgroundId++;
	}
	
}
