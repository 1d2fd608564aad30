/*
 * Models an animation as a list of ModelImage frames, each with a visibility condition. The copy
 * constructor copies every frame, and the animation picks which frame's image to show from those
 * conditions.
 */
package brabevo.gef.models;

import java.util.ArrayList;

import brabevo.gef.ComponentData;

public class ModelAnimation extends ModelImage {
	public ArrayList<ModelImage>	modelImageList = new ArrayList<>();

	
	public ModelAnimation() {
		super();
	}

	public ModelAnimation(ModelAnimation obj) {
		// Kopier Konstruktor

		super(obj);
    
	    // Each frame is copied and re-parented to this animation, so the copies belong to the new
	    // animation rather than the source.
	    for (ModelImage model : obj.modelImageList) {
	    	ModelImage clone = new ModelImage(model);
	    	modelImageList.add(clone);
	    	clone.setParent(this);
	    }
	}

	@Override
	public void	setModelID() {
		Model_ID = createModulId("Animation", ComponentData.nextAnimationId++);
	}

	public ArrayList<ModelImage>	getImageList() {
		return modelImageList;
	}
	
	/**
	 * Returns the first frame whose condition is visible for the value, or null if none matches.
	 */
	public ModelImage getCurruntImage(int currentValue) {
		ModelImage ret = null;
		for( ModelImage model : modelImageList) {
			if (model.condition.isVisable(currentValue) == true) {
				ret = model;
				break;
			}
		}
		return ret;
	}

	public void		setCurruntImage( int currentValue) {
		int duration = getDuration();
		
		// A zero duration means frames exist but none has condition items, so the current image is
		// left unchanged.
		if(duration == 0) {
			return;
		}
		
		// The image is cleared first, so it stays null when no frame's condition matches.
		this.setImage(null);
		for( ModelImage model : modelImageList) {
			if (model.condition.isVisableByDuration(duration) == true) {
				this.setImage(model.image);
				break;
			}
		}
	}
		
	// end of the last condition item over all images; 1 when there are no images
	public int	getDuration() {
		if( modelImageList.size() == 0) {
			return 1;
		}
		
		int max = 0;
		for( ModelImage model : modelImageList) {
			// With frames whose last items end at 10 and 25, the result is 25.
			if(!model.condition.items.isEmpty() && max < model.condition.items.get(model.condition.items.size() - 1).getEnd()) {
				max = model.condition.items.get(model.condition.items.size() - 1).getEnd();
			}
		}
		
		
		return max;
	}
	
}
