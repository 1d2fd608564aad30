/*
 * Centered text label that acts as a button by swapping its text and background colors on hover,
 * press, release and enable changes, and runs a command handler when a click ends inside it. It
 * registers itself as its own mouse and mouse-track listener. No color state is stored; each
 * callback sets the color pair directly.
 */
package brabevo.customwidgets;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.handlers.CAbstractHandler;

public class NewProjectButton extends CLabel implements MouseListener, MouseTrackListener{
	CAbstractHandler handler;

	/**
	 * Each instance creates its own eight colors, passing a null device so SWT uses the default
	 * display. Focus and press share a background value, as do normal and dim.
	 */
	final Color COLOR_TEXT_NORMAL = new Color(null, 201, 202, 203);
	final Color COLOR_TEXT_FOCUS = new Color(null, 255, 255, 255);
	final Color COLOR_TEXT_PRESS = new Color(null, 0, 0, 0);
	final Color COLOR_TEXT_DIM = new Color(null, 143, 146, 147);

	final Color COLOR_BACKGROUND_NORMAL = new Color(null, 67, 75, 77);
	final Color COLOR_BACKGROUND_FOCUS = new Color(null, 45, 189, 225);
	final Color COLOR_BACKGROUND_PRESS = new Color(null, 45, 189, 225);
	final Color COLOR_BACKGROUND_DIM = new Color(null, 67, 75, 77);
	
	public NewProjectButton(Composite parent, int style) {
		super(parent, style);	
		setAlignment(SWT.CENTER);

		setForeground(COLOR_TEXT_NORMAL);
		setBackground(COLOR_BACKGROUND_NORMAL);
		setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		
		addMouseTrackListener(this);
		addMouseListener(this);
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	public void mouseUp(MouseEvent e) {
		// The handler runs only when the release lands inside the label, so dragging off
		// before releasing cancels the click.
		if(handler != null && e.x >= 0 && e.y >= 0 && e.x < this.getBounds().width && e.y < this.getBounds().height)
			try { handler.execute(null); } catch (ExecutionException e1) { e1.printStackTrace(); }
		// After the click the label returns to the normal colors, not the hover colors, even when
		// the pointer is still over it. The check skips this if the handler disposed the label.
		if (!isDisposed()){
			setForeground(COLOR_TEXT_NORMAL);	
			setBackground(COLOR_BACKGROUND_NORMAL);
		}
	}

	public void mouseDown(MouseEvent e) {
		setForeground(COLOR_TEXT_PRESS);	
		setBackground(COLOR_BACKGROUND_PRESS);
	}

	public void mouseExit(MouseEvent e) {
		setForeground(COLOR_TEXT_NORMAL);	
		setBackground(COLOR_BACKGROUND_NORMAL);
	}
	
	public void mouseEnter(MouseEvent e) {
		setForeground(COLOR_TEXT_FOCUS);	
		setBackground(COLOR_BACKGROUND_FOCUS);
	}

	/**
	 * Enabling resets to the normal colors, which drops any hover or press look active at that
	 * moment.
	 */
	@Override
	public void setEnabled(boolean enable){
		super.setEnabled(enable);

		if(enable){			
			setForeground(COLOR_TEXT_NORMAL);	
			setBackground(COLOR_BACKGROUND_NORMAL);
		}
		else{
			setForeground(COLOR_TEXT_DIM);	
			setBackground(COLOR_BACKGROUND_DIM);
		}
	}

	@Override
	public void mouseHover(MouseEvent e) {	
	}
}
