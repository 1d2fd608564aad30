/*
 * A row in the layers panel for a group (folder) model. An arrow label flips the group's
 * folderOpen flag and fires "UPDATE_LAYER" on the active components' listeners. Each arrow image
 * is picked from two inputs: the open state and whether the row is selected. setShow and setLock
 * first change the folder itself. They then pass the same value to the row of every component in
 * the active object list whose group is this folder, and end by firing a preview or a properties
 * update.
 */
package brabevo.composites.conditionalline.layers;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.TransparentLabel;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelGroup;
import brabevo.utils.Util;

public class CompositeLayersRowFolder extends CompositeLayersRow {
	//Folder level
	public TransparentLabel lblArrow;
	
	/**
	 * These images are shared by every folder row. The pressed arrow forms and the selected folder
	 * icon are used only while the row is selected.
	 */
	static final Image imgArrowOpenNor		= Util.getPluginImage("icn_arrow_depth_open_nor.png");
	static final Image imgArrowOpenPress	= Util.getPluginImage("icn_arrow_depth_open_press.png");
	static final Image imgArrowCloseNor		= Util.getPluginImage("icn_arrow_depth_close_nor.png");
	static final Image imgArrowClosePress	= Util.getPluginImage("icn_arrow_depth_close_press.png");
	static final Image imgLayerIconNor		= Util.getPluginImage("icn_list_folder_nor.png");
	static final Image imgLayerIconSelected	= Util.getPluginImage("icn_list_folder_press.png");
	
	/**
	 * The superclass stores model in obj, which later code casts back to ModelGroup. The arrow's
	 * first image follows the model's saved open state.
	 */
	public CompositeLayersRowFolder(Composite parent, int style, ModelGroup model){
		super(parent, style, model);
		
		lblArrow = new TransparentLabel(this, SWT.NONE);
		lblArrow.setBounds(4, 4, 20, 20);
		if(((ModelGroup)obj).folderOpen)
			lblArrow.setImage(imgArrowOpenNor);
		else
			lblArrow.setImage(imgArrowCloseNor);
		lblArrow.addMouseListener(new MouseAdapter() {
			// The flag is flipped before an image is chosen, so the image shows the new state. For
			// example, a closed folder on a selected row becomes open and shows imgArrowOpenPress.
			public void mouseUp(MouseEvent e) {
				((ModelGroup)obj).folderOpen = !((ModelGroup)obj).folderOpen;
				if(((ModelGroup)obj).folderOpen){
					if(selected)
						lblArrow.setImage(imgArrowOpenPress);
					else
						lblArrow.setImage(imgArrowOpenNor);
				}
				else{
					if(selected)
						lblArrow.setImage(imgArrowClosePress);
					else
						lblArrow.setImage(imgArrowCloseNor);
				}
				// update layers row view
				View.getActiveComponents().listeners.firePropertyChange("UPDATE_LAYER", obj, null);
			}
		});
		// The icon starts at x 24, just past the 20-pixel arrow placed at x 4.
		setIconLocation(24, 4);
		setIcon(imgLayerIconNor);
		setTextColor(ApplicationUX.COLOR_LAYER_ITEM_TEXT);
		setText(((ModelGroup)obj).name);
	} //end constructor
	
	/**
	 * Runs the superclass selection first, then picks the icon from s and the arrow from both s
	 * and folderOpen.
	 */
	public void setSelected(boolean s){
		super.setSelected(s);
		
		if(s){
			setIcon(imgLayerIconSelected);
		}
		else{
			setIcon(imgLayerIconNor);
		}

		// update the folder arrow
		if(((ModelGroup)obj).folderOpen){
			if(s)
				lblArrow.setImage(imgArrowOpenPress);
			else
				lblArrow.setImage(imgArrowOpenNor);
		}
		else{
			if(s)
				lblArrow.setImage(imgArrowClosePress);
			else
				lblArrow.setImage(imgArrowCloseNor);
		}
		// Repaints so that the swapped images show at once.
		this.redraw();
	}
	
	/**
	 * Set visibility for folder and all of children
	 */
	public void setShow(boolean b){
		//set show/hide for the folder
		obj.setVisible(b);
		// The image is chosen from the state read back after setVisible, not from b directly.
		if(obj.isVisible())
			lblShowHide.setImage(imgBtnToggleNor);
		else
			lblShowHide.setImage(imgBtnNotNor);
		
		//set show/hide for the children
		for(ModelComponent c: View.getActiveComponents().objList){
			// Only direct members whose group is this folder are reached here. Deeper levels
			// depend on what each child row's own setShow does.
			if(c.group == obj){
				c.layersRow.setShow(b);
			}
		}
		
		//update preview
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", obj, null);
	} //end setShow()
	
	/**
	 * Set lock for folder and all of children
	 */
	public void setLock(boolean b){
		//set lock/unlock for the folder
		obj.setLocked(b);
		// Locking a selected folder also deselects it. Unlocking shows the toggle image again.
		if(obj.isLocked()){
			lblLockUnlock.setImage(imgBtnLockNor);
			//deselect this object if this object is selected
			if(obj.isSelected()){
				View.getActiveComponents().deselect(obj);
			}
		}
		else{
			lblLockUnlock.setImage(imgBtnToggleNor);
		}
		
		//set lock/unlock for the children
		for(ModelComponent c: View.getActiveComponents().objList){
			// Children get the same lock value through their own rows, so each one can deselect
			// itself the same way.
			if(c.group == obj){
				c.layersRow.setLock(b);
			}
		}
		
		//update property view
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", obj, null);
	} //end setLock()
}
