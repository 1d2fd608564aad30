/*
 * A thin horizontal bar that works as a splitter for resizing the time line area. While the
 * pointer is over the bar, the parent shows a north-south resize cursor, and the saved cursor
 * comes back when the pointer leaves. A press opens an SWT Tracker on the top edge of
 * View.compConditionalLine's bounds; the dragged edge is clamped and passed to
 * ApplicationUX.resizeTimeLine. A double click resizes to a default height derived from
 * conditional line component heights. The bar's position and width mirror ApplicationUX fields
 * through the static Y and WIDTH.
 */
package brabevo.composites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tracker;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.composites.conditionalline.CompositeConditionalLine;
import brabevo.composites.conditionalline.CompositeConditionalLineBody;
import brabevo.composites.conditionalline.frames.CompositeFrames;

public class CompositeSplitResizeBorder extends Composite {
	public static final int X = 0;
	/**
	 * Y and WIDTH are mutable statics shared by all instances; they hold the last applied
	 * ApplicationUX values so setBounds() can tell whether anything changed.
	 */
	public static int Y = ApplicationUX.WINDOW_RESIZE_BORDER_Y;
	public static int WIDTH = ApplicationUX.WINDOW_RESIZE_BORDER_WIDTH;
	
	public static final int HEIGHT = 9;

	Cursor resizeCursor;
	Cursor backupCursor;

	public CompositeSplitResizeBorder(Composite parent, int style) {
		super(parent, style);
		setBounds(X, Y, WIDTH, HEIGHT);
		setBackground(new Color(null, 35, 35, 37));

		resizeCursor = new Cursor(getDisplay(), SWT.CURSOR_SIZENS);

		addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				backupCursor = parent.getCursor();
				parent.setCursor(resizeCursor);
			}

			@Override
			public void mouseExit(MouseEvent e) {
				parent.setCursor(backupCursor);
			}
		});

		addMouseListener(new MouseListener() {
			@Override
			public void mouseUp(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {
				// SWT.RESIZE with SWT.UP lets the user drag only the top edge of the rectangle.
				Tracker tracker = new Tracker(parent.getShell(), SWT.RESIZE | SWT.UP);
				tracker.setStippled(true);

				Rectangle rect = View.compConditionalLine.getBounds();

				tracker.setRectangles(new Rectangle[] { rect });
				System.out.println("Track Y: " + rect.y); //$NON-NLS-1$
				// open() blocks until the drag ends and returns false when it is cancelled, in
				// which case nothing is resized.
				if (tracker.open()) {
					Rectangle after = tracker.getRectangles()[0];
					System.out.println("After Y: " + after.y); //$NON-NLS-1$

					// keep the time line between 200 px and half of the window height
					if (ApplicationUX.WINDOW_HEIGHT - after.y < 200) {
						after.y = ApplicationUX.WINDOW_HEIGHT - 200;
					} else if (ApplicationUX.WINDOW_HEIGHT / 2 > after.y) {
						after.y = ApplicationUX.WINDOW_HEIGHT / 2;
					}

					// The bar sits HEIGHT pixels above the time line, so its own top is passed.
					ApplicationUX.resizeTimeLine(after.y - HEIGHT);
				}
				tracker.dispose();
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// The default height is clamped to the range 255 to half the window: with
				// WINDOW_HEIGHT 800 and a computed 500, height becomes 400 and the call gets 800 -
				// 400 - 9 = 391.
				int height = CompositeConditionalLine.HEIGHT - CompositeConditionalLineBody.HEIGHT + CompositeFrames.HEIGHT;
				if (height > ApplicationUX.WINDOW_HEIGHT / 2) {
					height = ApplicationUX.WINDOW_HEIGHT / 2;
				} else if (height < 255) {
					height = 255;
				}

				ApplicationUX.resizeTimeLine(ApplicationUX.WINDOW_HEIGHT - height - HEIGHT);
			}
		});
	}

	public void setBounds() {
		// Returns early when the ApplicationUX values are unchanged, which avoids a redundant
		// setBounds.
		if (Y == ApplicationUX.WINDOW_RESIZE_BORDER_Y && WIDTH == ApplicationUX.WINDOW_RESIZE_BORDER_WIDTH)
			return;

		Y = ApplicationUX.WINDOW_RESIZE_BORDER_Y;
		WIDTH = ApplicationUX.WINDOW_RESIZE_BORDER_WIDTH;

		setBounds(X, Y, WIDTH, HEIGHT);
	}
}
