/*
 * Language submenu with a single English row, marked as selected. It closes like the other popups
 * on selection events. When the English row is the selected item, it marks that row as selected
 * again.
 */
package brabevo.composites.titlebar.popupmenus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.Composite;

import brabevo.common.EventManager;
import brabevo.handlers.help.EnglishHandler;

public class CompositeLanguageSubmenuPoup extends AbstractCompositeTitleBarMenuPopup implements PropertyChangeListener
{
	public static final String TEXT_ENGLISH = "English";
	
	CompositeTitlebarMenuItem4 itemEnglish;
	
	public CompositeLanguageSubmenuPoup(Composite parent, int style)
	{
		super(parent, style);
		setBackground(COLOR_BACKGROUND);
		// Registers this popup for item-selection events in addition to the base constructor's
		// registration.
		EventManager.addPropertyChangeListener("CONTEXT_MENU_ITEM_SELECTED", this);
		
		// Set before the row is added, so the English item is 120 px wide.
		width = 120;
		itemEnglish = addItem4(TEXT_ENGLISH, new EnglishHandler());
		itemEnglish.setSelect(true);
	}
	
	@Override
	protected void updateItems()
	{}
	
	@Override
	public void show()
	{
		updateItems();
		setVisible(true);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// The base handling runs first and hides the popup on a selection or an outside click.
		super.propertyChange(event);
		
		if (event.getPropertyName() == "CONTEXT_MENU_ITEM_SELECTED")
		{
			// The new value is cast without a type check, so a value that is not a menu item
			// throws ClassCastException.
			CompositeTitlebarMenuItem temp = (CompositeTitlebarMenuItem) event.getNewValue();
			if (temp == itemEnglish)
			{
				// Clearing and then setting the mark on the same item leaves English selected.
				itemEnglish.setSelect(false);
				((CompositeTitlebarMenuItem4) temp).setSelect(true);
			}
		}
	}
}
