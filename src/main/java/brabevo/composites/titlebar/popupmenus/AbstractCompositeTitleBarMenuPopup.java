/*
 * Base class for the title-bar drop-down popups. Subclasses add fixed-height rows and separators.
 * Each row runs an AbstractHandler or, for the submenu row type, opens another popup of this kind.
 * show refreshes item states through the subclass's updateItems before making the popup visible,
 * and hide closes the popup together with its submenus. Both setBounds and setLocation place each
 * submenu beside its row, so submenus follow the menu when it moves, and two EventManager events
 * close the popup.
 */
package brabevo.composites.titlebar.popupmenus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import brabevo.View;
import brabevo.common.EventManager;
import brabevo.customwidgets.ShadowPopupComposite;

public abstract class AbstractCompositeTitleBarMenuPopup extends ShadowPopupComposite implements PropertyChangeListener
{
	/**
	 * Shared shortcut prefix. Subclasses concatenate it into static final shortcut strings when
	 * their classes initialize, so it must be assigned before any subclass is loaded, or those
	 * strings will begin with "null".
	 */
	public static String CTRL;
	
	/**
	 * Row width in pixels, used by addItem and addSeperator. Each item is sized once when it is
	 * added, so a subclass that narrows the width must do so before adding items.
	 */
	protected int width = 251;
	final Color COLOR_BACKGROUND = new Color(null, 213, 213, 213);
	
	public AbstractCompositeTitleBarMenuPopup(Composite parent, int style)
	{
		super(parent, style);
		padding = 0;
		EventManager.addPropertyChangeListener("CONTEXT_MENU_ITEM_SELECTED", this);
		EventManager.addPropertyChangeListener("MOUSE_CLICKED", this);
		
		getContentsComposite().setBackground(COLOR_BACKGROUND);
		
		// Starts the popup hidden. Items are added only after this constructor returns, so hide's
		// submenu loop has nothing to walk here.
		hide();
	}
	
	// Also looks into the submenus of submenu items
	public boolean contains(CompositeTitlebarMenuItem item)
	{
		for (Control control : items)
			if (control instanceof CompositeTitlebarMenuItem3)
				if (((CompositeTitlebarMenuItem3) control).getSubmenus().contains(item))
					return true;
		
		return items.contains(item);
	}
	
	/**
	 * Every row is 28 px high, which matches the row pitch the positioning loops assume. The item
	 * is then handed to the inherited addItem.
	 */
	public void addItem(CompositeTitlebarMenuItem item, AbstractHandler handler)
	{
		item.setSize(width, 28);
		item.setHandler(handler);
		addItem(item);
	}
	
	public CompositeTitlebarMenuItem addItem(String text, AbstractHandler handler)
	{
		CompositeTitlebarMenuItem item = new CompositeTitlebarMenuItem(getContentsComposite(), SWT.NONE);
		item.setText(text);
		addItem(item, handler);
		return item;
	}
	
	public CompositeTitlebarMenuItem2 addItem2(String text, String shortcut, AbstractHandler handler)
	{
		CompositeTitlebarMenuItem2 item = new CompositeTitlebarMenuItem2(getContentsComposite(), SWT.NONE);
		item.setText(text);
		item.setShortcut(shortcut);
		addItem(item, handler);
		return item;
	}
	
	/**
	 * Submenu rows get no handler. The given popup is stored on the item, where setBounds and
	 * setLocation position it, hide closes it and contains searches it.
	 */
	public CompositeTitlebarMenuItem3 addItem3(String text, AbstractCompositeTitleBarMenuPopup submenus)
	{
		CompositeTitlebarMenuItem3 item = new CompositeTitlebarMenuItem3(getContentsComposite(), SWT.NONE);
		item.setText(text);
		item.setSubmenus(submenus);
		addItem(item, null);
		return item;
	}
	
	public CompositeTitlebarMenuItem4 addItem4(String text, AbstractHandler handler)
	{
		CompositeTitlebarMenuItem4 item = new CompositeTitlebarMenuItem4(getContentsComposite(), SWT.NONE);
		item.setText(text);
		addItem(item, handler);
		return item;
		
	}
	
	public void removeItem(CompositeTitlebarMenuItem item)
	{
		items.remove(item);
		item.dispose();
	}
	
	public void removeAllItem()
	{
		// All controls are disposed first and the list is cleared only after the loop, so items is
		// not changed while it is being iterated.
		for (Control item : items)
			item.dispose();
		
		items.clear();
	}
	
	public void addSeperator()
	{
		// Separators are 1 px high, and the positioning loops count them apart from the 28 px
		// rows.
		CompositeTitlebarMenuSeperator item = new CompositeTitlebarMenuSeperator(getContentsComposite(), SWT.NONE);
		item.setSize(width, 1);
		addItem(item);
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height); // must
		
		// Rows count 28 px and separators 1 px, as in setLocation.
		int index = 0;
		// Example: in the Edit menu the Image row follows seven rows and two separators, so its
		// submenu top is y + 7 * 28 + 2 = y + 198. The counters are bumped after each item is
		// handled, so an item's offset covers only the items above it.
		int move = 0;
		for (Control item : items)
		{
			if (item instanceof CompositeTitlebarMenuItem3)
				if (((CompositeTitlebarMenuItem3) item).getSubmenus() != null)
					((CompositeTitlebarMenuItem3) item).getSubmenus().setLocation(x + width - 2, y + index * 28 + move);
			if (item instanceof CompositeTitlebarMenuSeperator)
				move++;
			else
				index++;
		}
	}
	
	@Override
	public void setBounds(Rectangle rect)
	{
		setBounds(rect.x, rect.y, rect.width, rect.height);
	}
	
	@Override
	public void setLocation(int x, int y)
	{
		// Unlike setBounds, the submenu x here comes from this popup's current bounds width minus
		// 11, not from a passed width minus 2.
		super.setLocation(x, y);
		
		int index = 0;
		int move = 0;
		for (Control item : items)
		{
			if (item instanceof CompositeTitlebarMenuItem3)
				if (((CompositeTitlebarMenuItem3) item).getSubmenus() != null)
					((CompositeTitlebarMenuItem3) item).getSubmenus().setLocation(x + getBounds().width - 11, y + index * 28 + move);
			if (item instanceof CompositeTitlebarMenuSeperator)
				move++;
			else
				index++;
		}
	}
	
	@Override
	public void setLocation(Point location)
	{
		setLocation(location.x, location.y);
	}
	
	/**
	 * Called by show just before the popup becomes visible, so enabled states reflect the
	 * application state at the moment of opening.
	 */
	protected abstract void updateItems();
	
	public void show()
	{
		updateItems();
		setVisible(true);
	}
	
	public void hide()
	{
		// A popup that is already hidden returns at once, so repeated hide calls do not walk the
		// submenus again.
		if (!getVisible())
			return;
		
		setVisible(false);
		for (Control item : items)
		{
			if (item instanceof CompositeTitlebarMenuItem3)
			{
				// Hiding a submenu cascades into that submenu's own submenu rows, and the row
				// itself is reset.
				if (((CompositeTitlebarMenuItem3) item).getSubmenus() != null)
					((CompositeTitlebarMenuItem3) item).getSubmenus().hide();
				
				((CompositeTitlebarMenuItem3) item).reset();
			}
		}
		
		// When a preview exists, its filter area is redrawn after the popup disappears.
		if (View.compPreview != null)
			View.compPreview.compFilterGef.redraw();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// An item selection always closes the menu. A click closes it unless the clicked control,
		// carried as the event's old value, is an item of this menu or of a submenu reachable
		// through contains. A click on anything that is not a menu item also closes it.
		if (event.getPropertyName() == "CONTEXT_MENU_ITEM_SELECTED")
			hide();
		else if (event.getPropertyName() == "MOUSE_CLICKED")
			if (event.getOldValue() instanceof CompositeTitlebarMenuItem)
			{
				if (!contains((CompositeTitlebarMenuItem) event.getOldValue()))
					hide();
			}
			else
				hide();
	}
}
