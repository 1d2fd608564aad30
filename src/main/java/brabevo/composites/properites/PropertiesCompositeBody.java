/*
 * Plain body container with the main background colour that stores the model component it
 * displays; subclasses place their controls on it.
 */
package brabevo.composites.properites;

import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.gef.models.ModelComponent;

public class PropertiesCompositeBody extends Composite
{
	ModelComponent obj;

	public PropertiesCompositeBody(Composite parent, int style)
	{
		super(parent, style);
		setBackground(ApplicationUX.COLOR_BG_MAIN_2);
	}

	public void setComponent(ModelComponent obj)
	{
		this.obj = obj;
	}
}
