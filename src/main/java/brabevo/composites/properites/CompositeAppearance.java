/*
 * Gives a panel titled Appearance, height 87, holding one opacity editor at the body's top-left;
 * setComponent updates the base panel first, then passes the same component to that editor.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.gef.models.ModelComponent;

public class CompositeAppearance extends PropertiesComposite{
	CompositeOpacity compOpacity;

	public CompositeAppearance(Composite parent, int style) {
		super(parent, style);
		setHeight(87);
		this.setTitle("Appearance");
		
		compOpacity = new CompositeOpacity(compBody, SWT.NONE);
		compOpacity.setLocation(0,0);
	}
	
	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		compOpacity.setComponent(obj);
	}
}
