/*
 * Defines the Timeline tab of the conditional line bar. It is a fixed 140×27 tab with no dropdown
 * arrow and no separator image, and it starts in the TIMELINE_HOUR mode. Its option menu holds one
 * preselected Timeline entry, placed directly below the tab.
 */
package brabevo.composites.conditionalline.tabs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.composites.conditionalline.CompositeConditionalLine;

public class CompositeTabTimeline extends CompositeTabItem{
	
	public static final String 	NAME	= "Timeline";
	public static final String MENU_ITEM_TEXT_TIME 			= "Timeline";
			
	CompositeTabMenuItem tabTimeline;
	CompositeTabMenuItem tabFBFAnimation;
	
	public CompositeTabTimeline(Composite parent, int style){
		super(parent, style);
		setSize(140, 27);
		lblTabDropdown.setVisible(false);
		lblSeparator.setImage(null);
		// currentText is set before setText so the stored label and the shown label start out
		// equal.
		currentText = NAME;
		setText(currentText);
		
		lastMode = CompositeConditionalLine.ConditionalLineMode.TIMELINE_HOUR;
	}
	
	@Override
	public void createOptionMenu(){
		menuItemContainer = new CompositeTabMenuItemContainer(View.getContainer(), SWT.NONE);
		// The container is pinned to the tab's current x and the bar's shared Y, and is 140 wide
		// to match the tab, with a starting height of zero.
		menuItemContainer.setBounds(getBounds().x, CompositeConditionalLine.Y, 140, 0);
		
		tabTimeline = new CompositeTabMenuItem(menuItemContainer, SWT.NONE);
		tabTimeline.setText(MENU_ITEM_TEXT_TIME);
		menuItemContainer.add(tabTimeline);
		
		// The menu has only this one entry, so it is selected as soon as it is created.
		tabTimeline.setSelect(true);
	}
	
	@Override
	public String getName(){
		return NAME;
	}
}
