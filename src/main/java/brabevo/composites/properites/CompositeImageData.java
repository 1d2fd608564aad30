/*
 * A "Data" properties section holding a right-aligned "Data Sync:" label and a combo with three
 * image types. setComponent only passes the component to the superclass, so the combo is neither
 * filled from nor written to the model.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.customwidgets.WCombo;
import brabevo.gef.models.ModelComponent;

public class CompositeImageData extends PropertiesComposite {
	WCombo comboImageType; 
	final String[] imageType = { "Normal Image",
								 "Shortcut Image", 
								 "Notification Image" };
	public CompositeImageData(Composite parent, int style) {
		super(parent, style);
		setTitle("Data");
		
		// The body height fits one label and combo row, which sit at y 20.
		setHeight(87);
		
		ShadowedLabel lblDataSync = new ShadowedLabel(compBody, SWT.NONE);
		lblDataSync.setBounds(4, 20, 90, 19);
		lblDataSync.setText("Data Sync:");
		lblDataSync.setAlignment(SWT.RIGHT);
		lblDataSync.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblDataSync.setForeground(ApplicationUX.COLOR_TITLE_TEXT); 
		lblDataSync.setShadowLocation(0, 1);
		
		comboImageType = new WCombo(compBody, SWT.NONE);
		comboImageType.setBounds(103, 20, 161, 19);
		// No entry is selected here, and no selection listener is attached.
		comboImageType.setItems(imageType);
	}
	
	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		
	}

}
