/*
 * Undoable insertion of an image into an animation's image list, either at the end or next to a
 * target image. After each change an UPDATE_LAYER event for the image goes to the active
 * components' listener; redo simply runs execute again.
 */
package brabevo.gef.commands;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;

import brabevo.View;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelImage;

public class AddAnimationItemCommand extends Command{
	ModelAnimation animation;
	ModelImage image;
	ModelImage target;
	boolean frontOf;
	
	public AddAnimationItemCommand(ModelAnimation animation, ModelImage image) {
		this(animation, image, null, false);		
	}
	public AddAnimationItemCommand(ModelAnimation animation, ModelImage image, ModelImage target, boolean frontOf) {
		this.animation = animation;
		this.image = image;
		this.target = target;
		this.frontOf = frontOf;
	}

	@Override
	public void execute() {
		ArrayList<ModelImage> imageList = animation.getImageList();
		// Example with [A, B, C] and target B: frontOf inserts at 1 giving [A, X, B, C], otherwise
		// at 2 giving [A, B, X, C].
		if(target==null)
			imageList.add(image);
		else if(frontOf)
			imageList.add(imageList.indexOf(target), image);
		else
			imageList.add(imageList.indexOf(target)+1, image);
		// setParent links the image to this animation.
		image.setParent(animation);
		View.getActiveComponents().getListener().firePropertyChange( "UPDATE_LAYER",image, null);
	}

	@Override
	public void undo() {
		// Removes the image wherever it now sits; redo recomputes the position from the target's
		// current index.
		animation.getImageList().remove(image);
		View.getActiveComponents().getListener().firePropertyChange( "UPDATE_LAYER",image, null);
	}
	@Override
	public void redo() {
		execute();
	}	
}
