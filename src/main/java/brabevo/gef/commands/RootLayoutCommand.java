/*
 * Applies a new rectangle to one component as an undoable move or resize. setModel must be called
 * first: it records the previous rectangle, or leaves no model when given the ComponentData root,
 * in which case execute does nothing. setConstraint then supplies the target rectangle, shifted
 * into group-relative coordinates when the component has a group.
 */
package brabevo.gef.commands;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.gef.ComponentData;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelPivot;

public class RootLayoutCommand extends Command {
		private ModelComponent model;
    	private Rectangle rect = null;
    	private Rectangle oldlayout = null;
    	public static final String PROPERTY_POS_MOVE = "Component.Pos.Move";
    	/**
    	 * Resolves to Component.Pos.Move.resize and is fired on the model's own listeners with the
    	 * old and new rectangles.
    	 */
    	public static final String PROPERTY_POS_MOVE_RESIZE = PROPERTY_POS_MOVE + ".resize";
	 
	    public void execute() {
	        if (model != null) {
	            Rectangle old_rect = model.getRectangle();	            
	            // A rotated component is only moved, never resized: its rect shifts by how far the
	            // target lies from rectPreview, e.g. target x 120, rectPreview.x 100 and
	            // model.rect.x 50 give 70.
	            if(model.angle!=0){
	            	Point transform = new Point();
	            	transform.x = rect.x-model.rectPreview.x+model.rect.x;
	            	transform.y = rect.y-model.rectPreview.y+model.rect.y;
	            	model.setRect(new Rectangle(transform.x, transform.y, model.rect.width, model.rect.height));
	            }else if(model.rotate!=null)
	            {
					// With a rotate value set, the rectangle goes through setRect; otherwise it
					// goes through setRectangle.
					model.setRect(rect);
	            }else
	            	model.setRectangle(rect);
	            model.listeners.firePropertyChange(PROPERTY_POS_MOVE_RESIZE, old_rect, rect );
	      	
	            View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PROPERTIES",model, null);
	      
				ProjectConfig.getInstance().setDirty();
	        }
	    }

		public void setConstraint(Rectangle _rect){
			rect = _rect;		
			// Subtracting the group origin changes the caller's rectangle in place, since rect is
			// the same object; e.g. x 150 in a group at x 100 becomes 50. Needs setModel with a
			// component first, because model.group is read.
			if(model.group!=null && model.group.rect!=null){
				rect.x = _rect.x - model.group.rect.x;
				rect.y = _rect.y - model.group.rect.y;
			}
		}
		
	    public void setModel(Object _model) {	    	
	    	if(_model instanceof ComponentData){
	    		model = null;
	    	}else{
	    		model = (ModelComponent)_model;
	    		oldlayout = model.getRectangle();	    	
	    	}
	    }
	         
	    public void undo() {
			// Any pivot display is switched off before undoing.
			if(View.getActiveComponents().isShowPivot()){
				View.getActiveComponents().setShowPivot(false);
			}
	    	
	    	// For a pivot nothing is restored here: the stack undoes one more command instead, or,
	    	// if none is left, the dirty flag is cleared.
	    	if(model instanceof ModelPivot){
	    		View.compPreview.compFilterGef.redraw();		    	
				if(!View.commandStack.canUndo())
					ProjectConfig.getInstance().clearDirty();
				else
					View.commandStack.undo();
	    		return;
	    	}
	    	    
	    	// Undo makes the same setRect or setRectangle choice by rotate as execute, restoring
	    	// the whole recorded rectangle.
	    	if(model != null){
	    	if(model.rotate!=null)	    
	    		model.setRect(oldlayout);
	    	else
	    		model.setRectangle(oldlayout);
	    	}
	    		
	    	View.compPreview.compFilterGef.redraw();	    	
	    	// Once no command remains to undo, the dirty flag is cleared.
	    	if(!View.commandStack.canUndo())
				ProjectConfig.getInstance().clearDirty();
	    }
}
