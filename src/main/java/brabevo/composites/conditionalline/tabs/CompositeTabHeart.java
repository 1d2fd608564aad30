/*
 * A tab named "Heart rate" that builds no option menu and otherwise relies on CompositeTabItem's
 * behaviour.
 */
package brabevo.composites.conditionalline.tabs;

import org.eclipse.swt.widgets.Composite;

public class CompositeTabHeart extends CompositeTabItem {
	
	public static final String NAME = "Heart rate";
			
	public CompositeTabHeart(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	public void createOptionMenu() {
	}

	@Override
	public String getName() {
		return NAME;
	}


}
