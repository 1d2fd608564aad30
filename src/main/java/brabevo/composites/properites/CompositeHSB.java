/*
 * Builds a fixed-size properties panel for adjusting an image's hue (0–360), saturation and
 * brightness (0–100), each shown as a scale paired with a text field, plus a toggle that turns
 * color adjustment on or off. setComponent loads the selected component's values into the widgets
 * and enables them only for a ModelImage whose color is non-null. Dragging a scale writes the
 * model field directly and previews the filter live; releasing the scale or committing text sends
 * a SetHSBCommand to View.commandStack. Every listener reads the inherited obj field, so
 * setComponent must run before any user input.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.PropertiesText;
import brabevo.customwidgets.PropertiesTextListener;
import brabevo.customwidgets.Scale;
import brabevo.customwidgets.ScaleSelectionListener;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.gef.commands.SetHSBCommand;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelImage;
import brabevo.utils.Util;

public class CompositeHSB extends PropertiesCompositeBody {
	public static final int WIDTH = 290;
	public static final int HEIGHT = 212;

	Scale scaleHue;
	Scale scaleSaturation;
	Scale scaleBrightness;
	Scale scaleContrast;

	PropertiesText txtHue;
	PropertiesText txtSaturation;
	PropertiesText txtBrightness;
	PropertiesText txtContrast;

	Label btnImageEffect;

	Label btnAdjustColor;
	ShadowedLabel lblAdjustColor;

	/**
	 * Button faces for the Adjust Color toggle: shadowActive marks adjustment on and
	 * shadowDeactive marks it off; both the mouse handler and setComponent switch between them.
	 */
	Image shadowActive = Util.getPluginImage("btn_shadow_active.png");
	Image shadowDeactive = Util.getPluginImage("btn_shadow_deactive.png");

	public CompositeHSB(Composite parent, int style) {
		super(parent, style);
		
		setSize(WIDTH, HEIGHT);
		
		// Running y offset for the rows: the separator sits at 11, the toggle row at 31 (12 + 19),
		// the hue, saturation and brightness rows at 74, 99 and 124 (25 px apart), and the effect
		// row at 173.
		int nextY = 11;
		
		CLabel lblSeparator = new CLabel(this, SWT.NONE);
		lblSeparator.setTopMargin(0);
		lblSeparator.setForeground(new Color(null, 45, 46, 48));
		lblSeparator.setBottomMargin(0);
		lblSeparator.setBackground(new Color(null, 45, 46, 48));
		lblSeparator.setBounds(0, nextY, WIDTH, 1);	
		
		nextY += 1;
		btnAdjustColor = new Label(this, SWT.NONE);
		btnAdjustColor.setBounds(19, nextY+ 19, 24, 24);
		btnAdjustColor.setImage(shadowDeactive);
		
		// toggles color adjustment on the selected image
		btnAdjustColor.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Only images react, and the click flips state based on the current color: when it
				// is null, a command carrying the current hue, saturation and brightness is sent;
				// otherwise a command with -1 for all three is sent. The button face and label
				// color are switched to match, and the project is marked dirty either way.
				if(obj instanceof ModelImage){
					ModelImage img = (ModelImage)obj;
					if(img.color == null){
						btnAdjustColor.setImage(shadowActive);
						lblAdjustColor.setForeground(ApplicationUX.COLOR_WHITE);
						View.commandStack.execute(new SetHSBCommand(obj, obj.hue, obj.saturation, obj.brightness));
					}else{
						btnAdjustColor.setImage(shadowDeactive);
						lblAdjustColor.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
						View.commandStack.execute(new SetHSBCommand(obj, -1, -1, -1));
					}
					
					btnAdjustColor.redraw();
					ProjectConfig.getInstance().setDirty();
				}
			}
		});
		
		
		lblAdjustColor = new ShadowedLabel(this, SWT.NONE);
		lblAdjustColor.setText("Adjust Color:");
		lblAdjustColor.setBounds(56, nextY+ 19, 129, 24);
		lblAdjustColor.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblAdjustColor.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblAdjustColor.setShadowLocation(0, 1);
		
		nextY += 62;
		
		ShadowedLabel lblHue = new ShadowedLabel(this, SWT.NONE);
		lblHue.setText("Hue:");
		lblHue.setAlignment(SWT.RIGHT);
		lblHue.setBounds(4, nextY, 90, 19);
		lblHue.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblHue.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblHue.setShadowLocation(0, 1);

		scaleHue = new Scale(this, SWT.NONE);
		// Hue spans 0–360 while saturation and brightness span 0–100, and the text listeners clamp
		// typed values to these same ranges.
		scaleHue.setMaxValue(360);
		scaleHue.setMinValue(0);
		scaleHue.setLocation(94, nextY);
		scaleHue.setNoForeground(true);
		scaleHue.setBarBackground(Util.getPluginImage("icn_hue.png"));
		
		txtHue = new PropertiesText(this, SWT.NONE);
		txtHue.setText("0");
		txtHue.setBounds(207, nextY, 57, 19);
		
		nextY += 25;

		ShadowedLabel lblSaturation = new ShadowedLabel(this, SWT.NONE);
		lblSaturation.setText("Saturation:");
		lblSaturation.setAlignment(SWT.RIGHT);
		lblSaturation.setBounds(4, nextY, 90, 19);
		lblSaturation.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblSaturation.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblSaturation.setShadowLocation(0, 1);
		
		scaleSaturation = new Scale(this, SWT.NONE);
		scaleSaturation.setMaxValue(100);
		scaleSaturation.setMinValue(0);
		scaleSaturation.setLocation(94, nextY);
		scaleSaturation.setNoForeground(true);
		scaleSaturation.setBarBackground(Util.getPluginImage("icn_saturation.png"));

		// Tints the saturation bar with the full-saturation, full-brightness color of the hue
		// scale's current value; setComponent recomputes this tint whenever a colored image is
		// loaded.
		java.awt.Color color = new java.awt.Color(java.awt.Color.HSBtoRGB(scaleHue.getValue()/255f,1f, 1f));
		scaleSaturation.setBarBackgroundColor(new Color(null, color.getRed(),color.getGreen(),color.getBlue()));
		
		txtSaturation = new PropertiesText(this, SWT.NONE);
		txtSaturation.setText("0");
		txtSaturation.setBounds(207, nextY, 57, 19);
		
		nextY += 25;
		
		ShadowedLabel lblBrightness = new ShadowedLabel(this, SWT.NONE);
		lblBrightness.setText("Brightness:");
		lblBrightness.setAlignment(SWT.RIGHT);
		lblBrightness.setBounds(4, nextY, 90, 19);
		lblBrightness.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblBrightness.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblBrightness.setShadowLocation(0, 1);
		
		scaleBrightness = new Scale(this, SWT.NONE);
		scaleBrightness.setMaxValue(100);
		scaleBrightness.setMinValue(0);
		scaleBrightness.setValue(0);
		scaleBrightness.setLocation(94, nextY);
		scaleBrightness.setNoForeground(true);
		scaleBrightness.setBarBackground(Util.getPluginImage("icn_brightness.png"));
		
		txtBrightness = new PropertiesText(this, SWT.NONE);
		txtBrightness.setText("0");
		txtBrightness.setBounds(207, nextY, 57, 19);
		
		nextY += 49;
		
		ShadowedLabel lblImageEffect = new ShadowedLabel(this, SWT.NONE);
		lblImageEffect.setText("Image Effect:");
		lblImageEffect.setAlignment(SWT.RIGHT);
		lblImageEffect.setBounds(4, nextY, 90, 21);
		lblImageEffect.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblImageEffect.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblImageEffect.setShadowLocation(0, 1);
		
		btnImageEffect = new Label(this, SWT.NONE);
		btnImageEffect.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		btnImageEffect.setBounds(206, nextY, 59, 21);
		
		// addListeners calls add...Listener on every scale and text field, so it must run after
		// all of them have been created.
		addListeners();
	}

	
	private void addListeners(){
		txtHue.addPropertiesTextListner(new PropertiesTextListener() {
			
			@Override
			public void textOnChanging(String text) {}
			
			@Override
			public void textChanged(String text) {
				// Typed text is clamped to 0–360, e.g. "400" becomes 360 and "-5" becomes 0, and
				// anything that is not an integer, such as "abc" or an empty string, becomes 0.
				int value;
				try {
					value = Integer.parseInt(text);
					if (value > 360) {
						value = 360;
					} else if (value < 0) {
						value = 0;
					}
				} catch (NumberFormatException e) {
					value = 0;
				}
				
				// Typed hue is ignored while the image has no color, and a command is sent only
				// when the clamped value differs from obj.hue, so entering the current number
				// again changes nothing.
				if(((ModelImage)obj).color == null)return;
				
				if(value != obj.hue){
					View.commandStack.execute(new SetHSBCommand(obj, 
							value, 
							obj.saturation, 
							obj.brightness));
				}
			}
		});

		scaleHue.addSelectionListener(new ScaleSelectionListener() {
			@Override
			public void selectionOnChanging(int value) {
				// While dragging, the model field is written directly rather than through a
				// command, and the text field mirrors the scale; only selectionChanged sends a
				// command.
				obj.hue = scaleHue.getValue();
				txtHue.setText(scaleHue.getValue() + "");
		
				// The preview runs only when the image has a color. Each scale value is normalized
				// by its maximum, e.g. hue 180/360 = 0.5, saturation 50/100 = 0.5 and brightness
				// 100/100 = 1, and the resulting RGB color goes to applyFilter.
				if(((ModelImage)obj).color == null)return;
				
				// live preview of the filter while dragging
	        	java.awt.Color c = java.awt.Color.getHSBColor(((float)value / (float)scaleHue.getMaxValue()), 
	        		(float)scaleSaturation.getValue() / (float)scaleSaturation.getMaxValue(), 
	        		(float)scaleBrightness.getValue() / (float)scaleBrightness.getMaxValue());
				((ModelImage)obj).applyFilter(new Color(null, c.getRed(), c.getGreen(), c.getBlue()));
			}

			@Override
			public void selectionChanged(int oldValue, int newValue) {
				// The old hue comes from the callback argument rather than from obj.hue, because
				// selectionOnChanging has already overwritten obj.hue with the last dragged value.
				// The command receives both the old and the new triple.
				if(oldValue != newValue)
				{
					View.commandStack.execute(new SetHSBCommand(obj, 
							oldValue, 
							obj.saturation, 
							obj.brightness,
							newValue,
							obj.saturation, 
							obj.brightness));				
				}
				
			}
		});
	
		txtSaturation.addPropertiesTextListner(new PropertiesTextListener() {
			
			@Override
			public void textOnChanging(String text) {}
			
			@Override
			public void textChanged(String text) {
				int value;
				try {
					value = Integer.parseInt(text);
					if (value > 100) {
						value = 100;
					} else if (value < 0) {
						value = 0;
					}
				} catch (NumberFormatException e) {
					value = 0;
				}
				
				// A command is sent only when the clamped value differs from obj.saturation.
				if(value != obj.saturation){
					View.commandStack.execute(new SetHSBCommand(obj, obj.hue, value, obj.brightness));
				}
			}
		});

		scaleSaturation.addSelectionListener(new ScaleSelectionListener() {
			@Override
			public void selectionOnChanging(int value) {
				obj.saturation = scaleSaturation.getValue();
				txtSaturation.setText(scaleSaturation.getValue() + "");

				if(((ModelImage)obj).color == null)return;
				
				// Same preview as for hue, with the dragged saturation used in place of the scale
				// reading.
				java.awt.Color c = java.awt.Color.getHSBColor(((float)scaleHue.getValue() / (float)scaleHue.getMaxValue()), 
		        		((float)value / (float)scaleSaturation.getMaxValue()), 
		        		(float)scaleBrightness.getValue() / (float)scaleBrightness.getMaxValue());
				
				((ModelImage)obj).applyFilter(new Color(null, c.getRed(), c.getGreen(), c.getBlue()));
			}

			@Override
			public void selectionChanged(int oldValue, int newValue) {
				if(oldValue != newValue)
				{
					// As with hue, the pre-drag saturation comes from oldValue, since
					// obj.saturation already holds the dragged value.
					View.commandStack.execute(new SetHSBCommand(obj, 
							obj.hue, 
							oldValue, 
							obj.brightness, 
							obj.hue, 
							newValue, 
							obj.brightness));				
				}
				
			}
		});
	
		txtBrightness.addPropertiesTextListner(new PropertiesTextListener() {
			
			@Override
			public void textOnChanging(String text) {}
			
			@Override
			public void textChanged(String text) {
				int value;
				try {
					value = Integer.parseInt(text);
					if (value > 100) {
						value = 100;
					} else if (value < 0) {
						value = 0;
					}
				} catch (NumberFormatException e) {
					value = 0;
				}
				
				// Typed brightness is ignored while the image has no color, and equal values send
				// no command.
				if(((ModelImage)obj).color == null)return;
				
				if(value != obj.brightness){
					View.commandStack.execute(new SetHSBCommand(obj, obj.hue, obj.saturation, value));
				}
			}
		});

		scaleBrightness.addSelectionListener(new ScaleSelectionListener() {
			@Override
			public void selectionOnChanging(int value) {
				obj.brightness = scaleBrightness.getValue();
				txtBrightness.setText(scaleBrightness.getValue() + "");
				
				if(((ModelImage)obj).color == null)return;
				
				
				// Same preview, with the dragged brightness used in place of the scale reading.
				java.awt.Color c = java.awt.Color.getHSBColor(((float)scaleHue.getValue() / (float)scaleHue.getMaxValue()), 
		        		(float)scaleSaturation.getValue() / (float)scaleSaturation.getMaxValue(), 
		        		((float)value / (float)scaleBrightness.getMaxValue()));

				((ModelImage)obj).applyFilter(new Color(null, c.getRed(), c.getGreen(), c.getBlue()));
			}

			@Override
			public void selectionChanged(int oldValue, int newValue) {
				if(oldValue != newValue)
				{
					View.commandStack.execute(new SetHSBCommand(obj, 
							obj.hue, 
							obj.saturation, 
							oldValue, 
							obj.hue, 
							obj.saturation, 
							newValue));				
				}
				
			}
		});
	
	}
	
	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		
		// Non-image components leave every widget unchanged, and only the toggle is redrawn.
		if(obj instanceof ModelImage){
			ModelImage img = (ModelImage)obj;
			// A non-null color enables the scales and text fields. In both branches the three
			// values are loaded, so the widgets show the model even while disabled.
			if(img.color != null){
				btnAdjustColor.setImage(shadowActive);
				lblAdjustColor.setForeground(ApplicationUX.COLOR_WHITE);
				scaleHue.setEnabled(true);
				scaleSaturation.setEnabled(true);
				scaleBrightness.setEnabled(true);
				
				txtHue.setEnabled(true);
				txtSaturation.setEnabled(true);
				txtBrightness.setEnabled(true);

				scaleHue.setValue(obj.hue);
				scaleSaturation.setValue(obj.saturation);
				scaleBrightness.setValue(obj.brightness);

				txtHue.setText(obj.hue + "");
				txtSaturation.setText(obj.saturation + "");
				txtBrightness.setText(obj.brightness + "");
				
				
				// The tint is recomputed from the loaded hue normalized by the scale's maximum,
				// e.g. hue 120 gives 120/360 ≈ 0.33, which is pure green (0, 255, 0).
				java.awt.Color color = new java.awt.Color(java.awt.Color.HSBtoRGB(scaleHue.getValue() / (float)scaleHue.getMaxValue(),1f, 1f));
				scaleSaturation.setBarBackgroundColor(new Color(null, color.getRed(),color.getGreen(),color.getBlue()));
				
			}else{
				btnAdjustColor.setImage(shadowDeactive);
				lblAdjustColor.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

				scaleHue.setEnabled(false);
				scaleSaturation.setEnabled(false);
				scaleBrightness.setEnabled(false);
				
				txtHue.setEnabled(false);
				txtSaturation.setEnabled(false);
				txtBrightness.setEnabled(false);
				
				
				scaleHue.setValue(obj.hue);
				scaleSaturation.setValue(obj.saturation);
				scaleBrightness.setValue(obj.brightness);

				txtHue.setText(obj.hue + "");
				txtSaturation.setText(obj.saturation + "");
				txtBrightness.setText(obj.brightness + "");
			
			}
		}	
		btnAdjustColor.redraw();
	}
}
