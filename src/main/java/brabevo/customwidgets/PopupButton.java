/*
 * Canvas-drawn text button with a drop shadow. Its colors are shared static constants. The mouse
 * callbacks swap the widget's foreground and background among them and redraw, and paintControl
 * reads those colors back through getForeground and getBackground. A click that ends inside the
 * bounds runs the handler set by setHandler. paintControl measures and draws the string given to
 * setText.
 */
package brabevo.customwidgets;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.handlers.CAbstractHandler;

public class PopupButton extends WCanvas {
	final static Color COLOR_FOREGROUND_NORMAL = new Color(null, 162, 163, 164);
	final static Color COLOR_FOREGROUND_FOCUS = new Color(null, 255, 255, 255);
	final static Color COLOR_FOREGROUND_PRESS = new Color(null, 0, 0, 0);
	final static Color COLOR_FOREGROUND_DIM = new Color(null, 112, 114, 115);

	final static Color COLOR_BACKGROUND_NORMAL = new Color(null, 69, 73, 75);
	final static Color COLOR_BACKGROUND_FOCUS = new Color(null, 109, 186, 221);
	final static Color COLOR_BACKGROUND_PRESS = COLOR_BACKGROUND_FOCUS;
	final static Color COLOR_BACKGROUND_DIM = COLOR_BACKGROUND_NORMAL;

	final static Color COLOR_SHADOW = new Color(null, 33, 37, 39);

	String text;
	CAbstractHandler handler;

	public PopupButton(Composite parent, int style) {
		super(parent, style);

		setSize(129, 21);
		addPaintListener(this);
		addMouseListener(this);
		addMouseTrackListener(this);

		setForeground(COLOR_FOREGROUND_NORMAL);
		setBackground(COLOR_BACKGROUND_NORMAL);
		setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
	}

	@Override
	public void paintControl(PaintEvent e) {
		// The first pass draws a translucent shadow (alpha 186) covering width-1 by height-1. The
		// second pass covers one pixel less, which leaves the shadow visible as a one-pixel strip
		// along the right and bottom edges.
		e.gc.setForeground(COLOR_SHADOW);
		e.gc.setBackground(COLOR_SHADOW);
		e.gc.setAlpha(186);
		e.gc.fillRectangle(0, 0, getBounds().width-1, getBounds().height-1);
		e.gc.drawRectangle(0,0, getBounds().width-1, getBounds().height-1);

		e.gc.setAlpha(255);
		e.gc.setForeground(getBackground());
		e.gc.setBackground(getBackground());
		e.gc.setFont(getFont());
		e.gc.fillRectangle(0, 0, getBounds().width - 2, getBounds().height - 2);
		e.gc.drawRectangle(0, 0, getBounds().width - 2, getBounds().height - 2);

		Point extent = e.gc.stringExtent(text);
		e.gc.setForeground(getForeground());
		// Centers the text in the body, excluding the shadow pixel. Example: a 129x21 size and a
		// 40x14 text extent give x = (129-40-1)/2 = 44 and y = (21-14-1)/2 = 3.
		e.gc.drawText(text, (getBounds().width - extent.x - 1) / 2, (getBounds().height - extent.y - 1) / 2, true);
	}

	public void mouseDown(MouseEvent e) {
		setBackground(COLOR_BACKGROUND_PRESS);
		setForeground(COLOR_FOREGROUND_PRESS);
		redraw();
	}

	public void mouseUp(MouseEvent e) {
		if(handler != null && e.x >= 0 && e.y >= 0 && e.x < getBounds().width && e.y < getBounds().height)
			try { handler.execute(null); } catch (ExecutionException e1) { e1.printStackTrace(); }

		if (!isDisposed()){
			// Restores the hover colors through mouseEnter, which ignores its event, so null is
			// passed.
			mouseEnter(null);
			redraw();
		}
	}

	public void mouseExit(MouseEvent e) {
		setBackground(COLOR_BACKGROUND_NORMAL);
		setForeground(COLOR_FOREGROUND_NORMAL);
		redraw();
	}


	public void mouseEnter(MouseEvent e) {
		setBackground(COLOR_BACKGROUND_FOCUS);
		setForeground(COLOR_FOREGROUND_FOCUS);
		redraw();	
	}

	public void setEnabled(boolean enable){
		super.setEnabled(enable);
		if(enable){
			setBackground(COLOR_BACKGROUND_NORMAL);
			setForeground(COLOR_FOREGROUND_NORMAL);
		}
		else {
			setBackground(COLOR_BACKGROUND_DIM);
			setForeground(COLOR_FOREGROUND_DIM);
		}
		redraw();
	}

	public void setWidth(int width){
		// The extra pixel holds the shadow strip, so width is the body width; the height stays
		// fixed at 21.
		setSize(width + 1, 21);
		redraw();
	}

	public void setText(String text){
		this.text = text;
		redraw();
	}

	public void setHandler(CAbstractHandler handler){
		this.handler = handler;
	}


}
