/*
 * A popup panel that paints a shadowed nine-patch background and holds a vertically scrolling
 * ScrollableComposite inset 5 pixels. Added controls are laid out in a grid of one or more columns
 * sized by the first item, and the popup is sized to fit, capped at maxHeight. The setSize,
 * setBounds and setLocation overrides take the size and position of the visible content. They add
 * 10 pixels of width and 11 of height for the shadow and shift x 5 left. An application-wide
 * MOUSE_CLICKED event hides the popup unless Util.isAncestorControlOf matches this popup with the
 * clicked widget.
 */
package brabevo.customwidgets;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

import brabevo.common.EventManager;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class ShadowPopupComposite extends WComposite {
	protected ScrollableComposite compContents;
	protected ArrayList<Control> items;

	int columnNum = 1;
	/**
	 * No height cap by default, so the popup grows to fit all items.
	 */
	int maxHeight = Integer.MAX_VALUE;
	protected int padding = 1;

	static final NinePatch npBackground = new NinePatch(Util.getPluginImage("bg_components_list.9.png")
			.getImageData(), new Rectangle(8, 13, 32, 23));

	/**
	 * Shadow付きポップアップコンポジットです。
	 * 
	 * @param parent
	 * @param style
	 */
	public ShadowPopupComposite(Composite parent, int style) {
		super(parent, style | SWT.TRANSPARENT | SWT.NO_BACKGROUND);

		// Every click reported through EventManager reaches propertyChange.
		EventManager.addPropertyChangeListener("MOUSE_CLICKED", this);

		addPaintListener(this);

		compContents = new ScrollableComposite(this, SWT.V_SCROLL);
		// The colour and any clip region on the contents are disposed together with the contents.
		final Color contentsBackground = new Color(null, 70, 75, 77);
		compContents.setBackground(contentsBackground);
		compContents.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				contentsBackground.dispose();
				Region r = compContents.getRegion();
				if (r != null && !r.isDisposed()) {
					r.dispose();
				}
			}
		});
		// The 5-pixel inset matches half of the 10 pixels of width added for the shadow.
		compContents.setLocation(5, 0);

		items = new ArrayList<Control>();
	}

	@Override
	public void paintControl(PaintEvent e) {
		npBackground.fill(e.gc, new Rectangle(0, 0, getBounds().width, getBounds().height));
	}

	public void addItem(Control item) {
		items.add(item);

		deployItems();
	}

	public boolean contains(Control item) {
		return items.contains(item);
	}

	public void setColumnNum(int columnNum) {
		this.columnNum = columnNum;

		deployItems();
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;

		deployItems();
	}

	private void deployItems() {
		// With no items the size is left unchanged.
		if (items.size() == 0) {
			return;
		}

		if (columnNum == 1) { // 一列の場合
			// A single column takes the first item's width and stacks items with padding between
			// them: heights 20 and 30 with padding 1 go at y 0 and y 21.
			int width = items.get(0).getBounds().width;
			int height = 0;

			for (Control c : items) {
				c.setLocation(0, height);
				height += c.getBounds().height + padding;
			}

			// Drops the padding added after the last item, so that example totals 51.
			height -= padding;

			if (maxHeight < height) {
				setSize(width, maxHeight);
			} else {
				setSize(width, height);
			}
			compContents.setContentHeight(height);
			return;
		}

		// Ceiling division of the item count by the column count: 5 items in 2 columns give 4/2+1
		// = 3 rows. All cells use the first item's size.
		int rowNum = (items.size() - 1) / columnNum + 1;
		int itemWidth = items.get(0).getBounds().width;
		int itemHeight = items.get(0).getBounds().height;

		if (maxHeight < itemHeight * rowNum + (rowNum - 1) * padding) {
			setSize(itemWidth * columnNum + (columnNum - 1) * padding, maxHeight);
		} else {
			setSize(itemWidth * columnNum + (columnNum - 1) * padding, itemHeight * rowNum + (rowNum - 1) * padding);
		}
		compContents.setContentHeight(itemHeight * rowNum + (rowNum - 1) * padding);

		int index = 0;

		for (Control c : items) {
			// Item 3 in 2 columns with 40x20 items and padding 1 lands in column 1, row 1, at (41,
			// 21).
			c.setLocation(itemWidth * (index % columnNum) + (index % columnNum) * padding,
					itemHeight * (index / columnNum) + (index / columnNum) * padding);
			index++;
		}
	}

	protected Composite getContentsComposite() {
		return compContents.getContent();
	}

	@Override
	public void setSize(int width, int height) {
		// Returns early when the outer size already matches, so the clip region is not rebuilt.
		if (width + 10 == getSize().x && height + 11 == getSize().y) {
			return;
		}

		super.setSize(width + 10, height + 11);

		compContents.setSize(width, height);

		Region region = new Region();

		// Two overlapping rectangles clip one pixel from each corner of the contents; at 2 pixels
		// or less in either direction the region stays empty.
		if (height > 2 && width > 2) {
			region.add(0, 1, width, height - 2);
			region.add(1, 0, width - 2, height);
		}

		// On GTK a region hides the children of the control it is set on, so the corners stay.
		if (!"gtk".equals(SWT.getPlatform())) {
			// The previous region is disposed only after the new one is set.
			Region oldRegion = compContents.getRegion();
			compContents.setRegion(region);
			if (oldRegion != null && !oldRegion.isDisposed()) {
				oldRegion.dispose();
			}
		} else {
			region.dispose();
		}

		redraw();
	}

	public void setSize(Point size) {
		// Passes the point straight to the superclass setSize, without the shadow padding or
		// region rebuild of the override.
		super.setSize(size.x, size.y);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		// Returns early when the outer bounds already match.
		if (x - 5 == getBounds().x && y == getBounds().y && width + 10 == getBounds().width
				&& height + 11 == getBounds().height) {
			return;
		}

		// Unlike setSize, this does not rebuild the clip region.
		super.setBounds(x - 5, y, width + 10, height + 11);

		compContents.setSize(width, height);

		redraw();
	}

	@Override
	public void setBounds(Rectangle rect) {
		// Passes the rectangle to the superclass unchanged, without the shadow offset.
		super.setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	@Override
	public void setLocation(int x, int y) {
		// Moves the outer control 5 pixels left so the inset contents land at the requested x.
		super.setLocation(x - 5, y);
	}

	public void setLocation(Point location) {
		// Passes the point to the superclass unchanged, without the 5-pixel shift.
		super.setLocation(location.x, location.y);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName() == "MOUSE_CLICKED") {
			if (!Util.isAncestorControlOf(this, (Widget) evt.getOldValue())) {
				this.setVisible(false);
			}
		}
	}
}
