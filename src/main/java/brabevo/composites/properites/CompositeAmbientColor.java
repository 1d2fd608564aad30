/*
 * A properties section titled "Appearance", 111 px tall, that places a CompositeAmbientColorBody
 * at the top of its body area.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.gef.models.ModelComponent;

public class CompositeAmbientColor extends PropertiesComposite {
	CompositeAmbientColorBody compColor;
	int nextY;
	
	public CompositeAmbientColor(Composite parent, int style) {
		super(parent, style);
		setHeight( 111 );
		
		setTitle( "Appearance" );
		int nextY = 0;
		compColor = new CompositeAmbientColorBody( compBody, SWT.NONE);
		compColor.setLocation( 0, nextY );
		nextY += compColor.getBounds().height;
	}
	
	public void setComponent( ModelComponent obj ) {
		super.setComponent(obj);
		// Passes each new component on to the body, so that its swatch clicks act on this
		// component.
		compColor.setComponent(obj);
	}
}
