/*
 * Shows and edits a component's X and Y position, each either in pixels or as a percentage of 360,
 * with one button per axis to switch units. Shown values are absolute: when the component belongs
 * to a group that has a rectangle, the group's origin is added for display and subtracted again
 * before an entry is stored. A committed entry becomes a SetRectangleCommand that changes only
 * that axis and keeps size and the other axis as read from obj.getRectangle(). setComponent
 * refreshes both fields in the current units and enables them only for an unlocked component.
 */
package brabevo.composites.properites;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.CommonButton;
import brabevo.customwidgets.PropertiesText;
import brabevo.customwidgets.PropertiesTextListener;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.gef.commands.SetRectangleCommand;
import brabevo.gef.models.ModelComponent;

public class CompositePlacement extends PropertiesComposite {
	Label lblPx;
	Label lblPy;
	PropertiesText textPlacementX;
	PropertiesText textPlacementY;
	
	CommonButton btnXUnit;
	CommonButton btnYUnit;
	
	/**
	 * These are the unit modes, one per axis. setComponent does not reset them, so a chosen unit
	 * carries over to the next component shown.
	 */
	boolean isPersentX = false;
	boolean isPersentY = false;
	
	int valueXChecker;
	int valueYChecker;
	
	
	public CompositePlacement(Composite parent, int style) {
		super(parent, style);
		this.setHeight(112);
		this.setTitle("Placement");
		
		ShadowedLabel lblX = new ShadowedLabel(compBody, SWT.NONE);
		lblX.setBounds(44, 20, 50, 19);
		lblX.setText("X:");
		lblX.setAlignment(SWT.RIGHT);
		lblX.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR); 
		lblX.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblX.setShadowLocation(0, 1);
		
		textPlacementX = new PropertiesText(compBody, SWT.NONE);
		textPlacementX.setPostfix("px");
		textPlacementX.setBounds(103, 20, 121, 19);
		textPlacementX.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textOnChanging(String text) {
			}
			@Override
			public void textChanged(String text) {
				int valueX = 0;
				try{
					// Percent becomes pixels by integer math: 50% gives 18000/100 = 180 px, and
					// 28% gives 10080/100 = 100 px. Text that is not a whole number returns early
					// and leaves the model as it was.
					valueX = Integer.parseInt(textPlacementX.getText());
					if(isPersentX){
						valueX = valueX*360/100;
					}
				}catch (NumberFormatException e) {
					return;
				}
				
				// This converts back to group-relative coordinates: with the group at x = 40, an
				// entry of 180 stores 140. The command is issued only when that result differs
				// from the current x.
				valueX -= offsetX();
				if(obj.rect.x != valueX)
					View.commandStack.execute(new SetRectangleCommand(obj, new Rectangle(valueX, obj.getRectangle().y, obj.getRectangle().width, obj.getRectangle().height)));
			}
		});
		
		btnXUnit = new CommonButton(compBody, SWT.NONE);
		btnXUnit.setBounds(230, 19, 35, 21);
		btnXUnit.setText("px");
		btnXUnit.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// Toggling only rewrites the text from obj.rect.x plus any group offset and never changes the model. 100
				// px shows as 10000/360 = 27%.
				isPersentX = !isPersentX;
				if(isPersentX){
					btnXUnit.setText("%");
					textPlacementX.setPostfix("%");
//					Change Px to % on X
					textPlacementX.setText(String.valueOf(((obj.rect.x + offsetX())*100)/360));
				}else{
					btnXUnit.setText("px");
					textPlacementX.setPostfix("px");
//					Change % to Px on X
					textPlacementX.setText(String.valueOf(obj.rect.x + offsetX()));
				}
			}
		});
		
		ShadowedLabel lblY = new ShadowedLabel(compBody, SWT.NONE);
		lblY.setBounds(44, 45, 50, 19);
		lblY.setText("Y:");
		lblY.setAlignment(SWT.RIGHT);
		lblY.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR); 
		lblY.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblY.setShadowLocation(0, 1);
		
		
		textPlacementY = new PropertiesText(compBody, SWT.NONE);
		textPlacementY.setBounds(103, 45, 121, 19);
		textPlacementY.setPostfix("px");
		textPlacementY.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textOnChanging(String text) {
			}
			@Override
			public void textChanged(String text) {
				int valueY = 0;
				try{
					// The same percent conversion and group offset as for the X field, applied to
					// y.
					valueY = Integer.parseInt(textPlacementY.getText());
					if(isPersentY){
						valueY = valueY*360/100;
					}
				}catch (NumberFormatException e) {
					return;
				}
				
				valueY -= offsetY();
				if(obj.rect.y != valueY)
					View.commandStack.execute(new SetRectangleCommand(obj, new Rectangle(obj.getRectangle().x, valueY, obj.getRectangle().width, obj.getRectangle().height)));
			}
		});
		
		btnYUnit = new CommonButton(compBody, SWT.NONE);
		btnYUnit.setBounds(230, 44, 35, 21);
		btnYUnit.setText("px");
		// Mirrors the X toggle: only the shown text and postfix change, never the model.
		btnYUnit.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
//				Change Px to % on Y or % to Px on Y
				isPersentY = !isPersentY;
				if(isPersentY){
					btnYUnit.setText("%");
					textPlacementY.setPostfix("%");
//					Change Px to % on Y
					textPlacementY.setText(String.valueOf(((obj.rect.y + offsetY())*100)/360));
				}else{
					btnYUnit.setText("px");
					textPlacementY.setPostfix("px");
//					Change % to Px on Y
					textPlacementY.setText(String.valueOf(obj.rect.y + offsetY()));
				}
			}
		});
		
	}
	
	/**
	 * The group origin to add or subtract, or 0 when the component has no group or its group has
	 * no rectangle.
	 */
	private int offsetX() {
		return (obj.group != null && obj.group.rect != null) ? obj.group.rect.x : 0;
	}
	
	private int offsetY() {
		return (obj.group != null && obj.group.rect != null) ? obj.group.rect.y : 0;
	}
	
	public void setComponent(ModelComponent obj)
	{
		super.setComponent(obj);
		
		// Without a rectangle nothing is refreshed, including the enabled state, so the fields
		// keep whatever the previous component left in them.
		if(obj.rect != null)
		{
			int x, y;
			if(obj.group != null && obj.group.rect != null)
			{
				x = obj.rect.x + obj.group.rect.x;
				y = obj.rect.y + obj.group.rect.y;
			}
			else
			{
				x = obj.rect.x;
				y = obj.rect.y;
			}
			if(isPersentX){
				// This rounds up, unlike the toggle's integer division: 100 px shows here as
				// ceil(27.78) = 28, but as 27 after a toggle.
				textPlacementX.setText(String.valueOf((int)Math.ceil((double)x*100/360f)));
			}else{
				textPlacementX.setText(String.valueOf(x));
			}
			
			if(isPersentY){
				textPlacementY.setText(String.valueOf((int)Math.ceil((double)y*100/360f)));
			}else{
				textPlacementY.setText(String.valueOf(y));
			}
			
			if(obj.isLocked()){
				textPlacementX.setEnabled(false);
				textPlacementY.setEnabled(false);
			} else {
				textPlacementX.setEnabled(true);
				textPlacementY.setEnabled(true);
			}
		}
	}
}
