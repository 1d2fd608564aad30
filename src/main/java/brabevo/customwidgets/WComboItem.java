/*
 * One row of a combo dropdown, painted with its text, a mark when selected and an arrow when it
 * opens a submenu. Hovering highlights the row, clears the highlight on other rows and opens its
 * submenu shell beside it. Releasing the mouse on a row without a submenu runs its handler,
 * selects the row in the owning combo, notifies listeners and closes the list. setParent must be
 * called before any hover, since hovering reads the combo's dropdown.
 */
package brabevo.customwidgets;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import brabevo.Application;
import brabevo.common.ApplicationUX;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.Util;

public class WComboItem extends WCanvas {
	public static final int HEIGHT = 28;
	public static final int SELECT_ARROW_WIDTH = 12;
	public static final Color COLOR_BACKGROUND_NORMAL = new Color(null, 193, 196, 196);
	public static final Color COLOR_BACKGROUND_FOCUS = new Color(null, 100, 173, 204);
	
	/** The item's associating text */
	String text = "";
	/** Is the mouse over this item */
	boolean mouseOver = false;
	/** Is this item selected */
	boolean selected = false;
	
	static final Image IMAGE_SELECT_NORMAL = Util.getPluginImage("icn_text_select.png");
	static final Image IMAGE_SELECT_FOCUS = Util.getPluginImage("icn_text_focus.png");
	static final Image IMAGE_ARROW_NORMAL = Util.getPluginImage("btn_arrow_more_nor.png");
	static final Image IMAGE_ARROW_FOCUS = Util.getPluginImage("btn_arrow_more_over.png");
	
	/** The parent ComboBox that this item belongs to */
	WCombo parent;
	/** The handler object to handle the event when this item chosen */
	CAbstractHandler handler;
	/** The context menu object to show all items in this menu */
	WComboDropdown subMenu;
	/** The Shell object shown as this item's sub menu */
	Shell shellSubMenu;
	
	
	public WComboItem(Composite parent, int style, String text) {
		super(parent, style);
		setText(text);
		setBackground(COLOR_BACKGROUND_NORMAL);
		setBackgroundMode(SWT.INHERIT_FORCE);
		setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		
		addPaintListener(this);
		addMouseListener(this);
		addMouseTrackListener(this);
	}
	public WComboItem(Composite parent, int style, String text, CAbstractHandler handler) {
		this(parent, style, text);
		this.handler = handler;
	}
	public WComboItem(Composite parent, int style, String text, Shell shellSubMenu) {
		this(parent, style, text);
		this.shellSubMenu = shellSubMenu;
	}
	public WComboItem(Composite parent, int style, String text, WComboDropdown subMenu) {
		this(parent, style, text);
		this.subMenu = subMenu;
		// Wrapping a WComboDropdown also records its shell, so the arrow, hover and release logic
		// handle both kinds of submenu through shellSubMenu.
		this.shellSubMenu = subMenu.getShell();
	}
	@Override
	public void paintControl(PaintEvent e) {
		if (mouseOver) {
			if (shellSubMenu != null) {
				e.gc.drawImage(IMAGE_ARROW_FOCUS, getBounds().width - 20, 10);
			}
			if (selected) {
				e.gc.drawImage(IMAGE_SELECT_FOCUS, 4, (getBounds().height - SELECT_ARROW_WIDTH) / 2);
			}
			e.gc.setForeground(ApplicationUX.COLOR_COMBOBOX_ITEM_ENTER_TXT);
		} else {
			if (shellSubMenu != null) {
				e.gc.drawImage(IMAGE_ARROW_NORMAL, getBounds().width - 20, 10);
			}
			if (selected) {
				e.gc.drawImage(IMAGE_SELECT_NORMAL, 4, (getBounds().height - SELECT_ARROW_WIDTH) / 2);
			}
			e.gc.setForeground(ApplicationUX.COLOR_COMBOBOX_ITEM_EXIT_TXT);
		}
		e.gc.setFont(getFont());
		Point extent = e.gc.stringExtent(text);
		// Text starts at x 20, leaving room for the selection mark drawn at x 4, and is centred
		// vertically.
		e.gc.drawText(text, 20, (getBounds().height - extent.y) / 2, true);
	}
	//////////////////////////////////////////////////////////////////
	//
	//	Mouse events
	//
	@Override
	public void mouseEnter(MouseEvent e) {
		if (shellSubMenu != null) {
			int x = toDisplay(0, 0).x;
			int y = toDisplay(0, 0).y;
			int width = getBounds().width;
			int height = getBounds().height;
			Rectangle mainShellRect = Application.getMainShell().getBounds();
			Rectangle subMenuRect = shellSubMenu.getBounds();
			
			int subMenuX;
			int subMenuY;
			
			// The submenu opens to the right, overlapping by 1 pixel, if it ends before the main
			// shell's right edge, otherwise to the left. Vertically it aligns with the item's top
			// if it fits above the main shell's bottom; otherwise its bottom lines up with the
			// item's bottom.
			if (x + width + subMenuRect.width < mainShellRect.x + mainShellRect.width) {
				subMenuX = x + width - 1;
			} else {
				subMenuX = x - subMenuRect.width + 1;
			}
			if (y + subMenuRect.height < mainShellRect.y + mainShellRect.height) {
				subMenuY = y;
			} else {
				subMenuY = y - subMenuRect.height + height;
			}
			
			shellSubMenu.setLocation(subMenuX, subMenuY);
			shellSubMenu.setVisible(true);
			shellSubMenu.open();
		}
		for (WComboItem item : parent.dropdown.items) {
			// Other top-level items lose their highlight and their submenu shells close, except
			// the item whose submenu holds this row, so entering a submenu row keeps its owner
			// open.
			if (!this.equals(item) && !(item.subMenu != null && item.subMenu.contains(this))) {
				item.mouseOver = false;
				item.setBackground(WComboItem.COLOR_BACKGROUND_NORMAL);
				item.redraw();
				if (item.shellSubMenu != null) item.shellSubMenu.setVisible(false);
			}
			if (item.subMenu != null) {
				for (WComboItem i : item.subMenu.items) {
					// Rows inside submenus are cleared too whenever this is not their owning item;
					// this row's own highlight is set again below.
					if (!this.equals(item)) {
						i.mouseOver = false;
						i.setBackground(WComboItem.COLOR_BACKGROUND_NORMAL);
						i.redraw();
					}
				}
			}
		}
		mouseOver = true;
		setBackground(COLOR_BACKGROUND_FOCUS);
		redraw();
	}
	@Override
	public void mouseUp(MouseEvent e) {
		// Only a release inside the bounds counts, so dragging off the item cancels the
		// choice.
		if (e.x >= 0 && e.x < getBounds().width && e.y >= 0 && e.y < getBounds().height) {
			if (shellSubMenu != null) {
				shellSubMenu.setVisible(true);
				shellSubMenu.open();
			} else {
				if (handler != null) {
					try {
						// The handler receives a null event; a failure is only printed and the
						// item is still selected.
						handler.execute(null);
					} catch (ExecutionException ex) {
						ex.printStackTrace();
					}
				}
				parent.selectItem(this, true);
				parent.setDropdownVisible(false);
				reset();
			}
		}
		redraw();
	}
	//
	//////////////////////////////////////////////////////////////////
	
	//////////////////////////////////////////////////////////////////
	//
	//	Getters and Setters
	//
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
		redraw();
	}
	@Override
	public WCombo getParent() {
		// Covariant override returning the owning combo; WComboDropdown compares it with clicked
		// widgets so that a click on the combo field does not hide the list there.
		return parent;
	}
	public void setParent(WCombo parent) {
		this.parent = parent;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
		redraw();
	}
	public boolean isSelected() {
		return selected;
	}
	/**
	 * Clears hover state and background and hides any submenu shell, recursing into WComboDropdown
	 * submenu rows; the selected flag is kept.
	 */
	public void reset() {
		mouseOver = false;
		setBackground(WComboItem.COLOR_BACKGROUND_NORMAL);
		if (subMenu != null) {
			for (WComboItem item : subMenu.items) {
				item.reset();
			}
		}
		if (shellSubMenu != null) {
			shellSubMenu.setVisible(false);
		}
	}
	//
	//////////////////////////////////////////////////////////////////
}
