package brabevo.gef.commands;

import org.eclipse.gef.commands.Command;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.gef.models.ModelComponent;

public class RemoveComponentCommand extends Command {
	
	private ModelComponent model;
	private int index;
	public RemoveComponentCommand( ModelComponent _model) {
		this.model = _model;		
	}

	@Override
	public void execute() {
		// The group is removed first, and undo restores only the model.
		if(model.group!=null){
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
		View.getActiveComponents().add(model, index);
	}
	@Override
	public void redo() {
		execute();
	}	
}
