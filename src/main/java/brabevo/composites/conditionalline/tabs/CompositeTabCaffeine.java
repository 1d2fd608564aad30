/*
 * A tab named "Caffeine" that builds no option menu and otherwise relies on CompositeTabItem's
 * behaviour.
 */
package brabevo.composites.conditionalline.tabs;

import org.eclipse.swt.widgets.Composite;

public class CompositeTabCaffeine extends CompositeTabItem {
	
	public static final String NAME = "Caffeine";
			
	public CompositeTabCaffeine(Composite parent, int style) {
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
