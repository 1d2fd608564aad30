/*
 * Undoable removal of one image from an animation's image list; undo puts it back at the same
 * position. Both directions fire UPDATE_LAYER for the image on the active components' listener.
 */
package brabevo.gef.commands;

import org.eclipse.gef.commands.Command;

import brabevo.View;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelImage;

public class RemoveAnimationItemCommand extends Command {
	ModelAnimation animation;
	ModelImage image;
	int index;
	public RemoveAnimationItemCommand(ModelAnimation animation, ModelImage image) {
		this.animation = animation;
		this.image = image;		
	}

	@Override
	public void execute() {
		// The image's layer row is deselected, hidden and moved to the bottom of the drawing
		// order; layersRow must be non-null.
		image.layersRow.setSelected(false);
		image.layersRow.setVisible(false);
		image.layersRow.moveBelow(null);
		// The position is taken before removal so undo can reinsert there; e.g. removing B from
		// [A, B, C] stores 1.
		index = animation.getImageList().indexOf(image);
		animation.getImageList().remove(image);		
		View.getActiveComponents().getListener().firePropertyChange( "UPDATE_LAYER",image, null);
	}

	@Override
	public void undo() {
		animation.getImageList().add(index, image);
		View.getActiveComponents().getListener().firePropertyChange( "UPDATE_LAYER",image, null);
	}
	@Override
	public void redo() {
		execute();
	}
}
