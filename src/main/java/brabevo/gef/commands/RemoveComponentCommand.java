package brabevo.gef.commands;

import org.eclipse.gef.commands.Command;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.gef.models.ModelComponent;

public class RemoveComponentCommand extends Command {
	
	private ModelComponent model;
	private int index;
	private ModelComponent group;
	private int groupIndex;
	public RemoveComponentCommand( ModelComponent _model) {
		this.model = _model;		
	}

	@Override
	public void execute() {
		// The group is removed first, and undo restores both the model and the group.
		group = model.group;
		groupIndex = -1;
		if(model.group!=null){
			groupIndex = View.getActiveComponents().getList().indexOf(model.group);
			View.getActiveComponents().remove(model.group);
		}	
		// This index is taken after the group has been removed, so it counts positions in the list
		// without the group.
		index = View.getActiveComponents().getList().indexOf(model);
		View.getActiveComponents().remove(model);
		
		ProjectConfig.getInstance().setDirty();
	}

	@Override
	public void undo() {
		// The group goes back first, so the model rejoins it right behind it.
		if(group!=null && groupIndex>=0){
			View.getActiveComponents().addWithoutNotify(group, groupIndex);
			View.getActiveComponents().add(model, index + 1);
		}else{
			View.getActiveComponents().add(model, index);
		}
	}
	@Override
	public void redo() {
		execute();
	}	
}
