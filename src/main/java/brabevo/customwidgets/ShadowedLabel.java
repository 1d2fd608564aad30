/*
 * Draws one string on a canvas, with an offset copy of it behind as a shadow. paintControl
 * measures the text in the current font and picks x from the alignment: 0 for left, centred, or
 * flush right. It always centres the text vertically, draws the shadow copy at the offset, then
 * draws the text in the gc's original foreground colour. The setters for alignment, shadow colour
 * and offset each trigger a repaint.
 */
package brabevo.customwidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class ShadowedLabel extends WCanvas {
	private static int DRAW_FLAGS = SWT.DRAW_TRANSPARENT | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC | SWT.DRAW_DELIMITER;
	
	String text;
	
	int alignment		= SWT.LEFT;
	Color shadowColor	= new Color(null, 0, 0, 0);
	Point shadowLoc		= new Point(1, 1);
	int shadowAlpha		= 255;
	
	
	public ShadowedLabel(Composite parent, int style) {
		super(parent, style);
		addPaintListener(this);
	}
	@Override
	public void paintControl(PaintEvent e) {
		int x = 0;
		int y = 0;
		
		// The gc's foreground is saved here because the shadow pass replaces it and the text pass
		// must restore it.
		Color backupFgColor = e.gc.getForeground();
		
		if (text != null) {
			e.gc.setFont(getFont());
			Point extent = e.gc.textExtent(text, DRAW_FLAGS);
			if (getAlignment() == SWT.CENTER) {
				// Example: a width of 100 and a text width of 40 gives x = 30.
				x = (getBounds().width - extent.x) / 2;
			} else if (getAlignment() == SWT.RIGHT) {
				x = getBounds().width - extent.x;
			}
			y = (getBounds().height - extent.y) / 2;
			
			// Draw shadow
			e.gc.setForeground(shadowColor);
			e.gc.drawText(text, x + shadowLoc.x, y + shadowLoc.y);
			
			// Draw foreground
			e.gc.setAlpha(shadowAlpha);
			e.gc.setForeground(backupFgColor);
			e.gc.drawText(text, x, y, true);
		}
	}
	
	
	//////////////////////////////////////////////////////////////////
	//
	//	Getters and Setters
	//
	public int getAlignment() {
		return alignment;
	}
	public void setAlignment(int alignment) {
		this.alignment = alignment;
		redraw();
	}
	public void setShadowColor(Color shadowColor) {
		this.shadowColor = shadowColor;
		redraw();
	}
	public void setShadowLocation(int shadowLocX, int shadowLocY) {
		this.shadowLoc.x = shadowLocX;
		this.shadowLoc.y = shadowLocY;
		redraw();
	}
	public void setShadowLocation(Point shadowLoc) {
		setShadowLocation(shadowLoc.x, shadowLoc.y);
	}
	public void setText(String text) {
		this.text = text;
	}
	//
	//////////////////////////////////////////////////////////////////
	
}
