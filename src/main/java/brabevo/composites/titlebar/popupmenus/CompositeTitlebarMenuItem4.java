/*
 * A checkable row that draws a tick icon in the left padding while selected, using a focus variant
 * of the icon when hovered. A release flips the selection before the base class runs the handler
 * and fires the selection event. Disabling the row clears the selection.
 */
package brabevo.composites.titlebar.popupmenus;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

import brabevo.utils.Util;

public class CompositeTitlebarMenuItem4 extends CompositeTitlebarMenuItem {

	boolean selected = false;
	
	//for select
	static final Image IMAGE_SELECT_NORMAL = 
		Util.getPluginImage("icn_text_select.png");
	static final Image IMAGE_SELECT_FOCUS = 
		Util.getPluginImage("icn_text_focus.png");

	Image imgSelect = IMAGE_SELECT_NORMAL;
	
	public CompositeTitlebarMenuItem4(Composite parent, int style) {
		super(parent, style);
	}
	
	@Override
	public void paintControl(PaintEvent e) {
		
		super.paintControl(e);
		
		if (selected){
			// The icon at (6, 9) fits inside the 20-pixel left padding, ahead of the label.
			e.gc.drawImage(imgSelect, 6, 9);
		}
	}

	@Override
	public void mouseUp(MouseEvent e) {
		selected = !selected;
		imgSelect = IMAGE_SELECT_NORMAL;
		super.mouseUp(e);
	}

	@Override
	public void mouseDown(MouseEvent e) {
		imgSelect = IMAGE_SELECT_NORMAL;
		super.mouseDown(e);
	}
	
	@Override
	public void mouseExit(MouseEvent e) {
		imgSelect = IMAGE_SELECT_NORMAL;
		super.mouseExit(e);
	}
	
	@Override
	public void mouseEnter(MouseEvent e) {
		imgSelect = IMAGE_SELECT_FOCUS;
		super.mouseEnter(e);
	}
	
	public void setSelect(boolean select){
		// Sets the check without running the handler, letting popups mirror outside state such as
		// Config flags.
		selected = select;
		this.redraw();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Enabling does not restore a check cleared here, so callers wanting a particular check
		// must call setSelect afterwards, as the project menu does.
		if (!enabled){
			selected = false;
		}
		super.setEnabled(enabled);
	}
}
