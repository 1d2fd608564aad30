/*
 * Draws one fixed-size palette button, an icon above a centred label, whose look follows its
 * enabled, selected and hover state, and tells its registered listeners about a completed click. A
 * press flips the selection flag and repaints. The matching release flips it back if the pointer
 * has left the bounds; otherwise it notifies every listener, so dragging a press off the button
 * cancels it. Hover enter and exit only toggle the highlight. The icons and text must be set
 * before the first paint, because paintControl draws them directly.
 */
package brabevo.composites.preview.components;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.handlers.CAbstractHandler;

public class CompositeComponentItem extends Composite implements PaintListener, MouseListener, MouseTrackListener{

	/**
	 * Receivers of completed clicks, called in the order they were added; a duplicate is kept and
	 * called each time.
	 */
	ArrayList<ComponentsItemListener> listeners = new ArrayList<ComponentsItemListener>();
	
	public static final int WIDTH = 100;
	public static final int HEIGHT = 82;
	public static final Color COLOR_TEXT_NORMAL = new Color(null, 178, 180, 180);
	public static final Color COLOR_TEXT_OVER = new Color(null, 240, 240, 240);
	public static final Color COLOR_TEXT_PRESS = new Color(null, 255, 255, 255);
	public static final Color COLOR_TEXT_DIM = new Color(null, 130, 132, 132);
	
	/**
	 * Set true when one of four labelled items is pressed; nothing in this class clears it.
	 */
	static public boolean isResourceFromComponenent = false;
	
	String text;
	Image imgIconNor, imgIconOver, imgIconPress, imgIconDim;
	boolean mouseOver = false;
	/**
	 * Pressed state, which wins over hover when painting; CompositeComponents' mouse adapters read
	 * it directly.
	 */
	boolean select = false;
	CAbstractHandler handler;
	CompositeComponentsPopup popupMenu;
	
	public CompositeComponentItem(Composite parent, int style) {
		super(parent, style);
		setBounds(0, 0, WIDTH, HEIGHT);
		
		addPaintListener(this);
		addMouseListener(this);
		addMouseTrackListener(this);
	}
	
	@Override
	public void paintControl(PaintEvent e) {
		// Disabled wins over selection and hover, so a selected button that is disabled still
		// paints dim.
		if(getEnabled() == false) {
			e.gc.drawImage(imgIconDim, 32, 13);
			setForeground(COLOR_TEXT_DIM);
		} else {
			if(select) {
				e.gc.drawImage(imgIconPress, 32, 13);
				setForeground(COLOR_TEXT_PRESS);
			} else if(mouseOver) {
				e.gc.drawImage(imgIconOver, 32, 13);
				setForeground(COLOR_TEXT_OVER);
			} else {
				e.gc.drawImage(imgIconNor, 32, 13);
				setForeground(COLOR_TEXT_NORMAL);
			}
		}
		
		e.gc.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR );
		Point extent = e.gc.textExtent(text, SWT.DRAW_DELIMITER | SWT.DRAW_TAB | SWT.DRAW_TRANSPARENT | SWT.DRAW_MNEMONIC);
		// Centres the label horizontally: a 60-pixel label gives x = (100 - 60) / 2 = 20, and a
		// label wider than 100 gets a negative x.
		e.gc.drawText(text, (WIDTH-extent.x)/2, 52);
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// Toggles rather than sets, so the release handler can undo it.
		select = !select;
		redraw();
		
		if(text.equals("Background") || text.equals("Index") 
				|| text.equals("Watch Hand") || text.equals("Image"))
		{
			isResourceFromComponenent = true;	
		}
		CompositeComponents.isSmart = false;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		// A release on or past any edge (x or y <= 0, or >= the current size) undoes the press
		// toggle instead of firing listeners.
		if(e.x <= 0 || e.y <= 0 || e.x >= getBounds().width || e.y >= getBounds().height) {
			select = !select;
		} else {
			for(ComponentsItemListener listener : listeners) {
				listener.selected();
			}
		}
		redraw();
	}

	@Override
	public void mouseHover(MouseEvent e) {
		
	}

	@Override
	public void mouseExit(MouseEvent e) {
		mouseOver = false;
		redraw();
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		mouseOver = true;
		redraw();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		redraw();
	}

	public void setSelect(boolean select) {
		this.select = select;
		redraw();
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
		redraw();
	}

	public void setIcon(Image imgIconNor, Image imgIconOver, Image imgIconPress, Image imgIconDim) {
		this.imgIconNor = imgIconNor;
		this.imgIconOver = imgIconOver;
		this.imgIconPress = imgIconPress;
		this.imgIconDim = imgIconDim;
		redraw();
	}
	
	public CompositeComponentsPopup getPopupMenu() {
		return popupMenu;
	}

	public void setPopupMenu(CompositeComponentsPopup popupMenu) {
		this.popupMenu = popupMenu;
	}
	
	public void addComponentsItemListener(ComponentsItemListener listener) {
		listeners.add(listener);
	}
	
	public void removeComponentsItemListener(ComponentsItemListener listener) {
		listeners.remove(listener);
	}
}
