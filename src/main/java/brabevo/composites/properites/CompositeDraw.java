/*
 * Builds a fixed-layout properties panel for a ModelDraw, placing combos and text fields at
 * absolute pixel positions and filling them once, in the constructor, from obj.draw and obj.color.
 * The color swatch label is the only widget here that writes back to the model: its mouse listener
 * opens a color dialog, stores the chosen Color in obj.color, refreshes the read-only hex field
 * and fires an UPDATE_PREVIEW property change. setComponent leaves the panel as it is, so the
 * values shown come from the model passed at construction.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.PropertiesText;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelDraw;

/**
 * Rows sit roughly 27 pixels apart vertically, labels start at x=1 and most right-hand value
 * fields line up at x=209, so a new row has to follow this grid or it will overlap existing
 * widgets.
 */
public class CompositeDraw extends PropertiesComposite {

	/**
	 * obj and obj.color must be non-null, and the path and method checks read obj.draw without
	 * testing it, so obj.draw must be set as well; the later obj.draw != null guards only decide
	 * whether a field gets a value.
	 */
	public CompositeDraw(Composite parent, int style, ModelDraw obj) {
		super(parent, style);
		
		CCombo comboPath = new CCombo(this, SWT.NONE);
		comboPath.setItems(new String[] {"arc", "line", "rectangle"});
		comboPath.setBounds(38, 10, 81, 21);
		comboPath.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		comboPath.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		comboPath.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		// SWT's setText rejects null, so an unset path leaves the combo empty; because the combo
		// is editable, a stored path that is not one of the three items still shows as typed text.
		if (obj.draw.path != null) {
			comboPath.setText(obj.draw.path);
		}

		CLabel lblPath = new CLabel(this, SWT.NONE);
		lblPath.setBounds(1, 10, 33, 21);
		lblPath.setText("Path:");
		lblPath.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblPath.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		CLabel lblMethod = new CLabel(this, SWT.NONE);
		lblMethod.setText("Method:");
		lblMethod.setBounds(140, 10, 55, 21);
		lblMethod.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblMethod.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		CCombo comboMethod = new CCombo(this, SWT.NONE);
		comboMethod.setItems(new String[] {"fill", "stroke"});
		comboMethod.setBounds(199, 10, 81, 21);
		comboMethod.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		comboMethod.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		comboMethod.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		// Follows the same null rule as the path: an unset method leaves this combo blank.
		if (obj.draw.method != null) {
			comboMethod.setText(obj.draw.method);
		}

		CLabel lblCenterX = new CLabel(this, SWT.NONE);
		lblCenterX.setText("Center:");
		lblCenterX.setBounds(1, 37, 55, 21);
		lblCenterX.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblCenterX.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		// The pivot fields use PropertiesText and get no setFont call here, while the other value
		// fields are plain StyledText with an explicit font.
		PropertiesText styledTextPivotX = new PropertiesText(this, SWT.NONE);
		styledTextPivotX.setBounds(92, 37, 69, 19);
		styledTextPivotX.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		styledTextPivotX.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		if (obj.draw != null) {
			// String.valueOf turns the stored field into its default string form, and nothing in
			// this class parses the edited text back into the model.
			styledTextPivotX.setText(String.valueOf(obj.draw.pivot_x));
		}

		CLabel lblCenterY = new CLabel(this, SWT.NONE);
		lblCenterY.setText("Y");
		lblCenterY.setBounds(190, 37, 20, 21);
		lblCenterY.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblCenterY.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		
		PropertiesText styledTextPivotY = new PropertiesText(this, SWT.NONE);
		styledTextPivotY.setBounds(209, 37, 69, 19);
		styledTextPivotY.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		styledTextPivotY.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		if (obj.draw != null) {
			styledTextPivotY.setText(String.valueOf(obj.draw.pivot_y));
		}
		
		// Created after the Y pair but placed at x=70, to the left of the pivot X field at 92;
		// since SWT tab traversal follows creation order, the visual order and the creation order
		// differ here.
		CLabel lblX = new CLabel(this, SWT.NONE);
		lblX.setText("X");
		lblX.setBounds(70, 37, 22, 21);
		lblX.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblX.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		CLabel lblAngle = new CLabel(this, SWT.NONE);
		lblAngle.setText("Angle:");
		lblAngle.setBounds(1, 64, 55, 21);
		lblAngle.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblAngle.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		CLabel lblStart = new CLabel(this, SWT.NONE);
		lblStart.setText("Start");
		lblStart.setBounds(53, 64, 33, 21);
		lblStart.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblStart.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		
		StyledText styledTextAngleStart = new StyledText(this, SWT.NONE);
		styledTextAngleStart.setBounds(92, 64, 69, 19);
		styledTextAngleStart.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		styledTextAngleStart.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		styledTextAngleStart.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		if (obj.draw != null) {
			styledTextAngleStart.setText(String.valueOf(obj.draw.start_angle));			
		}
		
		CLabel lblEnd = new CLabel(this, SWT.NONE);
		lblEnd.setText("End");
		lblEnd.setBounds(180, 64, 30, 21);
		lblEnd.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblEnd.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		
		StyledText styledTextAngleEnd = new StyledText(this, SWT.NONE);
		styledTextAngleEnd.setBounds(209, 64, 69, 19);
		styledTextAngleEnd.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		styledTextAngleEnd.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		styledTextAngleEnd.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		if (obj.draw != null) {
			styledTextAngleEnd.setText(String.valueOf(obj.draw.end_angle));
		}
		
		CLabel lblValue = new CLabel(this, SWT.NONE);
		lblValue.setText("Value:");
		lblValue.setBounds(1, 89, 55, 21);
		lblValue.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblValue.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		CLabel lblValueStart = new CLabel(this, SWT.NONE);
		lblValueStart.setText("Start");
		lblValueStart.setBounds(53, 89, 33, 21);
		lblValueStart.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblValueStart.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		
		StyledText styledTextValueStart = new StyledText(this, SWT.NONE);
		styledTextValueStart.setBounds(92, 89, 69, 19);
		styledTextValueStart.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		styledTextValueStart.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		styledTextValueStart.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		if (obj.draw != null) {
			styledTextValueStart.setText(String.valueOf(obj.draw.start_value));	
		}
		
		CLabel lblValueEnd = new CLabel(this, SWT.NONE);
		lblValueEnd.setText("End");
		lblValueEnd.setBounds(180, 89, 30, 21);
		lblValueEnd.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblValueEnd.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		
		StyledText styledTextValueEnd = new StyledText(this, SWT.NONE);
		styledTextValueEnd.setBounds(209, 89, 69, 19);
		styledTextValueEnd.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		styledTextValueEnd.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		styledTextValueEnd.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		if (obj.draw != null) {
			styledTextValueEnd.setText(String.valueOf(obj.draw.end_value));
		}
		
		CLabel lblRadius = new CLabel(this, SWT.NONE);
		lblRadius.setText("Radius:");
		lblRadius.setBounds(1, 116, 50, 21);
		lblRadius.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblRadius.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		StyledText styledTextRadius = new StyledText(this, SWT.NONE);
		styledTextRadius.setBounds(60, 116, 69, 19);
		styledTextRadius.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		styledTextRadius.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		styledTextRadius.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		if (obj.draw != null) {
			styledTextRadius.setText(String.valueOf(obj.draw.radius));	
		}
		
		CLabel lblThickness = new CLabel(this, SWT.NONE);
		lblThickness.setText("Thickness:");
		lblThickness.setBounds(135, 116, 70, 21);
		lblThickness.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblThickness.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		StyledText styledTextThickness = new StyledText(this, SWT.NONE);
		styledTextThickness.setBounds(209, 116, 69, 19);
		styledTextThickness.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		styledTextThickness.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		styledTextThickness.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		if (obj.draw != null) {
			styledTextThickness.setText(String.valueOf(obj.draw.thickness));	
		}
		
		CLabel lblSource = new CLabel(this, SWT.NONE);
		lblSource.setText("Source:");
		lblSource.setBounds(1, 143, 55, 21);
		lblSource.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblSource.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		CCombo comboSource = new CCombo(this, SWT.NONE);
		// Every entry is a plain source name string, and the stored source is not checked against
		// this list, so a value outside it still appears as typed text.
		comboSource.setItems(new String[] {"second", "minute", "minute.second", "hour0-11", "hour0-11.minute", "hour1-12", "hour1-12.minute", "hour0-23", "hour0-23.minute", "hour1-24", "hour1-24.minute", "day", "day.hour", "day0-30", "day0-30.hour", "dayOfWeek", "month", "month.day", "month0-11", "month0-11.day", "year", "year.month", "year.month.day", "is24hour", "utcTimestamp", "isDat", "timezone", "timezonePath", "worldclock.selected", "worldclock.city", "worldclock.country", "alarm.hour", "alarm.hour0-23", "alarm.minute", "alarm.status", "battery.percent", "battery.level", "battery.chargingStatus", "pedometer.step", "pedometer.calorie", "pedometer.distance", "pedometer.target", "pedometer.isStarted", "pedometer.inActive.isStarted", "pedometer.inActive.startTime", "pedometer.healthyPace.isStarted", "pedometer.healthyPace.startTime", "pedometer.state", "stepsPerSec", "speedInMps", "water", "caffeine", "notification.unread", "shortcut.selected", "shortcut.name", "shortcut.iconpath", "calendar.startHour", "calendar.startHour0-23", "calendar.startMin", "calendar.startSec", "calendar.startTimestamp", "calendar.endHour", "calendar.endHour0-23", "calendar.endMin", "calendar.endSec", "calendar.endTimestamp", "calendar.isAllday", "calendar.summary", "calendar.location", "calendar.description", "calendar.state"});
		// Sits at y=141, two pixels above its label at 143, and is wider (101) than the 69-pixel
		// value fields around it.
		comboSource.setBounds(60, 141, 101, 21);
		comboSource.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		comboSource.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		comboSource.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		// Unlike the path and method combos, this guard also tests obj.draw itself before reading
		// source.
		if (obj.draw != null && obj.draw.source != null) {
			comboSource.setText(obj.draw.source);			
		}
		
		CLabel lblDash1 = new CLabel(this, SWT.NONE);
		lblDash1.setText("Dash1:");
		lblDash1.setBounds(1, 170, 41, 21);
		lblDash1.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblDash1.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		StyledText styledTextDash1 = new StyledText(this, SWT.NONE);
		styledTextDash1.setBounds(50, 170, 69, 19);
		styledTextDash1.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		styledTextDash1.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		styledTextDash1.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		if (obj.draw != null) {
			styledTextDash1.setText(String.valueOf(obj.draw.dash1));	
		}
		
		CLabel lblDash2 = new CLabel(this, SWT.NONE);
		lblDash2.setText("Dash2:");
		lblDash2.setBounds(154, 170, 49, 21);
		lblDash2.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblDash2.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		StyledText styledTextDash2 = new StyledText(this, SWT.NONE);
		styledTextDash2.setBounds(209, 170, 69, 19);
		styledTextDash2.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		styledTextDash2.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		styledTextDash2.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		if (obj.draw != null) {
			styledTextDash2.setText(String.valueOf(obj.draw.dash2));	
		}
		
		CLabel lblColor = new CLabel(this, SWT.NONE);
		lblColor.setText("Color:");
		lblColor.setBounds(1, 197, 41, 21);
		lblColor.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblColor.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		StyledText styledTextColor = new StyledText(this, SWT.NONE);
		styledTextColor.setBounds(50, 197, 69, 19);
		styledTextColor.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		styledTextColor.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		styledTextColor.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		// Disabled so the hex code cannot be typed; it changes only through the color picker label
		// further down.
		styledTextColor.setEnabled(false);
		String strRed;
		// Integer.toHexString gives a single digit for 0 to 15, so a leading zero keeps each
		// channel two characters wide: red 10 gives "a", then "0A", while 200 gives "C8"; the
		// color (10, 200, 255) is therefore shown as #0AC8FF.
		if (obj.color.getRed() < 16) {
			strRed = "0" + Integer.toHexString(obj.color.getRed()).toUpperCase();
		} else {
			strRed = Integer.toHexString(obj.color.getRed()).toUpperCase();
		}
		String strGreen;
		if (obj.color.getGreen() < 16) {
			strGreen = "0" + Integer.toHexString(obj.color.getGreen()).toUpperCase();
		} else {
			strGreen = Integer.toHexString(obj.color.getGreen()).toUpperCase();
		}
		String strBlue;
		if (obj.color.getBlue() < 16) {
			strBlue = "0" + Integer.toHexString(obj.color.getBlue()).toUpperCase();
		} else {
			strBlue = Integer.toHexString(obj.color.getBlue()).toUpperCase();
		}
		styledTextColor.setText("#" + strRed + strGreen + strBlue);	
		
		CLabel lblColorPicker = new CLabel(this, SWT.NONE);
		lblColorPicker.addMouseListener(new MouseAdapter() {
			// Holds the last Color this listener created and persists across clicks; it starts
			// null, so the Color that obj held before the first pick is never disposed by this
			// listener.
			private Color picked;

			@Override
			public void mouseDown(MouseEvent e) {
				// open blocks until the dialog closes and returns null on cancel, which leaves
				// obj.color, the swatch and the hex text untouched.
				ColorDialog dlg = new ColorDialog(parent.getShell());
				dlg.setText("Choose a Color");
				
				RGB rgb = dlg.open();
				if (rgb != null) {
					// The swatch and obj.color share one Color built from the picked RGB.
					Color previous = picked;
					picked = new Color(null, rgb);
					lblColorPicker.setBackground(picked);
					obj.color = picked;
					// Uses the same two-digit uppercase hex formatting as the constructor, now
					// applied to the freshly picked color.
					String strRed;
					if (obj.color.getRed() < 16) {
						strRed = "0" + Integer.toHexString(obj.color.getRed()).toUpperCase();
					} else {
						strRed = Integer.toHexString(obj.color.getRed()).toUpperCase();
					}
					String strGreen;
					if (obj.color.getGreen() < 16) {
						strGreen = "0" + Integer.toHexString(obj.color.getGreen()).toUpperCase();
					} else {
						strGreen = Integer.toHexString(obj.color.getGreen()).toUpperCase();
					}
					String strBlue;
					if (obj.color.getBlue() < 16) {
						strBlue = "0" + Integer.toHexString(obj.color.getBlue()).toUpperCase();
					} else {
						strBlue = Integer.toHexString(obj.color.getBlue()).toUpperCase();
					}
					styledTextColor.setText("#" + strRed + strGreen + strBlue);
					// Fired only after obj.color and the hex text have been updated, so listeners
					// that read obj see the new color.
					View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", obj, null);
					// The old Color is disposed only after the label and obj.color both point at
					// the new one, so neither is left holding a disposed resource.
					if (previous != null) {
						previous.dispose();
					}
				}
			}
		});
		// The swatch starts out showing the model's current color, and the listener above replaces
		// it on each successful pick.
		lblColorPicker.setBackground(obj.color);
		lblColorPicker.setBounds(131, 197, 62, 21);

	}

	/**
	 * Leaves the panel unchanged; the widget values come only from the ModelDraw passed to the
	 * constructor.
	 */
	@Override
	public void setComponent(ModelComponent obj) {

	}

}
