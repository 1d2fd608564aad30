/*
 * A transparent strip or corner patch that resizes the main application window when dragged, with
 * the edges that move set by the SWT side bits in style. The constructor picks a resize cursor
 * image from those bits. mouseEnter shows that cursor unless the window is in fit or fullscreen
 * mode, and mouseExit restores the arrow. Both resize paths run only while the control's cursor is
 * not that arrow. Off macOS, mouseDown runs a blocking SWT Tracker over the shell bounds. On
 * macOS, mouseMove resizes the shell directly while the button is held, enforcing a 1110x800
 * minimum and keeping the window inside the display client area.
 */
package brabevo.customwidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tracker;

import brabevo.Application;
import brabevo.common.Config;
import brabevo.common.EventManager;
import brabevo.utils.Util;

public class ResizeBorder extends WCanvas {

	/**
	 * Compared by reference in mouseDown and mouseMove, so it must be the same instance that
	 * mouseExit installs.
	 */
	Cursor cursorNormal = new Cursor(null, SWT.CURSOR_ARROW);
	Cursor cursor;
	boolean mouseDown = false;
	Tracker tracker;
	int style;

	public ResizeBorder(Composite parent, int style) {
		super(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		this.style = style;

		Image imgCursor;

		// Resize cursor
		if (styleCompare(style, SWT.TOP | SWT.LEFT) || styleCompare(style, SWT.BOTTOM | SWT.RIGHT)) {
			// Corners are tested before edges because styleCompare is a subset test: TOP|LEFT also
			// contains TOP, so an edge check first would catch the corner styles.
			imgCursor = Util.getPluginImage("icn_trans_over_co1.png");
		} else if (styleCompare(style, SWT.TOP | SWT.RIGHT) || styleCompare(style, SWT.BOTTOM | SWT.LEFT)) {
			imgCursor = Util.getPluginImage("icn_trans_over_co2.png");
		} else if (styleCompare(style, SWT.TOP) || styleCompare(style, SWT.BOTTOM)) {
			imgCursor = Util.getPluginImage("icn_trans_over_height.png");
		} else if (styleCompare(style, SWT.LEFT) || styleCompare(style, SWT.RIGHT)) {
			imgCursor = Util.getPluginImage("icn_trans_over_width.png");
		} else {
			imgCursor = Util.getPluginImage("close.png");
		}
		// The hotspot is the image centre, so a 32x32 image gets hotspot (16, 16).
		cursor = new Cursor(getDisplay(), imgCursor.getImageData(), imgCursor.getBounds().width / 2,
				imgCursor.getBounds().height / 2);

		addMouseListener(this);
		addMouseMoveListener(this);
		addMouseTrackListener(this);
	}

	@Override
	public void mouseUp(MouseEvent e) {
		mouseDown = false;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		mouseDown = true;

		if (!Application.isMacOS() && getCursor() != cursorNormal) {
			// SWT.RESIZE together with the side bits from style tells the Tracker which edges
			// follow the pointer.
			tracker = new Tracker(Display.getCurrent(), SWT.RESIZE | style);
			tracker.setStippled(true);
			tracker.setCursor(cursor);
			tracker.setRectangles(new Rectangle[] { Application.getMainShellBounds() });
			// open() blocks until the drag ends and returns false when it is cancelled, leaving
			// the shell bounds unchanged.
			if (tracker.open()) {
				Rectangle after = tracker.getRectangles()[0];
				Application.setMainShellBounds(after);

				EventManager.firePropertyChange("MAIN_WINDOW_CHANGED", null, false);
			}

			// A new Tracker is made on every press, so each one is disposed here whether or not
			// the drag was applied.
			tracker.dispose();
		}
	}

	@Override
	public void mouseMove(MouseEvent e) {
		if (Application.isMacOS()) {
			if (mouseDown) {
				if (getCursor() != cursorNormal) {
					Point p = toDisplay(e.x, e.y);
					Rectangle shellRect = Application.getMainShellBounds();
					Rectangle newRect = new Rectangle(shellRect.x, shellRect.y, shellRect.width, shellRect.height);

					// The bottom edge follows the pointer while the top stays fixed: shell y 100
					// and pointer y 700 give height 600, which is raised to 800.
					if (styleCompare(style, SWT.BOTTOM)) {
						newRect.height = p.y - shellRect.y;

						if (newRect.height < 800) {
							newRect.height = 800;
						}
					} else if (styleCompare(style, SWT.TOP)) {
						// The top edge follows the pointer while the bottom stays fixed: with y
						// 100 and height 900, pointer y 300 gives height 700, so y becomes
						// 100+900-800 = 200 with height 800, and the bottom stays at 1000.
						newRect.y = p.y;
						newRect.height += shellRect.y - p.y;

						if (newRect.height < 800) {
							newRect.y = shellRect.y + shellRect.height - 800;
							newRect.height = 800;
						}
					}
					// The left edge moves while the right stays fixed, the mirror of the top case,
					// with a 1110 minimum width.
					if (styleCompare(style, SWT.LEFT)) {
						newRect.x = p.x;
						newRect.width += shellRect.x - p.x;

						if (newRect.width < 1110) {
							newRect.x = shellRect.x + shellRect.width - 1110;
							newRect.width = 1110;
						}
					} else if (styleCompare(style, SWT.RIGHT)) {
						newRect.width = p.x - shellRect.x;

						if (newRect.width < 1110) {
							newRect.width = 1110;
						}
					}

					// Also covers styles with no horizontal or vertical bit, where the copied
					// shell size can still be under the minimum; that side is then anchored at the
					// shell origin.
					if (newRect.width < 1110) {
						newRect.x = shellRect.x;
						newRect.width = 1110;
					}
					if (newRect.height < 800) {
						newRect.y = shellRect.y;
						newRect.height = 800;
					}

					// Pulls the left and top edges back inside the display client area and shrinks
					// the size by the same amount, so the right and bottom edges stay where they
					// were.
					if (newRect.x < Display.getCurrent().getClientArea().x) {
						newRect.width -= Display.getCurrent().getClientArea().x - newRect.x;
						newRect.x = Display.getCurrent().getClientArea().x;
					}
					if (newRect.y < Display.getCurrent().getClientArea().y) {
						newRect.height -= Display.getCurrent().getClientArea().y - newRect.y;
						newRect.y = Display.getCurrent().getClientArea().y;
					}

					Application.setMainShellBounds(newRect);
				}
			}
		}
	}

	@Override
	public void mouseExit(MouseEvent e) {
		setCursor(cursorNormal);
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		// In fit or fullscreen mode the cursor stays as mouseExit last set it, so once the arrow
		// is in place, presses and drags do not resize.
		if (!Config.windowFit && !Config.windowFullscreen) {
			setCursor(cursor);
		}
	}

	/**
	 * True when every bit of style2 is also set in style1.
	 */
	private boolean styleCompare(int style1, int style2) {
		if ((style1 & style2) == style2) {
			return true;
		} else {
			return false;
		}

	}
}
