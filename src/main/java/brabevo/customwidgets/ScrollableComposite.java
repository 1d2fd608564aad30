/*
 * A composite that shows a content child larger than itself and scrolls it with a custom-painted
 * thumb instead of native scrollbars. The constructor builds either a vertical or a horizontal bar
 * from the style bits; only the vertical one reacts to thumb drags and to application-wide
 * MOUSE_SCROLLED events. getContent creates the content child lazily. Any resize of this composite
 * or of the content calls updateScollBars, which shows or hides the bar, sizes the thumb in
 * proportion, and scrolls back to the top. Dragging and wheel scrolling both keep the thumb
 * position and the negative content y in the same ratio.
 */
package brabevo.customwidgets;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

import brabevo.common.EventManager;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

/**
 * スクロールバー付きコンポジットです。
 */
public class ScrollableComposite extends WComposite implements DisposeListener {

	/**
	 * Thickness in pixels of both the scrollbar tracks and their thumbs.
	 */
	final int SCROLL_BAR_WIDTH = 8;

	int style;

	ContentComposite compContent = null;
	Composite compVScroll, compHScroll;
	VScrollBar vScrollBar;
	HScrollBar hScrollBar;
	boolean vScroll = false;
	boolean hScroll = false;

	/**
	 * Subtracted from the visible length when sizing the thumb and from the track length.
	 */
	int srollBarMargin = 2;

	// スクロールバー用の変数
	boolean mouseDown = false;
	/**
	 * Press point in thumb coordinates, so a drag moves the thumb by the pointer's delta instead
	 * of jumping it to the pointer.
	 */
	int mouseDownX, mouseDownY;

	static final NinePatch npDefaultVScroll = new NinePatch(
			Util.getPluginImage("icn_horizontal_scroll.9.png").getImageData(), new Rectangle(2, 4, 4, 8));
	/**
	 * Read at paint time by VScrollBar, so setScrollImage takes effect on the next redraw.
	 */
	NinePatch npVScroll = ScrollableComposite.npDefaultVScroll;

	public ScrollableComposite(Composite parent, int style) {
		// Native scroll flags are removed so SWT draws no bars of its own; the full style is kept
		// for setSize.
		super(parent, style & ~SWT.V_SCROLL & ~SWT.H_SCROLL);
		this.style = style;

		// Because of the else-if, a style with both flags gets only the vertical bar.
		if ((style & SWT.V_SCROLL) == SWT.V_SCROLL) { // 縦方向スクロールバー
			vScroll = true;

			// Registered only for the vertical bar, and removed by widgetDisposed through the
			// dispose listener added next.
			EventManager.addPropertyChangeListener("MOUSE_SCROLLED", this);

			addDisposeListener(this);
			compVScroll = new Composite(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
			vScrollBar = new VScrollBar(compVScroll, SWT.NULL);

			vScrollBar.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseUp(MouseEvent e) {
					mouseDown = false;
				}

				@Override
				public void mouseDown(MouseEvent e) {
					mouseDown = true;

					mouseDownX = e.x;
					mouseDownY = e.y;
				}
			});
			vScrollBar.addMouseMoveListener(new MouseMoveListener() {

				@Override
				public void mouseMove(MouseEvent e) {
					if (mouseDown) {
						// The new thumb top is its current y plus the pointer delta, clamped to 0
						// through track height minus thumb height.
						int targetY = vScrollBar.getBounds().y + e.y - mouseDownY;

						if (targetY < 0) {
							targetY = 0;
						} else if (targetY > compVScroll.getBounds().height - vScrollBar.getBounds().height) {
							targetY = compVScroll.getBounds().height - vScrollBar.getBounds().height;
						}

						// The content moves in the same ratio: content 1000, view 400, track 390
						// and thumb 156 give a range of 234, so a thumb at 117 puts the content at
						// -(600*0.5) = -300.
						vScrollBar.setLocation(0, targetY);

						// スクロールバーの位置に合わせて内容物を縦に移動
						getContent().setLocation(
								0,
								(int) (-((getContent().getBounds().height - getBounds().height) * ((double) targetY / (compVScroll.getBounds().height - vScrollBar
										.getBounds().height)))));
					}
				}
			});
		} else if ((style & SWT.H_SCROLL) == SWT.H_SCROLL) { // 横方向スクロールバー
			hScroll = true;

			compHScroll = new Composite(this, SWT.NO_BACKGROUND);
			hScrollBar = new HScrollBar(compHScroll, SWT.NULL);
		}

		if (vScroll && hScroll) {
			srollBarMargin = 8;
		}
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);

		// The first sizing, while the content still has zero width, makes it fill the viewport.
		if (getContent().getBounds().width == 0) {
			getContent().setBounds(0, 0, width, height);
		}

		if (vScroll) {
			// The track runs down the right edge from y 2 and is shortened by the margin.
			compVScroll.setBounds(width - SCROLL_BAR_WIDTH, 2, SCROLL_BAR_WIDTH, height - 2 - srollBarMargin);
		}

		if (hScroll) {
			compHScroll.setBounds(2, height - SCROLL_BAR_WIDTH, width - 2 - srollBarMargin, SCROLL_BAR_WIDTH);
		}

		// Also resets the scroll position to the top.
		updateScollBars();
	}

	@Override
	public void setBounds(Rectangle rect) {
		setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		// Without scroll flags the content only follows the outer size, and no bars exist to
		// update.
		if ((style & SWT.V_SCROLL) != SWT.V_SCROLL && (style & SWT.H_SCROLL) != SWT.H_SCROLL) {
			getContent().setSize(width, height);
			return;
		}

		if (getContent().getBounds().width == 0) {
			getContent().setBounds(0, 0, width, height);
		}

		if (vScroll) {
			compVScroll.setBounds(width - SCROLL_BAR_WIDTH, 2, SCROLL_BAR_WIDTH, height - 2 - srollBarMargin);
		}

		if (hScroll) {
			compHScroll.setBounds(2, height - SCROLL_BAR_WIDTH, width - 2 - srollBarMargin, SCROLL_BAR_WIDTH);
		}

		updateScollBars();
	}

	/**
	 * スクロール可能な内容物を格納するためのコンポジットを取得します。
	 * 
	 * @return スクロール可能な内容物を格納するためのコンポジット
	 */
	public Composite getContent() {
		// Created on first use, so every caller shares one double-buffered content child.
		if (compContent == null) {
			compContent = new ContentComposite(this, SWT.DOUBLE_BUFFERED);
		}
		return compContent;
	}

	public void setContentHeight(int height) {
		// Skipped when unchanged, because setting the content bounds runs updateScollBars, which
		// jumps back to the top.
		if (getContent().getBounds().height != height) {
			getContent().setBounds(0, 0, getContent().getBounds().width, height);
		}
	}

	public void setContentWidth(int width) {
		if (getContent().getBounds().width != width) {
			getContent().setBounds(0, 0, width, getContent().getBounds().height);
		}
	}

	public void setContentSize(int width, int height) {
		if (getContent().getBounds().width != width || getContent().getBounds().height != height) {
			getContent().setBounds(0, 0, width, height);
		}
	}

	protected void updateScollBars() {
		// Scroll position goes back to the top; the thumb's setSize also puts it at y 0, so the
		// two stay in step.
		getContent().setLocation(0, 0);

		if (vScroll) {
			int height = getBounds().height;
			int contentHeight = getContent().getBounds().height;

			if (height < contentHeight) {
				compVScroll.setVisible(true);
				// Thumb length is visible length squared over content length: view 400 with margin
				// 2 and content 1000 gives 398*398/1000 = 158.
				vScrollBar.setSize((int) ((height - srollBarMargin) * (height - srollBarMargin) / (double) contentHeight));
			} else {
				compVScroll.setVisible(false);
			}
		}

		if (hScroll) {
			int width = getBounds().width;
			int contentWidth = getContent().getBounds().width;

			if (width < contentWidth) {
				compHScroll.setVisible(true);
				hScrollBar.setSize((int) ((width - srollBarMargin) * (width - srollBarMargin) / (double) contentWidth));
			} else {
				compHScroll.setVisible(false);
			}
		}
	}

	public void setScrollImage(NinePatch npVScroll) {
		this.npVScroll = npVScroll;

		if (vScrollBar != null) {
			vScrollBar.redraw();
		}
	}

	/**
	 * Every bounds change on the content recomputes the scrollbars of the enclosing composite.
	 */
	public class ContentComposite extends Composite {
		public ContentComposite(Composite parent, int style) {
			super(parent, style);
		}

		@Override
		public void setBounds(int x, int y, int width, int height) {
			super.setBounds(x, y, width, height);

			updateScollBars();
		}

		@Override
		public void setBounds(Rectangle rect) {
			setBounds(rect.x, rect.y, rect.width, rect.height);
		}
	}

	private class VScrollBar extends Canvas {
		public VScrollBar(Composite parent, int style) {
			super(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);

			addPaintListener(new PaintListener() {
				@Override
				public void paintControl(PaintEvent e) {
					npVScroll.fill(e.gc, new Rectangle(0, 0, SCROLL_BAR_WIDTH, getBounds().height));
				}
			});
		}

		/**
		 * Sets only the thumb length and always puts the thumb back at the top of its track.
		 */
		protected void setSize(int height) {
			setBounds(0, 0, SCROLL_BAR_WIDTH, height);
			redraw();
		}
	}

	private class HScrollBar extends Canvas {
		final Image imgHScroll = Util.getPluginImage("icn_vertical_scroll.9.png");

		final NinePatch npHScroll = new NinePatch(imgHScroll.getImageData(), new Rectangle(4, 2, 8, 4));

		public HScrollBar(Composite parent, int style) {
			super(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);

			addPaintListener(new PaintListener() {
				@Override
				public void paintControl(PaintEvent e) {
					npHScroll.fill(e.gc, new Rectangle(0, 0, getBounds().width, SCROLL_BAR_WIDTH));
				}
			});
		}

		protected void setSize(int width) {
			setBounds(0, 0, width, SCROLL_BAR_WIDTH);
			redraw();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The old value carries the SWT wheel Event, whose widget is the shell that received it.
		if (evt.getPropertyName() == "MOUSE_SCROLLED") {
			Event event = (Event) evt.getOldValue();
			Shell shell = (Shell) event.widget;

			if (getShell().equals(shell)) {
				Point p = shell.toDisplay(event.x, event.y);
				Point leftUpper = toDisplay(0, 0);
				Point rightLower = toDisplay(getBounds().width, getBounds().height);

				// Only wheel events whose display point lies strictly inside this composite's
				// rectangle are handled.
				if (p.x > leftUpper.x && p.x < rightLower.x && p.y > leftUpper.y && p.y < rightLower.y) {
					// isVisible is false while the track composite is hidden, so the wheel does
					// nothing when the content fits.
					if (vScrollBar.isVisible()) {
						// Each wheel unit moves 20 pixels, and a positive count moves the content
						// toward y 0: y -300 with count -3 becomes -360, clamped to view height
						// minus content height, up to 0.
						int targetY = compContent.getBounds().y + event.count * 20;

						if (targetY > 0) {
							targetY = 0;
						} else if (targetY < getBounds().height - compContent.getBounds().height) {
							targetY = getBounds().height - compContent.getBounds().height;
						}

						// The inverse of the drag formula: content y -300 with a 600 scroll range
						// and a 234 thumb range puts the thumb at 117.
						vScrollBar
								.setLocation(
										0,
										(int) ((double) (-targetY)
												* (compVScroll.getBounds().height - vScrollBar.getBounds().height) / (getContent()
												.getBounds().height - getBounds().height)));
						getContent().setLocation(0, targetY);
					}
				}
			}
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Unregisters so application-wide wheel events stop reaching a disposed widget.
		EventManager.removePropertyChangeListener("MOUSE_SCROLLED", this);
	}
}
