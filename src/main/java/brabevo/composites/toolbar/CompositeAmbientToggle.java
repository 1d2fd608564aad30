/*
 * Draws a 140x23 two-state switch whose left half reads Active and right half Always-on, and lets
 * a click on either half switch the preview between normal and ambient mode. paintControl picks
 * the highlighted half from the mode of View.compPreview. mouseDown routes through setAmbientMode,
 * which does nothing unless ambient components exist. Both halves are 70 pixels wide, so x = 70
 * divides them for both drawing and clicks.
 */
package brabevo.composites.toolbar;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.composites.preview.CompositePreview;
import brabevo.utils.Util;

public class CompositeAmbientToggle extends Composite implements PaintListener, MouseListener {
	public static final int WIDTH = 140;
	public static final int HEIGHT = 23;

	public static final String TEXT_ACTIVE = "Active";
	public static final String TEXT_AMBIENT = "Always-on";
	
	public static final Color COLOR_DEFAULT = new Color(null, 240, 240, 240);
	public static final Color COLOR_SELECT = new Color(null, 147, 149, 150);
	
	final Image imgToggleOn = Util.getPluginImage("btn_toggle_on_140.png");
	final Image imgToggleOff = Util.getPluginImage("btn_toggle_off_140.png");
	
	
	public CompositeAmbientToggle(Composite parent, int style) {
		super(parent, style);
		
		setBounds(0, 0, WIDTH, HEIGHT);
		addPaintListener(this);
		addMouseListener(this);
	}
	
	@Override
	public void paintControl(PaintEvent e) {
		// The off image is the base track, and the on image is then laid over one half: at x = 0
		// in ambient mode, otherwise at x = 69.
		e.gc.drawImage(imgToggleOff, 0, 0);
		
		e.gc.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		Point extentActive = e.gc.stringExtent(TEXT_ACTIVE);
		Point extentAmbient = e.gc.stringExtent(TEXT_AMBIENT);
		
		
		if(View.getAmbientComponents() != null) {
			if(View.compPreview.getMode() == CompositePreview.PreviewMode.AMBIENT_MODE) {
				e.gc.drawImage(imgToggleOn, 0, 0);
				e.gc.setForeground(COLOR_DEFAULT);
				// Centres each label in its 70-pixel half plus one pixel; a 40-pixel-wide Active
				// lands at (70 - 40) / 2 + 1 = 16, and Always-on is shifted right by 70 more.
				e.gc.drawText(TEXT_ACTIVE, (70 - extentActive.x) / 2 + 1, (HEIGHT - extentActive.y) / 2, true);
				e.gc.setForeground(COLOR_SELECT);
				e.gc.drawText(TEXT_AMBIENT, 70 + (70 - extentAmbient.x) / 2 + 1, (HEIGHT - extentAmbient.y) / 2, true);
			} else {
				e.gc.drawImage(imgToggleOn, 69, 0);
				e.gc.setForeground(COLOR_SELECT);
				e.gc.drawText(TEXT_ACTIVE, (70 - extentActive.x) / 2 + 1, (HEIGHT - extentActive.y) / 2, true);
				e.gc.setForeground(COLOR_DEFAULT);
				e.gc.drawText(TEXT_AMBIENT, 70 + (70 - extentAmbient.x) / 2 + 1, (HEIGHT - extentAmbient.y) / 2, true);
			}
		} else {
			// With no ambient components the knob sits on the right and both labels use
			// COLOR_SELECT.
			e.gc.drawImage(imgToggleOn, 69, 0);
			e.gc.setForeground(COLOR_SELECT);
			e.gc.drawText(TEXT_ACTIVE, (70 - extentActive.x) / 2 + 1, (HEIGHT - extentActive.y) / 2, true);
			e.gc.setForeground(COLOR_SELECT);
			e.gc.drawText(TEXT_AMBIENT, 70 + (70 - extentAmbient.x) / 2 + 1, (HEIGHT - extentAmbient.y) / 2, true);
		}
		
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// Clicks left of x = 70 request normal mode and all others request ambient mode; the
		// redraw runs even when setAmbientMode returns early.
		if(e.x < 70) {
			setAmbientMode(CompositePreview.PreviewMode.NORMAL_MODE);
		} else {
			setAmbientMode(CompositePreview.PreviewMode.AMBIENT_MODE);
		}
		redraw();
	}

	private void setAmbientMode(CompositePreview.PreviewMode ambient) {
		if(View.getAmbientComponents() == null)
			return;
		
		if(ambient == View.compPreview.getMode())
			return;

		// Clears the selection of the components that are active before the switch; this only
		// happens when the mode really changes.
		View.getActiveComponents().deselectAll();
		
		View.compPreview.setMode(ambient);
	}

	@Override
	public void mouseUp(MouseEvent e) {
		
	}

}
