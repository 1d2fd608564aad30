/*
 * A single-line text field with a dropdown list of items shown in its own borderless shell. Items
 * live in a WComboDropdown held by this combo. Each add method creates the item there and points
 * it back at this combo, which items need in order to select themselves and close the list.
 * Clicking the field toggles the list. Picking an item sets the text and notifies the registered
 * WComboSelectionChangedListener objects, and pressing Enter notifies them with the typed text.
 */
package brabevo.customwidgets;

import java.util.ArrayList;
import java.util.Comparator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import brabevo.Application;
import brabevo.common.ApplicationUX;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.Util;

public class WCombo extends WStyledText implements PaintListener, MouseListener, KeyListener {
	/**
	 * Row height of the field, used when placing the dropdown below or above it.
	 */
	public static final int HEIGHT = 19;
	
	static final int DROPDOWN_PADDING = 6;
	static final int ITEM_PADDING = 1;
	
	/** List of non-UI components that listened from this combo*/
	ArrayList<WComboSelectionChangedListener> listeners = new ArrayList<WComboSelectionChangedListener>();
	
	Shell shellDropdown;
	WComboDropdown dropdown;
	
	static final Image IMAGE_DROPDOWN_ARROW = Util.getPluginImage("btn_dropdown.png");
	
	static final Color COLOR_FOREGROUND_NORMAL = ApplicationUX.COLOR_WHITE;
	static final Color COLOR_FOREGROUND_DISABLED = new Color(null, 128, 128, 128);
	static final Color COLOR_BACKGROUND_NORMAL = new Color(null, 40, 40, 40);
	static final Color COLOR_BACKGROUND_DISABLED = new Color(null, 113, 116, 117);
	
	
	public WCombo(Composite parent, int style) {
		super(parent, style | SWT.SINGLE);
		
		setForeground(ApplicationUX.COLOR_WHITE);
		setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		
		addPaintListener(this);
		addMouseListener(this);
		addKeyListener(this);
		
		setForeground(ApplicationUX.COLOR_COMBOBOX_TXT);
		setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		setLeftMargin(8);
		// The right margin keeps typed text clear of the arrow image drawn 18 pixels from the
		// right edge.
		setRightMargin(22);
		
		// The dropdown shell is a child of this combo's shell, and goes with the combo.
		shellDropdown = new Shell(getShell(), SWT.NO_TRIM | SWT.TOOL);
		dropdown = new WComboDropdown(shellDropdown, SWT.V_SCROLL);
		setDropdownVisible(false);
		// The dropdown shell belongs to the combo's shell rather than to the combo, so it is
		// disposed here explicitly along with the combo.
		addDisposeListener(e -> shellDropdown.dispose());
	}
	public WCombo(Composite parent, int style, String[] texts) {
		this(parent, style);
		addItems(texts);
	}
	@Override
	public void paintControl(PaintEvent e) {
		e.gc.drawImage(IMAGE_DROPDOWN_ARROW, getBounds().width - 18, 4);
	}
	@Override
	public void mouseUp(MouseEvent e) {
		if (shellDropdown.isVisible()) {
			setDropdownVisible(false);
		} else {
			setDropdownVisible(true);
		}
	}
	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}
	@Override
	public void mouseDown(MouseEvent e) {
	}
	@Override
	public void keyPressed(KeyEvent e) {
		// Enter reports whatever is in the field, typed or chosen, to every listener.
		if (e.character == SWT.CR || e.character == SWT.LF) {
			for (WComboSelectionChangedListener listener : listeners) {
				listener.selectionChanged(getText());
			}
		}
	}
	@Override
	public void keyReleased(KeyEvent e) {
	}
	@Override			
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Keeps the dropdown and every item as wide as the field; the dropdown's height is left
		// unchanged.
		dropdown.setSize(width, dropdown.getBounds().height);
		for (WComboItem item : dropdown.items) {
			item.setSize(width, WComboItem.HEIGHT);
		}
		redraw();
	}
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			setForeground(COLOR_FOREGROUND_NORMAL);
			setBackground(COLOR_BACKGROUND_NORMAL);
		} else {
			setForeground(COLOR_FOREGROUND_DISABLED);
			setBackground(COLOR_BACKGROUND_DISABLED);
		}
		redraw();
	}
	/**
	 * Clears the selection mark on top-level items and on one level of submenu items.
	 */
	public void deselectAll() {
		for (WComboItem item : dropdown.items) {
			item.setSelected(false);
			if (item.subMenu != null) {
				for (WComboItem i : item.subMenu.items) {
					i.setSelected(false);
				}
			}
		}
	}
	public void selectItem(WComboItem item, boolean notify) {
		// An unknown text yields a null item from findItem, so selecting it does nothing.
		if (item == null) return;
		setText(item.getText());
		deselectAll();
		item.setSelected(true);
		
		if (notify) {
			for (WComboSelectionChangedListener listener : listeners) {
				listener.selectionChanged(getText());
			}
		}
	}
	public void selectItem(String text, boolean notify) {
		selectItem(findItem(text), notify);
	}
	public void selectItem(String text) {
		selectItem(findItem(text), false);
	}
	/**
	 * Checks each item in order and then its submenu, returning the first exact text match, or
	 * null.
	 */
	public WComboItem findItem(String text) {
		for (WComboItem item : dropdown.items) {
			if (item.getText().equals(text)) {
				return item;
			} else if (item.subMenu != null) {
				for (WComboItem i : item.subMenu.items) {
					if (i.getText().equals(text)) {
						return i;
					}
				}
			}
		}
		return null;
	}
	@Override
	public void setText(String text) {
		super.setText(text);
	}
	public WComboItem addItem(String text) {
		WComboItem item = dropdown.addItem(text);
		item.setParent(this);
		return item;
	}
	public WComboItem addItem(String text, CAbstractHandler handler) {
		WComboItem item = dropdown.addItem(text, handler);
		item.setParent(this);
		return item;
	}
	public WComboItem addItem(String text, Shell subMenu) {
		WComboItem item = dropdown.addItem(text, subMenu);
		item.setParent(this);
		return item;
	}
	public WComboItem addItem(String text, WComboDropdown subMenu) {
		WComboItem item = dropdown.addItem(text, subMenu);
		// Submenu items also get this combo as parent, so choosing one selects it here.
		for (WComboItem i : subMenu.items) {
			i.setParent(this);
		}
		item.setParent(this);
		return item;
	}
	public void addItems(String[] texts) {
		for (WComboItem item : dropdown.addItems(texts)) {
			item.setParent(this);
		}
	}
	public void setItems(String[] texts) {
		deleteAllItems();
		addItems(texts);
		// The first entry, if any, is selected without notifying listeners.
		if (texts.length > 0)
			selectItem(texts[0], false);
	}
	public void deleteAllItems() {
		// Items are disposed before the list is cleared so their widgets leave the dropdown too.
		for (int i = 0; i < dropdown.items.size(); i++) {
			dropdown.items.get(i).dispose();
		}
		dropdown.items.clear();
	}
	public void setDropdownVisible(boolean visible) {
		// Hiding resets every item, which clears hover colours and closes any open submenu shells.
		if (!visible) {
			shellDropdown.setVisible(false);
			for (WComboItem item : dropdown.items) {
				item.reset();
			}
		} else {
			int x = toDisplay(0, 0).x;
			int y = toDisplay(0, 0).y;
			int width = dropdown.getBounds().width;
			int height = dropdown.getContent().getBounds().height;
			Rectangle mainShellRect = Application.getMainShell().getBounds();
			// Placement, in display coordinates, follows three steps. The list goes below the
			// field if it fits above the main shell's bottom edge, else above the field if it fits
			// below the shell's top. Otherwise it goes on the side with more room, its height
			// trimmed to fit with a 5-pixel margin. Example: shell y 0, height 600, field at y
			// 500, list height 200. 500+19+200+6 = 725 does not fit, but 500-200-6 = 294 > 0, so
			// the list starts at y 294.
			if (y + HEIGHT + height + DROPDOWN_PADDING < mainShellRect.y + mainShellRect.height) {
				y += HEIGHT + DROPDOWN_PADDING;
			} else {
				if (y - height - DROPDOWN_PADDING > mainShellRect.y) {
					y -= height + DROPDOWN_PADDING;
				} else {
					if (y - mainShellRect.y < mainShellRect.height - y - HEIGHT) {
						y += HEIGHT + DROPDOWN_PADDING;
						height = (mainShellRect.y + mainShellRect.height) - y - 5;
					} else {
						height = y - mainShellRect.y - DROPDOWN_PADDING - 5;
						y = mainShellRect.y + 5;
					}
				}
			}
			
			// The dropdown fills its shell; when the height was trimmed above, its content is
			// taller than the view.
			dropdown.setBounds(0, 0, width, height);
			shellDropdown.setBounds(x, y, width, height);
			
			shellDropdown.setVisible(true);
			shellDropdown.open();
		}
	}
	public void sortItems() {
		// Orders items by text, except that an item with the text "Sync to Device" sorts first.
		Comparator<WComboItem> comparator = new Comparator<WComboItem>() {
			public int compare(WComboItem arg0, WComboItem arg1) {
				if (arg0.getText().equals("Sync to Device")) {
					return -1;
				} else if (arg1.getText().equals("Sync to Device")) {
					return 1;
				} else {
					return arg0.getText().compareTo(arg1.getText());
				}
			}
		};
		dropdown.items.sort(comparator);
		String[] texts = new String[dropdown.items.size()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = dropdown.items.get(i).getText();
		}
		// The sorted texts are rebuilt as plain items through setItems, which also selects the
		// first one without notifying.
		setItems(texts);
	}
	/** Gets the SelectionChanged listener to notify non-UI components that there's changes from this combo */
	public ArrayList<WComboSelectionChangedListener> getSelectionChangedListener() {
		return listeners;
	}
	/** Adds a SelectionChanged listener to notify non-UI components that there's changes from this combo */
	public void addSelectionChangedListener(WComboSelectionChangedListener listener) {
		// A listener already registered is not added again.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	/** Removes a SelectionChanged listener */
	public void removeSelectionChangedListener(WComboSelectionChangedListener listener) {
		listeners.remove(listener);
	}
}
