/*
 * Draws one popup menu row as an SWT Composite that paints its own left-aligned label, shortening
 * it with an ellipsis when it does not fit. The row swaps foreground and background colours for
 * the normal, hover, pressed and disabled states. A release inside the row runs the attached
 * handler and then fires CONTEXT_MENU_ITEM_SELECTED through EventManager. Entering the row fires
 * CONTEXT_MENU_ITEM_FOCUSED, which submenu rows listen for. Subclasses extend painting and the
 * mouse callbacks, setting their own state before calling super so that the repaint triggered
 * there uses it.
 */
package brabevo.composites.titlebar.popupmenus;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.common.EventManager;

public class CompositeTitlebarMenuItem extends Composite
		implements PaintListener, MouseListener, MouseTrackListener, DisposeListener
{

	/**
	 * Row height in pixels; the label is centred vertically against this constant, not against the
	 * actual bounds.
	 */
	public static final int	HEIGHT = 28;
	
	final int LEFT_PADDING = 20;
	final int RIGHT_PADDING = 20;
	
	static final Color COLOR_BACKGROUND_NORMAL = 
		ApplicationUX.COLOR_COMMON_POPUP_BACKGROUND_NORMAL;
	static final Color COLOR_BACKGROUND_FOCUS = 
		ApplicationUX.COLOR_COMMON_POPUP_BACKGROUND_FOCUS;
	static final Color COLOR_BACKGROUND_PRESS = 
		ApplicationUX.COLOR_COMMON_POPUP_BACKGROUND_PRESS;
	static final Color COLOR_BACKGROUND_DISABLE = 
		ApplicationUX.COLOR_COMMON_POPUP_BACKGROUND_DISABLE;
	
	static final Color COLOR_FOREGROUND_NORMAL = 
		ApplicationUX.COLOR_COMMON_POPUP_FOREGROUND_NORMAL;
	static final Color COLOR_FOREGROUND_FOCUS = 
		ApplicationUX.COLOR_COMMON_POPUP_FOREGROUND_FOCUS;
	static final Color COLOR_FOREGROUND_PRESS = 
		ApplicationUX.COLOR_COMMON_POPUP_FOREGROUND_PRESS;
	static final Color COLOR_FOREGROUND_DISABLE = 
		ApplicationUX.COLOR_COMMON_POPUP_FOREGROUND_DISABLE;
	
	String text;
	AbstractHandler handler;

	public CompositeTitlebarMenuItem(Composite parent, int style){
		super(parent, style);
		this.setForeground(COLOR_FOREGROUND_NORMAL);
		this.setBackground(COLOR_BACKGROUND_NORMAL);
		this.addPaintListener(this);
		this.addMouseListener(this);
		this.addMouseTrackListener(this);
	}

	@Override
	public void paintControl(PaintEvent e) {

		if (text != null){
			e.gc.setForeground(this.getForeground());
			e.gc.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
			
			Point extent = e.gc.stringExtent(text);
			
			// If the text plus 40 pixels of padding exceeds the width, characters are dropped from
			// the end until it fits with 5 spare pixels, and then "..." is appended. For a
			// 100-pixel row, the shortened text may measure at most 55 pixels.
			if  (extent.x + LEFT_PADDING + RIGHT_PADDING > this.getBounds().width){
				String temp = text;
				
				//shorten the text until it fits, leaving room for the ellipsis
				while(extent.x + LEFT_PADDING + RIGHT_PADDING + 5 > this.getBounds().width){
					temp = temp.substring(0, temp.length() -1);
					extent = e.gc.stringExtent(temp);
				}
				// extent now holds the shortened text's size and gives the vertical offset; the
				// ellipsis itself is not measured.
				e.gc.drawText(temp + "...", LEFT_PADDING, (CompositeTitlebarMenuItem.HEIGHT - extent.y) / 2,  true);
			}else{
				e.gc.drawText(text, LEFT_PADDING, (CompositeTitlebarMenuItem.HEIGHT - extent.y) / 2,  true);
			}
		}
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		this.setForeground(COLOR_FOREGROUND_PRESS);
		this.setBackground(COLOR_BACKGROUND_PRESS);
		this.redraw();
	}
	
	@Override
	public void mouseUp(MouseEvent e) {

		// Only a release strictly inside the row counts. Pressing and dragging out skips both the
		// handler and the colour reset below.
		if( e.x >0 && e.y >0 && e.x < this.getBounds().width && e.y < this.getBounds().height ){

			// A handler failure is printed to the console, and the selection event is still fired
			// afterwards.
			try {
				if (handler != null){
					handler.execute(new ExecutionEvent());
				}
			} catch (ExecutionException e1) {
				e1.printStackTrace();
			}

			//notify listeners that this item was selected
			EventManager.firePropertyChange("CONTEXT_MENU_ITEM_SELECTED", null, this);

			// The handler or listeners of the selection event may dispose this row, so the colour
			// reset is guarded.
			if (!this.isDisposed()){
				this.setForeground(COLOR_FOREGROUND_NORMAL);
				this.setBackground(COLOR_BACKGROUND_NORMAL);
				this.redraw();
			}
			
		}
		
	}

	@Override
	public void mouseHover(MouseEvent e) {
		
		
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		this.setForeground(COLOR_FOREGROUND_FOCUS);
		this.setBackground(COLOR_BACKGROUND_FOCUS);
		this.redraw();
		
		//notify listeners that this item got the focus
		EventManager.firePropertyChange("CONTEXT_MENU_ITEM_FOCUSED", null, this);
	}

	@Override
	public void mouseExit(MouseEvent e) {
		this.setForeground(COLOR_FOREGROUND_NORMAL);
		this.setBackground(COLOR_BACKGROUND_NORMAL);
		this.redraw();
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Undoes the three listener registrations made in the constructor.
		this.removePaintListener(this);
		this.removeMouseListener(this);
		this.removeMouseTrackListener(this);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		// Resizing repaints so that the truncation is recomputed against the new width.
		super.setBounds(x, y, width, height);
		this.redraw();
	}

	@Override
	public void setBounds(Rectangle rect) {
		// Routes through the int overload so the repaint happens there.
		this.setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		this.redraw();
	}
	
	@Override
	public void setSize(Point size) {
		// Calls the inherited int overload directly, so this path skips the explicit redraw added
		// in setSize(int, int).
		super.setSize(size.x, size.y);
	}
	
	public void setText(String text){
		this.text = text;
		this.redraw();
	}
	
	public void setHandler(AbstractHandler handler){
		// With a null handler, a click only fires the selection event, as with the Empty entry of
		// the recent list.
		this.handler = handler;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Enabling resets to the normal colours even if the pointer is over the row.
		super.setEnabled(enabled);
		
		if (enabled){
			this.setForeground(COLOR_FOREGROUND_NORMAL);
			this.setBackground(COLOR_BACKGROUND_NORMAL);
		}else{
			this.setForeground(COLOR_FOREGROUND_DISABLE);
			this.setBackground(COLOR_BACKGROUND_DISABLE);
		}
		this.redraw();
	}
	
	
}
