/*
 * Shows a fixed-size help popup about date/time patterns: a nine-patch background with hard-coded
 * lines of text, and a two-line link that opens the pattern guide in the system's default handler.
 * The paint listener draws the text. The MouseMove listener switches to a hand cursor over two hit
 * rectangles, and the MouseDown listener launches the link only while that cursor is showing. A
 * display-wide MouseDown filter disposes the popup when any other widget is clicked. The dispose
 * listener then removes that filter and frees the colours and cursors this instance created.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import brabevo.common.ApplicationUX;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CompositeTooltip extends Composite
{
	/**
	 * The paint code fills this WIDTH by HEIGHT area whatever the control's actual bounds are.
	 */
	public static final int WIDTH = 320;
	public static final int HEIGHT = 293;

	NinePatch nineTooltipBg;
	/**
	 * Inside the anonymous listeners, this refers to the listener, so self gives them the outer
	 * composite to compare against and dispose.
	 */
	Composite self;
	Listener listener;
	
	/**
	 * A null device makes SWT use the default display. These resources belong to this instance and
	 * are released in the dispose listener.
	 */
	Color colorBlack = new Color(null, 0, 0, 0);
	Color colorRed = new Color(null, 255, 37, 8);
	Color colorLink = new Color(null, 55, 102, 210);

	Cursor cursorNormal = new Cursor(null, SWT.CURSOR_ARROW);
	Cursor cursorHand = new Cursor(null, SWT.CURSOR_HAND);

	public CompositeTooltip(Composite parent, int style)
	{
		super(parent, style);

		self = this;

		Image imageTooltipBg = Util.getPluginImage("bg_tooltip.9.png");
		nineTooltipBg = new NinePatch(imageTooltipBg.getImageData(), new Rectangle(3, 3, 36, 36));

		addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e)
			{
				nineTooltipBg.fill(e.gc, new Rectangle(0, 0, WIDTH, HEIGHT));

				e.gc.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
				// Lines within a paragraph are 13 pixels apart and blocks are 26 apart. The trace
				// runs 7, 20, 33, 46, 72, 85, 98, 124, 150, 176, 202, 228, 241, then the link
				// lines at 254 and 267.
				int nextY = 7;
				e.gc.setForeground(colorBlack);
				e.gc.drawText("Help", 11, nextY, true);

				nextY += 13;
				e.gc.drawText("A Date/Time pattern is a string of characters.", 11, nextY, true);
				nextY += 13;
				e.gc.drawText("Where specific strings of characters are replaced", 11, nextY, true);
				nextY += 13;
				e.gc.drawText("with date and time data.", 11, nextY, true);

				nextY += 26;
				e.gc.drawText("You can select a preset type of Time and Date", 11, nextY, true);
				nextY += 13;
				e.gc.drawText("format or", 11, nextY, true);
				e.gc.setForeground(colorRed);
				// x=75 continues the same line after "format or", drawn in red.
				e.gc.drawText("you can also directly type string of", 75, nextY, true);
				nextY += 13;
				e.gc.drawText("characters.", 11, nextY, true);

				nextY += 26;
				e.gc.setForeground(colorBlack);
				e.gc.drawText("For example, if you type", 11, nextY, true);

				nextY += 26;
				e.gc.drawText("HH : mm : ss", 11, nextY, true);
				nextY += 26;
				e.gc.drawText("device will present", 11, nextY, true);
				nextY += 26;
				e.gc.drawText("23 : 54 : 44", 11, nextY, true);
				nextY += 26;
				e.gc.drawText("You can find the meaning of each symbol if you", 11, nextY, true);
				nextY += 13;
				e.gc.drawText("open the drop down menu and Tap More.", 11, nextY, true);
				nextY += 13;
				e.gc.drawText("Also visit", 11, nextY, true);
				
				e.gc.setForeground(colorLink);
				// The link is split across two lines: the first follows "Also visit" at x=70, the
				// second starts at x=11 on the next line.
				e.gc.drawText("http://userguide.icu-project.org/for", 70, nextY, true);
				
				nextY += 13;
				e.gc.drawText("matparse/datetime", 11, nextY, true);				
				
				e.gc.setForeground(colorBlack);
				e.gc.drawText("to see more details.", 135, nextY, true);
			}
		});

		// Show the hand cursor over the two lines of the link text
		addListener(SWT.MouseMove, new Listener() {
			public void handleEvent(Event event)
			{
				// These rectangles must track the drawn link text at y=254 and y=267. rect1 covers
				// y 257–271 from x=70 and rect2 covers y 271–285 from x=10, so changing the paint
				// layout means moving these too.
				Rectangle rect1 = new Rectangle(70, 257, 235, 15);
				Rectangle rect2 = new Rectangle(10, 271, 120, 15);

				if (rect1.contains(event.x, event.y) || rect2.contains(event.x, event.y))
				{
					setCursor(cursorHand);
				}
				else
				{
					setCursor(cursorNormal);
				}
			}
		});

		addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event)
			{
				// A click counts as a link click only if the last MouseMove put the hand cursor
				// up, which means the pointer was over one of the two rectangles.
				if(getCursor() == cursorHand)
				{
					// The full address is passed in one piece, although the painted text splits it
					// over two lines.
					Program.launch("http://userguide.icu-project.org/formatparse/datetime");
				}
			}
		});

		// Close the tooltip on a click anywhere else
		listener = new Listener() {
			public void handleEvent(Event event)
			{
				// The filter sees MouseDown for every widget on the display before delivery. A
				// click on this composite, which has no children, has widget == self and leaves
				// the popup open.
				if (event.widget != self)
				{
					self.dispose();
				}
			}
		};

		// Display.getCurrent() returns null off the UI thread, so this constructor must run on the
		// UI thread.
		Display.getCurrent().addFilter(SWT.MouseDown, listener);

		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event)
			{
				// Without this removal, the display would keep running the filter for every later
				// click after the popup is gone.
				getDisplay().removeFilter(SWT.MouseDown, listener);
				colorBlack.dispose();
				colorRed.dispose();
				colorLink.dispose();
				cursorNormal.dispose();
				cursorHand.dispose();
			}
		});
	}
}
