/*
 * Defines the Steps % tab of the conditional line bar. It is a fixed 140×27 tab with no dropdown
 * arrow and no separator image, and it starts in the WORKOUT_PEDOMETER mode. Its option menu holds
 * one preselected pedometer entry, placed directly below the tab.
 */
package brabevo.composites.conditionalline.tabs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.composites.conditionalline.CompositeConditionalLine;

public class CompositeTabWorkout extends CompositeTabItem{
	
	public static final String 	NAME	= "Steps %";
	public static final String MENU_ITEM_TEXT_WORKOUT_PEDOMETER 	= "Steps %";
		
	CompositeTabMenuItem tabPedometer;
	
	public CompositeTabWorkout(Composite parent, int style){
		super(parent, style);
		setSize(140, 27);
		lblTabDropdown.setVisible(false);
		lblSeparator.setImage(null);
		setText(NAME);
		
		// The pedometer mode is the starting mode, matching the single entry that createOptionMenu
		// builds.
		lastMode = CompositeConditionalLine.ConditionalLineMode.WORKOUT_PEDOMETER;
	}
	
	@Override
	public void createOptionMenu(){
		menuItemContainer = new CompositeTabMenuItemContainer(View.getContainer(), SWT.NONE);
		// The menu is placed at the tab's x and the bar's shared Y, 140 wide like the tab, with
		// zero starting height.
		menuItemContainer.setBounds(getBounds().x, CompositeConditionalLine.Y, 140, 0);
		
		tabPedometer = new CompositeTabMenuItem(menuItemContainer, SWT.NONE);
		tabPedometer.setText(MENU_ITEM_TEXT_WORKOUT_PEDOMETER);
		menuItemContainer.add(tabPedometer);
		
		// The one entry starts selected because there is nothing else to choose.
		tabPedometer.setSelect(true);
	}
	
	@Override
	public String getName(){
		return NAME;
	}
}
