/*
 * Moves each selected component back toward the start of the active component list, the rear of
 * the layer order. Execute copies the current order into backupList and skips components at the
 * limit or next to another selected one. It reinserts the rest with non-notifying edits, then
 * fires one UPDATE_LAYER event and reselects them. Undo puts the copy back as the active list.
 */
package brabevo.gef.commands.toolbar;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.gef.models.ModelComponent;

public class SendBackwardCommand extends Command {
	ArrayList<ModelComponent> selectList = new ArrayList<ModelComponent>();	
	ArrayList<ModelComponent> backupList = new ArrayList<ModelComponent>();
	 
	public SendBackwardCommand(){
		for( ModelComponent obj : View.getActiveComponents().getSelectList() ){
			selectList.add(obj);
		}	
	}
	
    public void execute() {    	
    	backupList.clear();
		for( ModelComponent obj : View.getActiveComponents().getList() ){
			backupList.add(obj);			
		}
		List<ModelComponent> objList = View.getActiveComponents().getList();
		if( !selectList.isEmpty() ){			
			// Walks the selection in list order, from the back toward the front.
			for( ModelComponent obj : backupList ){
				if( !selectList.contains(obj) ) continue;
				int index = objList.indexOf(obj);
				// Positions are read before the removals, so an obj at position 5 is reinserted at
				// 2. One at position 1, or whose entry two places earlier is also selected, stays
				// where it is.
				if( objList.indexOf(obj) == 1 || selectList.contains(objList.get(index-2)) ) continue;
				View.getActiveComponents().removeWithoutNotify(obj);
				View.getActiveComponents().removeWithoutNotify(obj.group);
				View.getActiveComponents().addWithoutNotify(obj, index-3);
			}	
		
			for( ModelComponent model : objList )
				System.out.print(model.Model_ID+" ");
			System.out.println();
			// All moves are made without events, so the layers and root edit part refresh once
			// here, after the whole loop.
			View.getActiveComponents().getListener().firePropertyChange("UPDATE_LAYER", null, null);
			View.graphicalViewer.getRootEditPart().addNotify();
			
			for( ModelComponent obj : selectList ){
				View.getActiveComponents().select(obj);
			}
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
    	// The copy is now the active list, so a fresh one keeps the next execute's clear() from
    	// emptying it.
    	backupList = new ArrayList<ModelComponent>();
    	View.getActiveComponents().getListener().firePropertyChange("UPDATE_LAYER", null, null);
    	View.graphicalViewer.getRootEditPart().addNotify();
		for( ModelComponent obj : selectList ){
			View.getActiveComponents().select(obj);
		}
    }
}
