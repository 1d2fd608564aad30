/*
 * Defines the Water tab, which keeps the base tab's size and label setup, reports Water as its
 * name and builds no option menu.
 */
package brabevo.composites.conditionalline.tabs;

import org.eclipse.swt.widgets.Composite;

public class CompositeTabWater extends CompositeTabItem{

	public static final String NAME = "Water";
	
	public CompositeTabWater(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	public void createOptionMenu() {}

	@Override
	public String getName() {
		return NAME;
	}

}
