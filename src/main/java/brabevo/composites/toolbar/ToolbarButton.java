/*
 * Draws a 22x22 icon button on a Canvas with a nine-patch background for the pressed and hover
 * states, and runs its handler when a press is released inside it. The mouse listeners set
 * mouseOver or mouseDown and redraw, and paintControl paints the matching background and then the
 * icon at (2, 2). setImage and setHandler must be called before the button is painted or released,
 * because both fields start null.
 */
package brabevo.composites.toolbar;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class ToolbarButton extends Canvas implements PaintListener, MouseListener, MouseTrackListener {
	public final static int WIDTH = 22;
	public final static int HEIGHT = 22;

	boolean mouseOver;
	boolean mouseDown;
	
	Image normalImg;
	
	CAbstractHandler handler;
	
	/**
	 * Static, so each image is loaded once when the class is first used and shared by every
	 * button.
	 */
	final static NinePatch npSelectBg = new NinePatch(Util.getPluginImage("icn_select.9.png").getImageData(), new Rectangle(3, 4, 4, 3));
	final static NinePatch npOverBg = new NinePatch(Util.getPluginImage("icn_over.9.png").getImageData(), new Rectangle(3, 4, 4, 3));

	public ToolbarButton(Composite parent, int style) {
		// SWT.CENTER, which callers pass, is the same bit as SWT.EMBEDDED: a Canvas with it is a native window painted black.
		super(parent, style & ~SWT.EMBEDDED);
		setBackground(ApplicationUX.COLOR_TOOLBAR_MENU_ITEM_BG_NORMAL);
		addPaintListener(this);
		addMouseListener(this);
		addMouseTrackListener(this);
	}

	@Override
	public void paintControl(PaintEvent e) {
		// Pressed takes precedence over hover; when neither is set, only the background colour
		// shows behind the icon.
		if(mouseDown)
			npSelectBg.fill(e.gc, new Rectangle(0, 0, WIDTH, HEIGHT));
		else if(mouseOver)
			npOverBg.fill(e.gc, new Rectangle(0, 0, WIDTH, HEIGHT));

		e.gc.drawImage(normalImg, 2, 2);
	}
	
	public void mouseUp(MouseEvent e) {
		// The comparisons are strict, so a release at x or y of 0 or 22 counts as outside;
		// dragging off the button before releasing cancels the action.
		if(e.x > 0 && e.y > 0 && e.x < WIDTH && e.y < HEIGHT) {
			try {
				// The handler receives a null event, so it must not depend on one.
				handler.execute(null);
			} catch (ExecutionException e1) {
				e1.printStackTrace();
			}
		}
			
		// Cleared whether or not the handler ran, so the pressed background goes away after the
		// release.
		mouseDown = false;
		redraw();
	}
	
	public void mouseDown(MouseEvent e) {
		mouseDown = true;
		redraw();
	}

	public void mouseExit(MouseEvent e) {
		mouseOver = false;
		redraw();
	}

	public void mouseEnter(MouseEvent e) {
		mouseOver = true;
		redraw();
	}

	
	public void setBounds(int x, int y) {
		super.setBounds(x, y, WIDTH, HEIGHT);
	}
	
	public void setImage(Image image) {
		this.normalImg = image;
	}

	public void setHandler(CAbstractHandler handler) {
		this.handler = handler;
	}
	
	public void mouseDoubleClick(MouseEvent e) {}
	
	@Override
	public void mouseHover(MouseEvent e) {}
}
