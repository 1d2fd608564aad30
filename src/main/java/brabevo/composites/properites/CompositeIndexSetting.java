/*
 * A properties panel for a ModelIndex: an index type preset, rotation range, number of spaces and
 * pivot X/Y. Each edit handler casts the inherited obj to ModelIndex and applies changes through
 * View.commandStack as SetIndexCommand or SetPropertyCommand, so setComponent must have been
 * called with a ModelIndex before any edit. setComponent fills the fields from the model. Pivot
 * fields show absolute coordinates, with the group rectangle origin added, while the model stores
 * pivots relative to that origin, and the pivot handlers subtract it again.
 */
package brabevo.composites.properites;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.CommonButton;
import brabevo.customwidgets.PropertiesText;
import brabevo.customwidgets.PropertiesTextListener;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.customwidgets.WCombo;
import brabevo.customwidgets.WComboSelectionChangedListener;
import brabevo.gef.commands.SetIndexCommand;
import brabevo.gef.commands.SetPropertyCommand;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelIndex;
import brabevo.gef.models.ModelRotate;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CompositeIndexSetting extends PropertiesComposite {
	WCombo comboIndexType;
	PropertiesText textRange;
	PropertiesText textNumber;
	PropertiesText textPivotX;
	PropertiesText textPivotY;
	CommonButton btnPivotXUnit;
	CommonButton btnPivotYUnit;
	boolean pixelPivotX = false;
	boolean pixelPivotY = false;
	final String[] indexType = { "Hour",
								 "Minute/Second" ,
								 "Custom" } ;
	final Image imgButton = Util.getPluginImage("btn_non_select.9.png");
	final NinePatch npButton = new NinePatch(imgButton.getImageData(), 
	new Rectangle(2,3,   // Top left corners of corner patches
	19, 18));   // Bottom right corner patches

	
	public CompositeIndexSetting(Composite parent, int style) {
		super(parent, style);
		setHeight(187);
		setTitle("Index Setting");
		
		ShadowedLabel lblIndexType = new ShadowedLabel(compBody,SWT.NONE);
		lblIndexType.setText("Index Type:");
		lblIndexType.setAlignment(SWT.RIGHT);
		lblIndexType.setBounds(4, 20, 90, 19);
		lblIndexType.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblIndexType.setForeground(ApplicationUX.COLOR_TITLE_TEXT); 
		lblIndexType.setShadowLocation(0, 1);
		
		comboIndexType = new WCombo(compBody,SWT.NONE);
		comboIndexType.setBounds(103, 20, 161, 19);
		comboIndexType.setItems(indexType);
		// Starts on Custom; setComponent later picks the preset that matches the model's number.
		comboIndexType.selectItem(indexType[2]);
		comboIndexType.setEditable(false);
		// Hour sets 12 spaces over 360 degrees and Minute/Second sets 60 over 360; Custom returns
		// before any command, so choosing it leaves the model unchanged.
		comboIndexType.addSelectionChangedListener(new WComboSelectionChangedListener() {			
			
			@Override
			public void selectionChanged(String value) {
				CompoundCommand compoundCommand = new CompoundCommand();
				if ( indexType[0].equals(value)){
					textRange.setText("360");
					textNumber.setText("12");
					// SetIndexCommand takes the number of spaces first and then the range, the
					// same order the text handlers below use.
					compoundCommand.add(new SetIndexCommand((ModelIndex) obj,12,360));
				}else if ( indexType[1].equals(value)){
					textRange.setText("360");
					textNumber.setText("60");
					compoundCommand.add(new SetIndexCommand((ModelIndex) obj,60,360));
				}else if ( indexType[2].equals(value) ){
					return;
				}
				// After the preset command runs, the preview is told to redraw and the project is
				// marked as changed.
				View.commandStack.execute(compoundCommand);
				View.getActiveComponents().getListener().firePropertyChange(
				"UPDATE_PREVIEW", obj, null);	 
				ProjectConfig.getInstance().setDirty();
			}
		});
		
		ShadowedLabel lblRange = new ShadowedLabel(compBody,SWT.NONE);
		lblRange.setText("Rotation Range:");
		lblRange.setBounds(23,46, 120, 19);
		lblRange.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblRange.setForeground(ApplicationUX.COLOR_TITLE_TEXT); 
		lblRange.setShadowLocation(0, 1);
		
		textRange = new PropertiesText(compBody,SWT.NONE);
		textRange.setBounds(207,45,57,19);
		textRange.addPropertiesTextListner(new PropertiesTextListener() {
			
			@Override
			public void textOnChanging(String text) {
				
			}
			
			@Override
			public void textChanged(String text) {
				int valueRange;
				try{
					// Non-integer input is ignored without touching the model, so a partly typed
					// value leaves the stored range as it was.
					valueRange = Integer.parseInt(textRange.getText());
				}catch(NumberFormatException e){
					return;
				}
				// A command is issued only when the range actually changes, and it keeps the
				// current number of spaces.
				if (((ModelIndex)obj).range != valueRange){
					View.commandStack.execute(
						new SetIndexCommand((ModelIndex)obj,((ModelIndex)obj).number,valueRange));
				}
			}
			
		});
		
		Label lblAngleIcon = new Label(compBody, SWT.NONE);
		lblAngleIcon.setImage(Util.getPluginImage("icn_rotate_angle.png"));
		lblAngleIcon.setBounds(265,45,12,12);
		
		ShadowedLabel lblNumber = new ShadowedLabel(compBody,SWT.NONE);
		lblNumber.setText("Number of Space:");
		lblNumber.setBounds(23,70, 120, 19);
		lblNumber.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblNumber.setForeground(ApplicationUX.COLOR_TITLE_TEXT); 
		lblNumber.setShadowLocation(0, 1);
		
		textNumber = new PropertiesText(compBody,SWT.NONE);
		textNumber.setBounds(207,70,57,19);
		textNumber.addPropertiesTextListner(new PropertiesTextListener() {
			
			@Override
			public void textOnChanging(String text) {
				
			}
			
			@Override
			public void textChanged(String text) {
				int valueNumber;
				try {
					valueNumber = Integer.parseInt(textNumber.getText());
				}catch(NumberFormatException e){
					return ;
				}
				// As with the range field, an unchanged value issues no command, and the current
				// range is kept.
				if (((ModelIndex)obj).number != valueNumber){
					View.commandStack.execute(
						new SetIndexCommand((ModelIndex)obj,valueNumber,((ModelIndex)obj).range));
				}
				// Any count other than the two preset values switches the combo to Custom; typing
				// 12 or 60 leaves the combo selection as it was.
				if ( valueNumber != 12 && valueNumber != 60){
					comboIndexType.selectItem(indexType[2]);
				}
			}
		});
			
		ShadowedLabel lblPivotX = new ShadowedLabel(compBody,SWT.NONE);
		lblPivotX.setText("Pivot X:");
		lblPivotX.setAlignment(SWT.RIGHT);
		lblPivotX.setBounds(4, 95, 90, 19);
		lblPivotX.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblPivotX.setForeground(ApplicationUX.COLOR_TITLE_TEXT); 
		lblPivotX.setShadowLocation(0, 1);
		
		textPivotX = new PropertiesText(compBody,SWT.NONE);
		textPivotX.setPostfix("px");
		textPivotX.setBounds(103, 95, 121, 19);
		textPivotX.addPropertiesTextListner(new PropertiesTextListener() {			
			
			@Override
			public void textOnChanging(String text) {
				
			}
			
			@Override
			public void textChanged(String text) {
				int valuepivotX;
				try{
						valuepivotX = Integer.parseInt(textPivotX.getText());
						System.out.println(String.format("pivot X = %d", valuepivotX));
						// Without a group offset the typed value is compared directly. With one, the
						// check after the subtraction decides whether a command is issued.
						if ((obj.group == null || obj.group.rect == null) && obj.rotate.getPivot().x == valuepivotX){
							return
;						}
					}catch (NumberFormatException e){
						return ;
					}
					// With a group rectangle the typed absolute value is made group-relative; for
					// a group at x 100, typing 150 stores 50, and setComponent shows it again as
					// 50 + 100 = 150.
					if (obj.group != null && obj.group.rect != null){
						valuepivotX -= obj.group.rect.x;
					}
					
					// The new value goes into the "rotate" property as a ModelRotate built from
					// the current one, with pivotX replaced.
					SetPropertyCommand propertyCmd = new SetPropertyCommand(obj,
					"rotate",
					new ModelRotate(obj.rotate,
					"pivotX",
					valuepivotX));
					
					// Compares against the stored relative pivotX, so re-entering the current
					// absolute position inside a group issues no command.
					if ( obj.rotate.pivotX != valuepivotX ){
						View.commandStack.execute(propertyCmd);
					}				
			}
		});
			
		btnPivotXUnit = new CommonButton(compBody, SWT.NONE);
		btnPivotXUnit.setBounds(230, 94, 35, 21);
		btnPivotXUnit.setText("px");
		btnPivotXUnit.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {		
			}
		});
		
		ShadowedLabel lblPivotY = new ShadowedLabel(compBody,SWT.NONE);
		lblPivotY.setText("Pivot Y:");
		lblPivotY.setAlignment(SWT.RIGHT);
		lblPivotY.setBounds(4, 120, 90, 19);
		lblPivotY.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblPivotY.setForeground(ApplicationUX.COLOR_TITLE_TEXT); 
		lblPivotY.setShadowLocation(0, 1);
		
		textPivotY = new PropertiesText(compBody,SWT.NONE);
		textPivotY.setPostfix("px");
		textPivotY.setBounds(103, 120, 121, 19);
		textPivotY.addPropertiesTextListner(new PropertiesTextListener() {			
			
			@Override
			public void textOnChanging(String text) {
				
			}
			
			@Override
			public void textChanged(String text) {
				int valuepivotY;
				try{
						valuepivotY = Integer.parseInt(textPivotY.getText());
						// Same check as pivot X, using the y coordinate.
						if ((obj.group == null || obj.group.rect == null) && obj.rotate.getPivot().y == valuepivotY){
							return;
						}
					}catch (NumberFormatException e){
						return ;
					}
					// Uses the group's y origin, as the pivot X handler uses its x origin.
					if (obj.group != null && obj.group.rect != null){
						valuepivotY -= obj.group.rect.y;
					}
					
					SetPropertyCommand propertyCmd = new SetPropertyCommand(obj,
					"rotate",
					new ModelRotate(obj.rotate,
					"pivotY",
					valuepivotY));
					
					// Compared with the stored relative pivotY after conversion, so no command is
					// issued when nothing changes.
					if ( obj.rotate.pivotY != valuepivotY ){
						View.commandStack.execute(propertyCmd);
					}				
			}
		});
			
		btnPivotYUnit = new CommonButton(compBody, SWT.NONE);
		btnPivotYUnit.setBounds(230, 119, 35, 21);
		btnPivotYUnit.setText("px");
		btnPivotYUnit.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {		
			}
		});
	
	}

	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		// Casts to ModelIndex like the handlers do, so a component of another type fails here.
		textRange.setText(String.valueOf(((ModelIndex)obj).getRange()));
		textNumber.setText(String.valueOf(((ModelIndex)obj).getNumber()));
		// Pivot fields show the stored rotate.pivotX and pivotY with the group origin added back,
		// matching the conversion done by the pivot handlers.
		boolean inGroup = obj.group != null && obj.group.rect != null;
		textPivotX.setText(String.valueOf(((ModelIndex)obj).rotate.pivotX + (inGroup ? obj.group.rect.x : 0)));
		textPivotY.setText(String.valueOf(((ModelIndex)obj).rotate.pivotY + (inGroup ? obj.group.rect.y : 0)));
		// The preset shown depends only on the number of spaces: 12 selects Hour and 60 selects
		// Minute/Second whatever the range is, and any other count selects Custom.
		if ( ((ModelIndex)obj).getNumber() == 12 ){
			comboIndexType.selectItem(indexType[0]);
		}else if ( ((ModelIndex)obj).getNumber() == 60 ){
			comboIndexType.selectItem(indexType[1]);	
		}else{
			comboIndexType.selectItem(indexType[2]);
		}
	}
}
