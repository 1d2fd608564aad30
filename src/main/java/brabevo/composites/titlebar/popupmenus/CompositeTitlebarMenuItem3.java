/*
 * A row that owns a submenu popup and shows an arrow at its right edge. A release inside the row
 * shows the submenu instead of running a handler, and pressing or leaving the row changes nothing.
 * Each instance listens to CONTEXT_MENU_ITEM_FOCUSED from EventManager. When focus moves to this
 * row or to a row the submenu contains, the row stays highlighted and the submenu is shown.
 * Otherwise the row returns to normal or disabled colours, and an enabled row also hides its
 * submenu.
 */
package brabevo.composites.titlebar.popupmenus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.EventManager;
import brabevo.utils.Util;

public class CompositeTitlebarMenuItem3 extends CompositeTitlebarMenuItem implements PropertyChangeListener {

	AbstractCompositeTitleBarMenuPopup submenus;

	//arrow
	static final Image IMAGE_ARROW_NORMAL = 
		Util.getPluginImage("btn_arrow_more_nor.png");
	static final Image IMAGE_ARROW_FOCUS = 
		Util.getPluginImage("btn_arrow_more_over.png");
	static final Image IMAGE_ARROW_PRESS = 
		IMAGE_ARROW_NORMAL;
	static final Image IMAGE_ARROW_DISABLE = 
		Util.getPluginImage("btn_arrow_more_dim.png");
	
	Image imgArrow = IMAGE_ARROW_NORMAL; 

	public CompositeTitlebarMenuItem3(Composite parent, int style) {
		super(parent, style);
		
		EventManager.addPropertyChangeListener("CONTEXT_MENU_ITEM_FOCUSED", this);
	}

	@Override
	public void paintControl(PaintEvent e) {
		
		super.paintControl(e);
		
		// The arrow sits 20 pixels in from the right edge and 10 down, fixed offsets not derived
		// from the image size.
		e.gc.drawImage(imgArrow, 
				this.getBounds().width - 20, 
				10);
	}

	@Override
	public void mouseUp(MouseEvent e) {

		if( e.x >0 && e.y >0 && e.x < this.getBounds().width && e.y < this.getBounds().height){
			// setSubmenus must have been called first. The base class handler and selection event
			// are not used by this row.
			submenus.show();
		}
	}

	@Override
	public void mouseDown(MouseEvent e) {
	}

	@Override
	public void mouseExit(MouseEvent e) {
	}

	@Override
	public void mouseEnter(MouseEvent e) {

		// The arrow is set before super.mouseEnter, which redraws and fires the focus event. This
		// row receives that same event and so shows its submenu.
		this.imgArrow = IMAGE_ARROW_FOCUS;
		super.mouseEnter(e);
	}

	@Override
	public void setEnabled(boolean enabled) {

		if (enabled){
			this.imgArrow = IMAGE_ARROW_NORMAL;
		}else{
			this.imgArrow = IMAGE_ARROW_DISABLE;
		}
		
		super.setEnabled(enabled);
	}

	public AbstractCompositeTitleBarMenuPopup getSubmenus() {
		return submenus;
	}

	public void setSubmenus(AbstractCompositeTitleBarMenuPopup submenus) {
		this.submenus = submenus;
		
		if (submenus != null){
			//keep the submenu hidden until it is requested
			submenus.hide();
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		if (evt.getPropertyName() == "CONTEXT_MENU_ITEM_FOCUSED"){
			
			// The cast relies on senders passing a CompositeTitlebarMenuItem, as the base
			// mouseEnter passes itself.
			CompositeTitlebarMenuItem newComponent = (CompositeTitlebarMenuItem) evt.getNewValue();
			
			//no submenu
			if (this.submenus == null){
				return;
			}
			
			// Hovering over an entry inside this row's submenu counts like hovering the row
			// itself, keeping it highlighted and the submenu open.
			if (!newComponent.equals(this) && !submenus.contains(newComponent)){
				
				// A disabled row is recoloured but its submenu is not hidden here.
				if (this.isEnabled()){
					this.setForeground(COLOR_FOREGROUND_NORMAL);
					this.setBackground(COLOR_BACKGROUND_NORMAL);
					this.imgArrow = IMAGE_ARROW_NORMAL;
					submenus.hide();
				}else{
					this.setForeground(COLOR_FOREGROUND_DISABLE);
					this.setBackground(COLOR_BACKGROUND_DISABLE);
					this.imgArrow = IMAGE_ARROW_DISABLE;
				}
				
				
			}else{
				this.setForeground(COLOR_FOREGROUND_FOCUS);
				this.setBackground(COLOR_BACKGROUND_FOCUS);
				this.imgArrow = IMAGE_ARROW_FOCUS;
				submenus.show();
			}
			
			this.redraw();
		}
	}
	
	public void reset(){
		// Restores the normal look and hides the submenu without firing any event. Unlike
		// propertyChange, this method needs submenus to be non-null.
		this.setForeground(COLOR_FOREGROUND_NORMAL);
		this.setBackground(COLOR_BACKGROUND_NORMAL);
		this.imgArrow = IMAGE_ARROW_NORMAL;
		submenus.hide();
		this.redraw();
	}
}
