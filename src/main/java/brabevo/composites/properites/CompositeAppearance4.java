/*
 * Builds on the alternate-opacity panel, resizing to 237 and placing an HSB editor at y 84;
 * setComponent reaches every inherited editor via super before updating the HSB editor.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.gef.models.ModelComponent;

public class CompositeAppearance4 extends CompositeAppearance2{
	CompositeHSB compHSB;

	public CompositeAppearance4(Composite parent, int style) {
		super(parent, style);
		setHeight(237);
		
		compHSB = new CompositeHSB(compBody, SWT.NONE);
		compHSB.setLocation(0, 84);
	}
	
	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		compHSB.setComponent(obj);
	}
}
