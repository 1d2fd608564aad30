/*
 * A tab named "Calendar" that builds no option menu and otherwise relies on CompositeTabItem's
 * behaviour.
 */
package brabevo.composites.conditionalline.tabs;

import org.eclipse.swt.widgets.Composite;

public class CompositeTabCalendar extends CompositeTabItem {

	public static final String NAME = "Calendar";
	
	public CompositeTabCalendar(Composite parent, int style) {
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
