/*
 * Edits a component's alpha, from 0 to 255, through a slider and a percentage text box that are
 * kept in step with each other. While the slider is changing, the value is written straight onto
 * the inherited obj for a live preview, and selectionChanged then records one undoable command. A
 * typed percentage is converted to alpha and recorded as a command at once. setComponent loads the
 * current alpha into both controls and enables them only for an unlocked component.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.PropertiesText;
import brabevo.customwidgets.PropertiesTextListener;
import brabevo.customwidgets.Scale;
import brabevo.customwidgets.ScaleSelectionListener;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.gef.commands.SetPropertyCommand;
import brabevo.gef.models.ModelComponent;

public class CompositeOpacity extends PropertiesCompositeBody {
	PropertiesText textOpacity;
	Scale scale;	
	
	public CompositeOpacity(Composite parent, int style) {
		super(parent, style);
		this.setSize(290, 59);
		
		ShadowedLabel lblOpacity = new ShadowedLabel(this, SWT.NONE);
		lblOpacity.setText("Opacity:");
		lblOpacity.setAlignment(SWT.RIGHT);
		lblOpacity.setBounds(4, 20, 90, 19);
		lblOpacity.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR); 
		lblOpacity.setForeground(ApplicationUX.COLOR_TITLE_TEXT);		
		lblOpacity.setShadowLocation(0, 1);
		
		scale = new Scale(this, SWT.NONE);
		scale.setLocation(94, 20);
		scale.setMaxValue(255);
		scale.setMinValue(0);
		// This listener refers to textOpacity, which is only created further down; that works
		// because the listener runs later, on user input.
		scale.addSelectionListener(new ScaleSelectionListener() {
			@Override
			public void selectionOnChanging(int value) {
				obj.alpha = value;

				// Alpha is shown as a truncated percent: 128 gives 12800/255 = 50.
				textOpacity.setText(String.valueOf(value * 100/255));
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", obj, null);
			}
			@Override
			public void selectionChanged(int oldValue, int newValue) {
				// By now obj.alpha already holds the dragged value, so the undo value has to come
				// from the slider's own oldValue.
				View.commandStack.execute(new SetPropertyCommand(obj, "alpha", newValue, oldValue));				
			}
		});
		
		textOpacity = new PropertiesText(this, SWT.NONE);
		textOpacity.setPostfix("%");
		textOpacity.setText("100");
		textOpacity.setBounds(207, 20, 57, 19);
		textOpacity.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textOnChanging(String text) {
			}
			@Override
			public void textChanged(String text) {
				int opacity = 100;
				
				try {
					// The % unit aside, text that is not a whole number counts as 100%.
					opacity = Integer.parseInt(textOpacity.getText().replace("%", "").trim());
				} catch (NumberFormatException e) {
					// keep the default of 100%
				}
				
				if(opacity > 100)
					opacity = 100;
				else if(opacity < 0)
					opacity = 0;
				
				// Rounding up lets the percent survive the trip back: 50% gives ceil(127.5) = 128,
				// which displays as 50 again, and 1% gives 3.
				int alpha = (int) Math.ceil(opacity * 255.0 / 100.0);
				
				scale.setValue(alpha);
				
				// No command is issued when alpha is unchanged, so confirming the same text again
				// adds nothing to the undo stack.
				if(obj.alpha != alpha)
					View.commandStack.execute(new SetPropertyCommand(obj, "alpha", alpha, obj.alpha));			
			}			
		});
	}
	
	public void setComponent(ModelComponent obj)
	{
		super.setComponent(obj);
		
		scale.setValue(obj.alpha);
		textOpacity.setText(String.valueOf(obj.alpha * 100/255));
		if (obj.isLocked()){
			scale.setEnabled(false);
			textOpacity.setEnabled(false);
		}else {
			scale.setEnabled(true);
			textOpacity.setEnabled(true);
		}
	}
}
