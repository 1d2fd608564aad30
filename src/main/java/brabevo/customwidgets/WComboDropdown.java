/*
 * A scrollable list that holds the items of a combo or a submenu and stacks them vertically. Each
 * add method creates items inside the scroll content, appends them to items and lays out the whole
 * list again. It listens for MOUSE_CLICKED events from EventManager and hides its shell when a
 * click lands outside the list, its items' owners and their submenus. The listener is removed on
 * dispose.
 */
package brabevo.customwidgets;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

import brabevo.common.EventManager;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.Util;

public class WComboDropdown extends ScrollableComposite {
	static final int ITEM_PADDING = 1;
	
	/**
	 * Items in display order; WCombo and WComboItem read and sort this list directly.
	 */
	ArrayList<WComboItem> items = new ArrayList<WComboItem>();
	
	public WComboDropdown(Composite parent, int style) {
		super(parent, style);

		EventManager.addPropertyChangeListener("MOUSE_CLICKED", this);
		getContent().setBackground(WComboItem.COLOR_BACKGROUND_NORMAL);
	}
	public WComboItem addItem(String text) {
		WComboItem item = new WComboItem(getContent(), SWT.NONE, text);
		items.add(item);
		
		deployItems();
		
		return item;
	}
	public WComboItem addItem(String text, CAbstractHandler handler) {
		WComboItem item = new WComboItem(getContent(), SWT.NONE, text, handler);
		items.add(item);
		
		deployItems();
		
		return item;
	}
	public WComboItem addItem(String text, Shell subMenu) {
		WComboItem item = new WComboItem(getContent(), SWT.NONE, text, subMenu);
		items.add(item);
		
		deployItems();
		
		return item;
	}
	public WComboItem addItem(String text, WComboDropdown subMenu) {
		WComboItem item = new WComboItem(getContent(), SWT.NONE, text, subMenu);
		items.add(item);
		
		deployItems();
		
		return item;
	}
	public ArrayList<WComboItem> addItems(String[] texts) {
		ArrayList<WComboItem> ret = new ArrayList<WComboItem>();
		for (String text : texts) {
			WComboItem item = new WComboItem(getContent(), SWT.NONE, text);
			items.add(item);
			ret.add(item);
		}
		
		deployItems();
		
		return ret;
	}
	
	private void deployItems() {
		int y = 0;
		for (WComboItem item : items) {
			// Each row is HEIGHT high with ITEM_PADDING between rows; three items sit at y 0, 29
			// and 58, giving a height of 3×28 + 2×1 = 86 once the trailing padding is removed.
			item.setBounds(0, y, getBounds().width, WComboItem.HEIGHT);
			y += WComboItem.HEIGHT + ITEM_PADDING;
		}
		// Both the widget and its scroll content take the full list height; WCombo later shrinks
		// the widget to its shell when space is short.
		setBounds(0, 0, getBounds().width, y - ITEM_PADDING);
		setContentHeight(y - ITEM_PADDING);
	}
	public boolean contains(Object item) {
		return items.contains(item);
	}
	
	//////////////////////////////////////////////////////////////////
	//
	//	Mouse events
	//
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		
		String name = evt.getPropertyName();
		
		if (name == "MOUSE_CLICKED") {
			// The clicked widget arrives as the event's old value.
			Widget comp = (Widget) evt.getOldValue();
			
			// Each return keeps the list open: a click on an item, inside this list, on an item's
			// owning combo, inside a submenu list or inside a submenu shell.
			if (contains(comp)) return;
			if (Util.isAncestorControlOf(this, comp)) return;
			for (WComboItem item : items) {
				if (item.getParent().equals(comp)) return;
				if (item.subMenu != null && item.subMenu.contains(comp)) return;
				if (item.shellSubMenu != null && Util.isAncestorControlOf(item.shellSubMenu, comp)) return;
			}
			
			if (!getShell().isDisposed()) {
				getShell().setVisible(false);
			}
		}
	}
	//
	//////////////////////////////////////////////////////////////////
	
	//////////////////////////////////////////////////////////////////
	//
	//	<<Overrides>>
	//
	@Override
	public void widgetDisposed(DisposeEvent e) {
		EventManager.removePropertyChangeListener("MOUSE_CLICKED", this);
		super.widgetDisposed(e);
	}
	//
	//////////////////////////////////////////////////////////////////
}
