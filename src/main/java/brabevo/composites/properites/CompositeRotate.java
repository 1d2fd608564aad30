/*
 * Rotation section of the properties panel, editing the angle of the component held by
 * PropertiesComposite. When the field reports a finished edit, the text is parsed, rounded to one
 * decimal, and wrapped by 360; the stored angle is wrapped the same way. Non-numeric text is
 * ignored. Changes go through View.commandStack. For ModelHands, the rotate start and end angles
 * are shifted by the difference. A SetAngleCommand is issued only when the wrapped angles differ.
 * setComponent loads the angle and disables the field for locked components.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.PropertiesText;
import brabevo.customwidgets.PropertiesTextListener;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.gef.commands.SetAngleCommand;
import brabevo.gef.commands.SetPropertyCommand;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelHands;
import brabevo.gef.models.ModelRotate;
import brabevo.utils.Util;

public class CompositeRotate extends PropertiesComposite {
	PropertiesText textAngle;
	public CompositeRotate(Composite parent, int style) {
		super(parent, style);
		setHeight(87);
		setTitle("Rotate");

		textAngle = new PropertiesText(compBody, SWT.NONE);
		textAngle.setBounds(103, 20, 57, 19);
		textAngle.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textOnChanging(String text) {
			}

			@Override
			public void textChanged(String text) {
				double valueAngle;
				try{
					// One-decimal rounding: 12.34 becomes round(123.4)/10.0, which is 12.3.
					valueAngle = Math.round( Double.parseDouble(textAngle.getText())*10)/10.0;
				}
				catch(NumberFormatException e){
					return;
				}
				
				double oldAngle = obj.angle;
				ModelRotate rot = new ModelRotate(obj.rotate);
				
				// Java's % keeps the sign, so negatives are shifted up by 360. Examples: -30
				// becomes 330, 370 becomes 10, and -360 gives 360.0.
				if(valueAngle<0){
					valueAngle = 360 + (Math.round( (valueAngle%360.0) *10)/10.0);
				}
				else{
					valueAngle = Math.round( (valueAngle%360.0) *10)/10.0;
				}
				
				// The stored angle is wrapped the same way, so a stored 390 and a typed 30 compare
				// as equal.
				if(oldAngle<0){
					oldAngle = 360 + (Math.round( (oldAngle%360.0) *10)/10.0);
				}
				else{
					oldAngle = Math.round( (oldAngle%360.0) *10)/10.0;
				}
				
				// The difference is not taken the short way round. Old 350 and new 10 give -340,
				// not +20.
				double diffAngle = valueAngle - oldAngle;
				
				
				// Hands also keep a start/end range in rotate. Both ends move by diffAngle so the
				// range turns with the angle.
				if(obj instanceof ModelHands){
					rot.startAngle = rot.startAngle + diffAngle;
					rot.endAngle = rot.endAngle + diffAngle;
					
			    	View.commandStack.execute(new SetPropertyCommand(obj, "rotate", rot) );
				}
		    	
				if(oldAngle!=valueAngle){
					View.commandStack.execute(new SetAngleCommand(obj, oldAngle, valueAngle) );
				}
			}
		});

		ShadowedLabel lblAngle = new ShadowedLabel(compBody, SWT.NONE);
		lblAngle.setBounds(44, 20, 50, 19);
		lblAngle.setText("Angle:");
		lblAngle.setAlignment(SWT.RIGHT);
		lblAngle.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblAngle.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblAngle.setShadowLocation(0, 1);
		
		Label lblAngleIcon = new Label(compBody, SWT.NONE);
		lblAngleIcon.setImage(Util.getPluginImage("icn_rotate_angle.png"));
		lblAngleIcon.setBounds(161, 20, 12, 12);		
	}

	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		
		// Shows the stored angle as it is, without wrapping, for example "45.0".
		textAngle.setText(String.valueOf(obj.angle));
		
		if(obj.isLocked()){
			textAngle.setEnabled(false);
		}
		else{
			textAngle.setEnabled(true);
		}
	}

}
