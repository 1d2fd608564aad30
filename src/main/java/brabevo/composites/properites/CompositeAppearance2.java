/*
 * Extends the plain Appearance panel to height 112 and adds an alternate opacity editor at 0,0;
 * its field hides the inherited one, and setComponent updates both editors through the super call.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.gef.models.ModelComponent;

public class CompositeAppearance2 extends CompositeAppearance{
	CompositeOpacity2 compOpacity;

	public CompositeAppearance2(Composite parent, int style) {
		super(parent, style);
		setHeight(112);
		
		compOpacity = new CompositeOpacity2(compBody, SWT.NONE);
		compOpacity.setLocation(0,0);
	}
	
	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		compOpacity.setComponent(obj);
	}
}
