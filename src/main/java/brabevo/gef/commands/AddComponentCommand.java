/*
 * Undoable addition of one component to the active components list: at the end, at the front, or
 * relative to an existing component. execute also recomputes the component's width-to-height
 * ratio, marks the project dirty and focuses the preview's compFilterGef; undo removes the
 * component again.
 */
package brabevo.gef.commands;

import org.eclipse.gef.commands.Command;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelGroup;

public class AddComponentCommand extends Command {
	private ModelComponent model;
	/**
	 * Reference component for relative placement; null means placement by front alone.
	 */
	private ModelComponent index;
	private boolean front;
	/**
	 * Set only by the three-argument constructor, whose front argument lands here: true inserts
	 * before index's group, false inserts right after index.
	 */
	private boolean fix;
	public AddComponentCommand(ModelComponent model) {
		this.model = model;
		this.index = null;
	}
	public AddComponentCommand(ModelComponent model, ModelComponent index, boolean front) {
		this.model = model;
		this.index = index;
		this.fix = front;
	}
	public AddComponentCommand(ModelComponent model, boolean front) {
		this.model = model;
		this.front = front;
	}

	@Override
	public void execute() {
		// Integer sizes are divided as doubles, e.g. 200 by 100 gives 2.0; a zero height yields
		// Infinity or NaN.
		model.ratio = (double)model.rect.width/model.rect.height;
		int indexNum=0;
		// Groups keep their group link; every other component is detached from any group before
		// insertion.
		if(!(model instanceof ModelGroup) )
			model.group = null;
			
		if(index==null){
			if(!front)
				View.getActiveComponents().add(model);
			else
				View.getActiveComponents().add(model, 0);
		}else{
			if(fix){
				// Inserting at the group's position puts the model ahead of that group; if the
				// group is not in the list, the model is appended.
				indexNum = View.getActiveComponents().objList.indexOf(index.group);
				if(indexNum>=0)
					View.getActiveComponents().add(model, indexNum);						
				else
					View.getActiveComponents().add(model);
			}else{
				indexNum = View.getActiveComponents().objList.indexOf(index);
				// Example with five items: index at 2 inserts at 3; index at 4 gives 5, which
				// equals the size and so appends. An index absent from the list gives 0, the
				// front.
				indexNum++;
				if(indexNum>=View.getActiveComponents().objList.size())					
					View.getActiveComponents().add(model);					
				else
					View.getActiveComponents().add(model, indexNum);
			}
		}

		ProjectConfig.getInstance().setDirty();
		
		View.compPreview.compFilterGef.setFocus();
	}

	@Override
	public void undo() {
		View.getActiveComponents().remove(model);
	}
	@Override
	public void redo() {
		execute();
	}
	
}
