/*
 * Adds a right-aligned shortcut label, drawn in a smaller font after the base row's text. Its
 * colour follows the same normal, focus, pressed and disabled states as the row. Each state
 * callback sets shortcutColor before delegating to super, because the superclass redraws and the
 * repaint must already see the new colour.
 */
package brabevo.composites.titlebar.popupmenus;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;

public class CompositeTitlebarMenuItem2 extends CompositeTitlebarMenuItem {

	static final Color COLOR_SHORTCUT_FORGROUND_NORMAL = new Color(null, 98,100,100);
	static final Color COLOR_SHORTCUT_FORGROUND_FOCUS = new Color(null, 255,255,255);
	static final Color COLOR_SHORTCUT_FORGROUND_PRESS = new Color(null, 98,100,100);
	static final Color COLOR_SHORTCUT_FORGROUND_DISABLE = new Color(null, 148,150,150);
	
	String shortcut;
	Color shortcutColor = COLOR_SHORTCUT_FORGROUND_NORMAL;
	
	public CompositeTitlebarMenuItem2(Composite parent, int style) {
		super(parent, style);
	}
	
	@Override
	public void paintControl(PaintEvent e) {
		
		super.paintControl(e);
		
		// A shortcut has to be set before the row is painted, since gc.stringExtent rejects null.
		// For a 160-pixel row and a 20-pixel-wide shortcut, drawing starts at x 120, leaving
		// RIGHT_PADDING free on the right.
		e.gc.setForeground(shortcutColor);
		e.gc.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		Point extent = e.gc.stringExtent(shortcut);
		e.gc.drawText(shortcut, this.getBounds().width - extent.x - RIGHT_PADDING,  
				(this.getBounds().height - extent.y) / 2,  true);
	}

	public void setShortcut(String shortcut){
		// There is no redraw here, so the label appears at the next paint.
		this.shortcut = shortcut;
	}
	
	@Override
	public void mouseUp(MouseEvent e) {
		shortcutColor = COLOR_SHORTCUT_FORGROUND_NORMAL;
		super.mouseUp(e);
	}
	
	@Override
	public void mouseDown(MouseEvent e) {
		shortcutColor = COLOR_SHORTCUT_FORGROUND_PRESS;
		super.mouseDown(e);
	}
	
	@Override
	public void mouseExit(MouseEvent e) {
		shortcutColor = COLOR_SHORTCUT_FORGROUND_NORMAL;
		super.mouseExit(e);
	}
	
	@Override
	public void mouseEnter(MouseEvent e) {
		shortcutColor = COLOR_SHORTCUT_FORGROUND_FOCUS;
		super.mouseEnter(e);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// The colour is chosen before super.setEnabled, whose redraw then paints it.
		if (enabled){
			shortcutColor = COLOR_SHORTCUT_FORGROUND_NORMAL;
		}else{
			shortcutColor = COLOR_SHORTCUT_FORGROUND_DISABLE;
		}
		super.setEnabled(enabled);
	}
}
