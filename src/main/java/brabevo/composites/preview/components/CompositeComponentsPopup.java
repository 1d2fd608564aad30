/*
 * Popup menu shown beside a palette button, holding items that run handlers or open nested
 * submenus. Hiding it also hides each item's submenu. Containment checks look through the
 * submenus, so a click inside a nested menu counts as inside. A MOUSE_CLICKED event anywhere else
 * closes the popup and deselects the button stored as its caller.
 */
package brabevo.composites.preview.components;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import brabevo.composites.CompositeSplitResizeBorder;
import brabevo.composites.preview.CompositePreview;
import brabevo.customwidgets.ShadowPopupComposite;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CompositeComponentsPopup extends ShadowPopupComposite {

	CompositeComponentItem caller;

	public static final Color COLOR_SEPERATOR = new Color(null, 173, 174, 176);
	
	public CompositeComponentsPopup(Composite parent, int style) {
		super(parent, style);
		compContents.setScrollImage(new NinePatch( Util.getPluginImage("icn_scroll.9.png").getImageData(), new Rectangle(4,4,2,2)));
		compContents.setBackground(COLOR_SEPERATOR);
	}
	
	public CompositeComponentsPopupItem addItem(String text, Image icon) {
		CompositeComponentsPopupItem item = new CompositeComponentsPopupItem(getContentsComposite(), SWT.NONE);
		item.setIcon(icon);
		item.setText(text);
		addItem(item);
		return item;
	}

	public CompositeComponentsPopupItem addItem(String text, Image icon, CAbstractHandler handler) {
		CompositeComponentsPopupItem item = new CompositeComponentsPopupItem(getContentsComposite(), SWT.NONE);
		item.setIcon(icon);
		item.setText(text);
		item.setHandler(handler);
		addItem(item);
		return item;
	}	
	
	/**
	 * Uses the submenu item type, which hide, contains and propertyChange recognise so they can
	 * reach into its submenu.
	 */
	public CompositeComponentsPopupItem addItem(String text, Image icon, CompositeComponentsPopup subMenu) {
		CompositeComponentsPopupItem item = new CompositeComponentsPopupItem2(getContentsComposite(), SWT.NONE, subMenu);
		item.setIcon(icon);
		item.setText(text);
		addItem(item);
		return item;
	}
	
	public void show() 
	{
		this.setVisible(true);
	}
	
	public void hide() 
	{
		this.setVisible(false);
		
		for(Control c : items)
		{
			if(c instanceof CompositeComponentsPopupItem2)
			{
				((CompositeComponentsPopupItem2)c).subMenu.hide();
			}
		}
	}

	public CompositeComponentItem getCaller() {
		return caller;
	}

	public void setCaller(CompositeComponentItem caller) {
		this.caller = caller;
	}
	
	@Override
	public void setLocation(int x, int y) {
		int tempY = y;
		// flip the popup upwards when it would run past the split border
		if(tempY + getBounds().height > CompositeSplitResizeBorder.Y - 26) {
			// Flipping moves the popup up so that its first row ends near the caller: y 300,
			// height 200 and a 30-pixel first item give 300 - 200 + 30 + 11 = 141; at least one
			// item must exist.
			tempY = tempY - getBounds().height + items.get(0).getBounds().height + 11;
		}
		// Clamped so the popup is never placed above y 97, even when flipping would put it higher.
		if(tempY < 97)
			tempY = 97;
		super.setLocation(x, tempY);
	}
	
	@Override
	public boolean contains(Control item) {
		if(items.contains(item)) {
			return true;
		}
		
		for(Control i : items) {
			if(i instanceof CompositeComponentsPopupItem2 == true) {
				if(((CompositeComponentsPopupItem2)i).subMenu.contains(item) == true) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) 
	{		
		if(evt.getPropertyName() == "MOUSE_CLICKED") 
		{
			// The event's old value is the clicked control; a click inside this popup, on the
			// preview popup, on an item or inside a submenu leaves the popup open.
			if(Util.isAncestorControlOf(this, evt.getOldValue()))
			{
				return;
			}

			if(CompositePreview.compComponents.compPreview.equals(evt.getOldValue()))
			{
				return;
			}

			if(items.contains(evt.getOldValue())) {
				return;
			}
			
			for(Control c : items)
			{
				if(c instanceof CompositeComponentsPopupItem2)
				{
					if(((CompositeComponentsPopupItem2)c).subMenu.contains((Control)evt.getOldValue()))
					{
						return;
					}
				}
			}
			
			// Any other click closes the popup and clears the caller's selection; with a null
			// caller only the popup closes.
			setVisible(false);
			if(caller != null)
						caller.setSelect(false);
		}
	}
}
