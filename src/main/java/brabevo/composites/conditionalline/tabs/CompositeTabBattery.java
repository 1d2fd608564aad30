/*
 * A tab for the battery-percentage condition. Its option menu has an increase item and a decrease
 * item. Choosing an item from this tab's own menu changes the conditional line mode to match.
 */
package brabevo.composites.conditionalline.tabs;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.composites.conditionalline.CompositeConditionalLine;

public class CompositeTabBattery extends CompositeTabItem {
	
	/**
	 * getName returns NAME. The two menu texts are what a selected item's text is checked against.
	 */
	public static final String NAME = "Battery %";
	public static final String MENU_ITEM_TEXT_BATTERY_INCREASE = "Battery % (Inc)";
	public static final String MENU_ITEM_TEXT_BATTERY_DECREASE = "Battery % (Dec)";
	
	CompositeTabMenuItem tabBatteryInc;
	CompositeTabMenuItem tabBatteryDec;
	
	/**
	 * The width of 140 matches the width of the option menu container.
	 */
	public CompositeTabBattery(Composite parent, int style) {
		super(parent, style);
		
		// Set tab size
		this.setSize(140, CompositeConditionalLineTabs.HEIGHT);
		
		// Hide the drop down button
		lblTabDropdown.setVisible(false);
		// Both the dropdown and the separator image are hidden, so the tab shows only its text.
		lblSeparator.setImage(null);
		
		// Set text
		this.setText(MENU_ITEM_TEXT_BATTERY_INCREASE);
		
		// Set last Mode
		lastMode = CompositeConditionalLine.ConditionalLineMode.BATTERY_INCREASE;
	}
	

	/////////////////////////////////////////////
	//  Create option menu					   //
	/////////////////////////////////////////////
	@Override
	public void createOptionMenu() {
		// The menu is built on the view's container rather than on the tab. It sits at the tab's x
		// and the conditional line's Y, starting with a height of 0.
		menuItemContainer = new CompositeTabMenuItemContainer(View.getContainer(), SWT.NONE);
		menuItemContainer.setBounds(this.getBounds().x , CompositeConditionalLine.Y, 140, 0);
	
		// Create item #1
		tabBatteryInc = new CompositeTabMenuItem(menuItemContainer, SWT.NONE);
		tabBatteryInc.setText(CompositeTabBattery.MENU_ITEM_TEXT_BATTERY_INCREASE);
		menuItemContainer.add(tabBatteryInc);
		// The increase item starts selected, which matches the starting lastMode of
		// BATTERY_INCREASE.
		tabBatteryInc.setSelect(true);
		
		// Create item #2
		tabBatteryDec = new CompositeTabMenuItem(menuItemContainer, SWT.NONE);
		tabBatteryDec.setText(CompositeTabBattery.MENU_ITEM_TEXT_BATTERY_DECREASE);
		menuItemContainer.add(tabBatteryDec);
	}
	
	
	/**
	 * Get default tab name
	 */
	public String getName() {
		return NAME;
	}

	
	/**
	 * Property changes
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// The superclass handles the event first. The check that follows ignores selections from
		// any other tab's menu.
		super.propertyChange(evt);
		
		// Capture menu item selection
		if (evt.getPropertyName() == "CONDITION_TAB_MENU_ITEM_SELECT") {
			// ignore items that do not belong to this tab's menu
			if (!menuItemContainer.menuItems.contains((CompositeTabMenuItem)evt.getNewValue()))
				return;
			
			// Any item from this menu whose text is not the increase text switches the mode to
			// BATTERY_DECREASE.
			if (((CompositeTabMenuItem)evt.getNewValue()).getText() == MENU_ITEM_TEXT_BATTERY_INCREASE)
				CompositeConditionalLine.changeMode(CompositeConditionalLine.ConditionalLineMode.BATTERY_INCREASE);
			else
				CompositeConditionalLine.changeMode(CompositeConditionalLine.ConditionalLineMode.BATTERY_DECREASE);
		}
	}
	

}
