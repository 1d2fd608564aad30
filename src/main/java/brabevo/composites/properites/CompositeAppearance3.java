/*
 * Extends the plain Appearance panel to height 251 with an HSB editor at y 59, below the inherited
 * opacity editor, and forwards each model component to both through the super chain.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.gef.models.ModelComponent;

public class CompositeAppearance3 extends CompositeAppearance{
	CompositeHSB compHSB;

	public CompositeAppearance3(Composite parent, int style) {
		super(parent, style);
		setHeight(251);
		
		compHSB = new CompositeHSB(compBody, SWT.NONE);
		compHSB.setLocation(0, 59);
	}
	
	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		compHSB.setComponent(obj);
	}
}
