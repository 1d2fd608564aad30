/*
 * Moves every selected component to the start of the active component list, the rear of the layer
 * order, taking its group out too. Execute keeps the prior order in backupList and refreshes the
 * layers once after all moves. Undo installs that list as the active one and reattaches groups by
 * name.
 */
package brabevo.gef.commands.toolbar;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.gef.models.ModelComponent;

public class SendToBackCommand extends Command {
	ArrayList<ModelComponent> selectList = new ArrayList<ModelComponent>();	
	ArrayList<ModelComponent> backupList = new ArrayList<ModelComponent>();
	 
	public SendToBackCommand(){
		for( ModelComponent obj : View.getActiveComponents().getSelectList() ){
			selectList.add(obj);
		}	
	}
	
    public void execute() {    	
    	backupList.clear();
		for( ModelComponent obj : View.getActiveComponents().getList() ){
			backupList.add(obj);			
		}		
		if( !selectList.isEmpty() ){	
			// Inserting at position 0 from the last selected to the first keeps selection order:
			// for a selection [A, B], B goes in first and A is then placed ahead of it.
			for( int i=selectList.size()-1 ; i>=0 ; i-- ){				
				ModelComponent obj = selectList.get(i);
				View.getActiveComponents().removeWithoutNotify(obj);
				View.getActiveComponents().removeWithoutNotify(obj.group);
				View.getActiveComponents().addWithoutNotify(obj, 0);
			}			
			View.getActiveComponents().getListener().firePropertyChange("UPDATE_LAYER", null, null);
			View.graphicalViewer.getRootEditPart().addNotify();
			
			for( ModelComponent obj : selectList ){
				View.getActiveComponents().select(obj);
			}
			// The project is marked changed only when something was selected; undo does not mark
			// it.
			ProjectConfig.getInstance().setDirty();
		}
    }
 
    /* (non-Javadoc)
     * @see org.eclipse.gef.commands.Command#redo()
     */
    public void redo() {    
    	execute();
       
    }
     
    /* (non-Javadoc)
     * @see org.eclipse.gef.commands.Command#undo()
     */
    public void undo() {
    	View.getActiveComponents().objList = backupList;
    	// Moved components point back at their groups in that list, not at the ones execute made.
    	for( ModelComponent obj : selectList ){
    		obj.setGroup(View.getActiveComponents().getGroup(obj.group.name));
    	}
    	backupList = new ArrayList<ModelComponent>();
    	View.getActiveComponents().getListener().firePropertyChange("UPDATE_LAYER", null, null);
    	View.graphicalViewer.getRootEditPart().addNotify();
		for( ModelComponent obj : selectList ){
			View.getActiveComponents().select(obj);
		}
    }
}
