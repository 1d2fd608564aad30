/*
 * Moves every selected component to the front of the layer order by taking it and its group out of
 * the active list and adding it back without an index. For undo it keeps the same copy-and-restore
 * scheme as the other layer commands. backupList holds the order before execute, and undo installs
 * it as the active list and rebinds groups by name.
 */
package brabevo.gef.commands.toolbar;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.gef.models.ModelComponent;

public class BringToFrontCommand  extends Command {
	ArrayList<ModelComponent> selectList = new ArrayList<ModelComponent>();	
	ArrayList<ModelComponent> backupList = new ArrayList<ModelComponent>();
	 
	public BringToFrontCommand(){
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
			// Components are re-added one after another in selection order, not in their previous
			// layer order.
			for( ModelComponent obj : selectList ){
				View.getActiveComponents().removeWithoutNotify(obj);
				View.getActiveComponents().removeWithoutNotify(obj.group);
				View.getActiveComponents().addWithoutNotify(obj);
			}			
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
    	// The copy is now the active list, so a fresh one keeps the next execute's clear() off it.
    	backupList = new ArrayList<ModelComponent>();
    	View.getActiveComponents().getListener().firePropertyChange("UPDATE_LAYER", null, null);
    	View.graphicalViewer.getRootEditPart().addNotify();
		for( ModelComponent obj : selectList ){
			View.getActiveComponents().select(obj);
		}
    }
}
