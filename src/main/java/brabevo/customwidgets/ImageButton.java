/*
 * Draws one of four images at the control's origin to show a button's state, and runs a command
 * handler when a click completes. The mouse and track callbacks set the mouseDown and mouseOver
 * flags and request a redraw. paintControl then picks the image from those flags and from the
 * enabled state. The handler set through setHandler is invoked from mouseUp with a null execution
 * event.
 */
package brabevo.customwidgets;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

import brabevo.handlers.CAbstractHandler;

public class ImageButton extends WCanvas {
	Image imgNor;
	Image imgOver;
	Image imgPress;
	Image imgDim;
	CAbstractHandler handler;

	boolean mouseDown = false;
	boolean mouseOver = false;

	/**
	 * Reuses the normal image as the disabled image, so a disabled button looks like an idle one.
	 */
	public ImageButton(Composite parent, int style, Image imageNor, Image imageOver, Image imagePress) {
		this(parent, style, imageNor, imageOver, imagePress, imageNor);
	}

	public ImageButton(Composite parent, int style, Image imageNor, Image imageOver, Image imagePress, Image imageDim) {
		super(parent, style);
		imgNor = imageNor;
		imgOver = imageOver;
		imgPress = imagePress;
		imgDim = imageDim;

		addPaintListener(this);
		addMouseListener(this);
		addMouseTrackListener(this);
	}

	@Override
	public void paintControl(PaintEvent e) {
		// Disabled outranks pressed, and pressed outranks hover, so a pressed button under the
		// cursor shows imgPress rather than imgOver.
		if(!isEnabled())
			e.gc.drawImage(imgDim, 0, 0);
		else if(mouseDown)
			e.gc.drawImage(imgPress, 0, 0);
		else if(mouseOver)
			e.gc.drawImage(imgOver, 0, 0);
		else
			e.gc.drawImage(imgNor, 0, 0);
	}

	public void mouseUp(MouseEvent e) {
		// The handler runs only when the release lands inside the control, so dragging
		// off before releasing cancels the click.
		if(handler != null && e.x >= 0 && e.y >= 0 && e.x < this.getBounds().width && e.y < this.getBounds().height)
			try { handler.execute(null); } catch (ExecutionException e1) { e1.printStackTrace(); }
		// Guards the state reset in case the handler's action disposed this control.
		if (!isDisposed()){
			mouseDown = false;
			redraw();
		}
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

	/**
	 * Repaints because paintControl reads isEnabled to choose the dim image.
	 */
	public void setEnabled(boolean enable){
		super.setEnabled(enable);
		redraw();
	}

	public void setImage(Image imageNor, Image imageOver, Image imagePress, Image imageDim){
		imgNor = imageNor;
		imgOver = imageOver;
		imgPress = imagePress;
		imgDim = imageDim;
		redraw();
	}

	public void setImage(Image imageNor, Image imageOver, Image imagePress){
		this.setImage(imageNor, imageOver, imagePress, imageNor);
	}

	public void setHandler(CAbstractHandler handler){
		this.handler = handler;
	}

	
}
