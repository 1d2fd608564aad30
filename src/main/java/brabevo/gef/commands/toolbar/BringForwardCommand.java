/*
 * Moves each selected component one place toward the end of the active component list, the front
 * of the layer order. The selection is fixed when the command is built. Execute copies the list
 * into backupList, moves the components with non-notifying edits, then fires one UPDATE_LAYER
 * event, re-notifies the root edit part and reselects them. Undo installs that copy as the active
 * list.
 */
package brabevo.gef.commands.toolbar;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.gef.models.ModelComponent;

public class BringForwardCommand extends Command {
	/**
	 * Copied from the selection in the constructor, so redo and undo act on the same components
	 * even after the viewer selection changes.
	 */
	ArrayList<ModelComponent> selectList = new ArrayList<ModelComponent>();	
	ArrayList<ModelComponent> backupList = new ArrayList<ModelComponent>();
	 
	public BringForwardCommand(){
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
			// Walks the selection from the end of the list, so the frontmost component moves first.
			for( int i=backupList.size()-1 ; i>=0 ; i-- ){
				// The loop walks the copy, not the list it edits, so removals and inserts don't
				// shift what it visits next.
				ModelComponent obj = backupList.get(i);
				if( !selectList.contains(obj) ) continue;
				int index = objList.indexOf(obj);
				// The index is read before obj and its group are taken out, so the insert at
				// index+1 counts positions in the list as it was before this move.
				if( objList.indexOf(obj) == objList.size()-1 || selectList.contains(objList.get(index+2)) ) continue;// Select Object가 마지막 object
				View.getActiveComponents().removeWithoutNotify(obj);
				View.getActiveComponents().removeWithoutNotify(obj.group);
				View.getActiveComponents().addWithoutNotify(obj, index+1);
			}			
			for( ModelComponent model : objList )
				System.out.print(model.Model_ID+" ");
			System.out.println();
			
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
    	// The old copy is now the active list, so a fresh list keeps the next execute's clear()
    	// from emptying it.
    	backupList = new ArrayList<ModelComponent>();
    	View.getActiveComponents().getListener().firePropertyChange("UPDATE_LAYER", null, null);
    	View.graphicalViewer.getRootEditPart().addNotify();
		for( ModelComponent obj : selectList ){
			View.getActiveComponents().select(obj);
		}
    }
}
