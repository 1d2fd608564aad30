/*
 * Shows a short-lived text bubble just above a control. showTooltip creates the canvas in the
 * control's shell, places it relative to the shell's origin and raises it to the top. paintControl
 * then sizes it to the text plus padding, fills a nine-patch background and draws the text. A
 * daemon timer disposes the tooltip after the given number of seconds.
 */
package brabevo.customwidgets;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

import brabevo.common.ApplicationUX;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class Tooltip extends WCanvas {
	final int PADDING_LEFT = 3;
	final int PADDING_UP = 3;
	
	/** The tooltip's text string */
	String text;
	/** The opacity of the tooltip */
	int alpha = 255;
	
	static final NinePatch npTooltip = new NinePatch(Util.getPluginImage("bg_tooltip.9.png").getImageData(), new Rectangle(2, 2, 36, 36));
	
	
	public Tooltip(Composite parent, int style) {
		super(parent, style);
		setBounds(0, 0, 10, 20);
		addPaintListener(this);
	}
	@Override
	public void paintControl(PaintEvent e) {
		e.gc.setForeground(ApplicationUX.COLOR_BLACK);
		e.gc.setAlpha(alpha);
		e.gc.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		
		Point extent = e.gc.stringExtent(text);
		
		// The control resizes itself while painting, so its size follows the text each time it is
		// drawn.
		setSize(extent.x + PADDING_LEFT * 2, extent.y + PADDING_UP * 2);
		
		npTooltip.fill(e.gc, new Rectangle(0, 0, getBounds().width, getBounds().height));
		
		e.gc.drawText(text, PADDING_LEFT, PADDING_UP, true);
	}
	public static void showTooltip(Control control, String text, int duration) {
		final Tooltip instance = new Tooltip(control.getShell(), SWT.ON_TOP);
		instance.text = text;
		instance.redraw();
		
		// Converts the control's top-left corner into coordinates relative to the shell, because
		// the tooltip is a child of the shell.
		Point p = new Point(control.toDisplay(0, 0).x - control.getShell().toDisplay(0, 0).x, control.toDisplay(0, 0).y - control.getShell().toDisplay(0, 0).y);
		instance.setLocation(p.x, p.y - instance.getBounds().height);
		System.out.println(p);
		
		instance.moveAbove(null);
		
		final Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				// The timer fires on its own thread, so disposal is handed to the display's UI
				// thread through syncExec.
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						instance.dispose();
					}
				});
			}
		}, duration * 1000);
	}
}
