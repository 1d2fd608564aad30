/*
 * Builds the footer strip under the conditional-line frames, with play buttons, a speed field and
 * rate unit, a current-value readout, mouse and fps readouts and a time-scale combo. The current
 * value lives in static fields, one per mode family (timeline frames, battery percent, workout
 * count), so the static setCurrentValue and getCurrentValue serve other classes too. Events from
 * EventManager drive it: a mode change shows or hides containers and lays them out again, and a
 * playhead move turns a pixel position back into a value. Play starts a java.util.Timer whose
 * PlayTask steps the value on the UI thread, moves the playhead and stops playback at a bound.
 */
package brabevo.composites.conditionalline.frames;

import static brabevo.composites.conditionalline.CompositeConditionalLine.MODE;
import static brabevo.composites.conditionalline.frames.CompositeFrames.currentWindowX;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.common.EventManager;
import brabevo.composites.conditionalline.CompositeConditionalLine;
import brabevo.composites.conditionalline.CompositeConditionalLine.ConditionalLineMode;
import brabevo.composites.conditionalline.CompositeConditionalLineBody;
import brabevo.composites.conditionalline.CompositeConditionalLineFooter;
import brabevo.composites.conditionalline.layers.CompositeLayers;
import brabevo.customwidgets.WCombo;
import brabevo.customwidgets.WComboSelectionChangedListener;
import brabevo.customwidgets.WStyledText;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CompositeFramesFooter extends Composite implements PropertyChangeListener { 
	public static final int X = 281;
	public static final int Y = 0;
	/**
	 * Not final, because setBounds() recomputes it from the parent footer's width whenever the
	 * footer is resized.
	 */
	public static int WIDTH = CompositeConditionalLineFooter.WIDTH - X;
	
	public static final int HEIGHT = 26;
	public static final int VERTICAL_PADDING = 3;
	public static final int CONTAINER_HEIGHT = 19;
	
	public static final Color COLOR_LABEL_TEXT = new Color(null, 186, 188, 189);
	public static final Color COLOR_STYLED_TEXT = new Color(null, 255, 255, 255);
	public static final Color COLOR_STYLED_TEXT_2 = new Color(null, 225, 197, 87);
	public static final Color COLOR_BUTTON_BG_NORMAL = new Color(null, 95, 100, 102);
	public static final Color COLOR_BUTTON_BG_PRESSED = new Color(null, 36, 143, 175);
	public static final Color COLOR_BUTTON_BORDER = new Color(null, 80, 85, 87);
	private static final Color COLOR_TEXT_BG = new Color(null, new RGB(45, 46, 48));
	
	/**
	 * These three flags exist only so each paint listener knows whether to draw its button
	 * pressed; mouseDown sets them and mouseUp clears them.
	 */
	boolean rewindMouseDown = false;
	boolean playMouseDown = false;
	boolean faseMouseDown = false;
	
	/**
	 * Static shared playback state: the play button toggles it, PlayTask checks it on every tick
	 * and stop() clears it.
	 */
	public static boolean play = false;
	Timer timer;
	/**
	 * Only read inside PlayTask, where it lets a tick stop playback at a bound under the "S/sec"
	 * rate.
	 */
	int taskNum;
	boolean flag = true;
	/**
	 * Timeline position in frames; convertToTime divides by 15 to get seconds.
	 */
	public static int currentValue = 0;
	public static int currentBatteryValue = 0;
	public static int currentWorkoutValue = 0;
	public static int currentMouseValue = 0;
	Composite playButtonsContainer;
	Label lblRewind, lblPlay, lblFast;
	Composite repeatContainer;
	CLabel lblRepeat;
	WCombo comboRepeat;
	Composite runSpeedContainer;
	CLabel lblSpeed;
	WStyledText textSpeedVal;
	WCombo comboSpeedRate;
	Composite currentValueContainer;
	CLabel lblCurrent;
	/**
	 * Static so the static setCurrentValue can write to it; each new footer overwrites it with its
	 * own widget.
	 */
	static WStyledText textCurrentVal;
	Composite mouseFrameInfoContainer;
	static WStyledText textCurrentMouse;
	WStyledText textCurrentFps;
	Composite timeScaleContainer;
	CLabel lblScale;
	WCombo comboScale;
	
	String prevScale, prevRate;
	/**
	 * Rate units offered per mode: the first set for timeline scales, the second for battery and
	 * workout, the third while an animation layer is being edited.
	 */
	String[] comboRepeatItems = new String[] { "Forever" };
	String[] comboRateItems = new String[] { "S/sec", "M/sec", "H/sec" };
	String[] comboRateItems2 = new String[] { "%/fr" };
	String[] comboRateItems3 = new String[] { "S/sec" };
	public static final String HOUR_PER_SEC = "H/sec";
	public static final String MINUTE_PER_SEC = "M/sec";
	public static final String SECOND_PER_SEC = "S/sec";
	public static final String PERCENT_PER_SEC = "%/fr";
	
	/**
	 * Order matters: the scale listener and the animation-layer handler pick entries by index 0 to
	 * 3, which match hour, minute, second and frame modes.
	 */
	String[] comboScaleItems = new String[] { "Hour", "Minute", "Second", "Frame" };
	String[] comboTimezoneItems = new String[] {
			"Sync with Device", "Sync to World clock" };

	public CompositeFramesFooter(Composite parent, int style) {
		super(parent, style);
		
		// The topics read here are the same strings that propertyChange matches on, so renaming
		// one on either side silently cuts the link.
		EventManager.addPropertyChangeListener("MODE_CHANGE", this);
		EventManager.addPropertyChangeListener("PLAYHEAD_MOVED", this);
		EventManager.addPropertyChangeListener("ANIMATION_LAYER_DOUBLE_CLICKED", this);
		View.getActiveComponents().listeners.addPropertyChangeListener("IN_BASIC_LAYER", this);
		EventManager.addPropertyChangeListener("MOUSE_CLICKED", this);
		
		// Every container is first placed at x 0; deployFooterItems and setBounds() later move
		// them to their real positions.
		setBounds(X, Y, WIDTH, HEIGHT);
		this.setBackgroundMode(SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		
		playButtonsContainer = new Composite(this, SWT.NONE);
		playButtonsContainer.setBounds(0, VERTICAL_PADDING, 
				161, CONTAINER_HEIGHT);
		addPlayButtons();
		
		repeatContainer = new Composite(this, SWT.NONE);
		repeatContainer.setBounds(0, VERTICAL_PADDING, 122, CONTAINER_HEIGHT);
		lblRepeat = new CLabel(repeatContainer, SWT.NONE);
		lblRepeat.setAlignment(SWT.RIGHT);
		lblRepeat.setText("Repeat:");
		lblRepeat.setForeground(COLOR_LABEL_TEXT);
		lblRepeat.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblRepeat.setBounds(0, 0, 40, CONTAINER_HEIGHT);
		
		comboRepeat = new WCombo(repeatContainer, SWT.NONE);
		comboRepeat.setItems(comboRepeatItems);
		comboRepeat.setBounds(46, 0, 76, CONTAINER_HEIGHT);
		
		runSpeedContainer = new Composite(this, SWT.NONE);
		runSpeedContainer.setBounds(0, VERTICAL_PADDING, 138, CONTAINER_HEIGHT);
		lblSpeed = new CLabel(runSpeedContainer, SWT.NONE);
		lblSpeed.setAlignment(SWT.RIGHT);
		lblSpeed.setText("Speed:");
		lblSpeed.setForeground(COLOR_LABEL_TEXT);
		lblSpeed.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblSpeed.setBounds(0, 0, 45, CONTAINER_HEIGHT);
		
		textSpeedVal = new WStyledText(runSpeedContainer, SWT.SINGLE | SWT.WRAP);
		textSpeedVal.setText("1");
		textSpeedVal.setAlignment(SWT.CENTER);
		textSpeedVal.setForeground(COLOR_STYLED_TEXT);
		textSpeedVal.setBackground(COLOR_TEXT_BG);
		textSpeedVal.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		textSpeedVal.setBounds(51, 0, 18, CONTAINER_HEIGHT);
		// Clamps the typed speed: text that does not parse is replaced by "1", values above 60
		// become "60" and 0 becomes "1", with the caret put at the end after each rewrite.
		// Negative numbers are left as typed.
		textSpeedVal.addKeyListener(new KeyAdapter() {
			public void keyPressed(final KeyEvent e) {
				int speed;
				try {
					speed = Integer.parseInt(textSpeedVal.getText());
				} catch(NumberFormatException ex) {
					textSpeedVal.setText("1");
					textSpeedVal.setSelection(textSpeedVal.getText().length());
					speed = 1;
				}
				
				if(speed > 60) {
					textSpeedVal.setText("60");
					textSpeedVal.setSelection(textSpeedVal.getText().length());
				} else if(speed == 0) {
					textSpeedVal.setText("1");
					textSpeedVal.setSelection(textSpeedVal.getText().length());
				}
				System.out.println("speed: "+speed);
			}
		});
		
		comboSpeedRate = new WCombo(runSpeedContainer, SWT.FLAT);
		comboSpeedRate.setItems(comboRateItems);
		comboSpeedRate.setBounds(71, 0, 67, CONTAINER_HEIGHT);
		// Not editable, so getText() only ever returns one of the rate strings that PlayTask
		// compares against.
		comboSpeedRate.setEditable(false);
		
		currentValueContainer = new Composite(this, SWT.NONE);
		currentValueContainer.setBounds(0, VERTICAL_PADDING, 144, CONTAINER_HEIGHT);
		lblCurrent = new CLabel(currentValueContainer, SWT.NONE);
		lblCurrent.setAlignment(SWT.RIGHT);
		lblCurrent.setText("Current:");
		lblCurrent.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		lblCurrent.setBounds(0, 0, 60, CONTAINER_HEIGHT);
		lblCurrent.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		
		textCurrentVal = new WStyledText(currentValueContainer, SWT.WRAP);
		// currentValue is still 0 when the footer is first built, so this shows "00 : 00 : 00".
		textCurrentVal.setText(convertToTime(currentValue));
		textCurrentVal.setAlignment(SWT.CENTER);
		textCurrentVal.setForeground(COLOR_STYLED_TEXT);
		textCurrentVal.setBackground(COLOR_TEXT_BG);
		textCurrentVal.setBounds(66, 0, 78, CONTAINER_HEIGHT);
		textCurrentVal.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		textCurrentVal.setEditable(false);
		
		mouseFrameInfoContainer = new Composite(this, SWT.NONE);
		// Placed at WIDTH minus 293 and the scale container at WIDTH minus 125, both measured from
		// the right edge; setBounds() keeps the same offsets when the width changes.
		mouseFrameInfoContainer.setBounds(WIDTH - 293, VERTICAL_PADDING, 148, CONTAINER_HEIGHT);
		
		textCurrentMouse = new WStyledText(mouseFrameInfoContainer, SWT.WRAP);
		textCurrentMouse.setText(convertToTime(currentMouseValue));
		textCurrentMouse.setAlignment(SWT.CENTER);
		textCurrentMouse.setBounds(0, 0, 78, CONTAINER_HEIGHT);
		textCurrentMouse.setForeground(COLOR_STYLED_TEXT_2);
		textCurrentMouse.setBackground(COLOR_TEXT_BG);
		textCurrentMouse.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		textCurrentMouse.setEditable(false);
		
		textCurrentFps = new WStyledText(mouseFrameInfoContainer, SWT.WRAP);
		textCurrentFps.setEditable(false);
		// Fixed text; nothing in this class updates it later.
		textCurrentFps.setText("15.00");
		textCurrentFps.setAlignment(SWT.RIGHT);
		textCurrentFps.setBounds(80, 0, 37, CONTAINER_HEIGHT);
		textCurrentFps.setForeground(COLOR_STYLED_TEXT_2);
		textCurrentFps.setBackground(COLOR_TEXT_BG);
		textCurrentFps.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		
		WStyledText textFps = new WStyledText(mouseFrameInfoContainer, SWT.WRAP);
		textFps.setText("fps");
		textFps.setAlignment(SWT.CENTER);
		textFps.setBounds(117, 0, 31, CONTAINER_HEIGHT);
		textFps.setForeground(COLOR_STYLED_TEXT);
		textFps.setBackground(COLOR_TEXT_BG);
		textFps.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		textFps.setEditable(false);
		
		timeScaleContainer = new Composite(this, SWT.NONE);
		timeScaleContainer.setBounds(WIDTH - 125, VERTICAL_PADDING, 316, CONTAINER_HEIGHT);
		lblScale = new CLabel(timeScaleContainer, SWT.NONE);
		lblScale.setBounds(0, 0, 40, CONTAINER_HEIGHT);
		lblScale.setAlignment(SWT.RIGHT);
		lblScale.setText("Scale:");
		lblScale.setForeground(COLOR_LABEL_TEXT);
		lblScale.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		
		comboScale = new WCombo(timeScaleContainer, SWT.FLAT);
		comboScale.setItems(comboScaleItems);
		comboScale.setBounds(40, 0, 71, CONTAINER_HEIGHT);
		comboScale.setEditable(false);
		// Maps the selected scale name to a timeline mode. changeMode is expected to broadcast
		// MODE_CHANGE, which comes back here through propertyChange and changeFooterMode.
		comboScale.addSelectionChangedListener(new WComboSelectionChangedListener() {
			public void selectionChanged(String value) {
				System.out.println("selection changed");
				String selected = comboScale.getText();
				if(selected.compareTo(comboScaleItems[0]) == 0) {
					CompositeConditionalLine.changeMode(ConditionalLineMode.TIMELINE_HOUR);
				} else if(selected.compareTo(comboScaleItems[1]) == 0) {
					CompositeConditionalLine.changeMode(ConditionalLineMode.TIMELINE_MINUTE);
				} else if(selected.compareTo(comboScaleItems[2]) == 0) {
					CompositeConditionalLine.changeMode(ConditionalLineMode.TIMELINE_SECOND);
				} else if(selected.compareTo(comboScaleItems[3]) == 0) {
					CompositeConditionalLine.changeMode(ConditionalLineMode.TIMELINE_FRAME);
				}
			};
		});
		
		// Passing null means no previous mode, so the rate items set above are kept, while the
		// current mode still picks which containers are visible.
		changeFooterMode(null);
	}
	
	/**
	 * Packs the visible middle containers left to right from x 186, just past the 161-pixel play
	 * buttons, with a 16-pixel gap. In timeline mode repeat is hidden, so speed goes to 186 and
	 * current to 186 plus 138 plus 16, which is 340.
	 */
	private void deployFooterItems() {
		int nextX = 186;
		if(repeatContainer.getVisible()) {
			repeatContainer.setLocation(nextX, VERTICAL_PADDING);
			nextX += repeatContainer.getBounds().width + 16;
		}
		
		if(runSpeedContainer.getVisible()) {
			runSpeedContainer.setLocation(nextX, VERTICAL_PADDING);
			nextX += runSpeedContainer.getBounds().width + 16;
		}
		
		if(currentValueContainer.getVisible()) {
			currentValueContainer.setLocation(nextX, VERTICAL_PADDING);
		}
	}

	/**
	 * Picks the layout by the prefix of the mode's name, shows the matching value and lays the row
	 * out again. Any mode outside the TIMELINE, BATTERY and WORKOUT families hides every
	 * container.
	 */
	private void changeFooterMode(ConditionalLineMode oldMode) {
		if(CompositeConditionalLine.MODE.toString().startsWith("TIMELINE")) {
			// all elements visible except repeat.
			repeatContainer.setVisible(false);
			runSpeedContainer.setVisible(true);
			currentValueContainer.setVisible(true);
			mouseFrameInfoContainer.setVisible(true);
			timeScaleContainer.setVisible(true);
			
			// Timeline rate units are put back only when the old mode came from another family, so
			// switching between timeline scales keeps the chosen rate.
			if(oldMode != null && !oldMode.toString().startsWith("TIMELINE")) {
				comboSpeedRate.setItems(comboRateItems);
				comboSpeedRate.selectItem(comboRateItems[0]);
			}
			
			// Setting the stored value again refreshes the readout, the condition and the viewer
			// for the new mode.
			setCurrentValue(currentValue);
		} else if(CompositeConditionalLine.MODE.toString().startsWith("BATTERY")) {
			// hide repeat & mouseFrameInfo and time scale
			// change rate unit to percent.
			repeatContainer.setVisible(false);
			runSpeedContainer.setVisible(true);
			currentValueContainer.setVisible(true);
			mouseFrameInfoContainer.setVisible(false);
			timeScaleContainer.setVisible(false);
			
			// Battery and workout play in percent steps, so the rate combo is reduced to the
			// single "%/fr" unit.
			comboSpeedRate.setItems(comboRateItems2);
			comboSpeedRate.selectItem(comboRateItems2[0]);
			
			setCurrentValue(currentBatteryValue);
		} else if(CompositeConditionalLine.MODE.toString().startsWith("WORKOUT")) {
			repeatContainer.setVisible(false);
			runSpeedContainer.setVisible(true);
			currentValueContainer.setVisible(true);
			mouseFrameInfoContainer.setVisible(false);
			timeScaleContainer.setVisible(false);
			
			comboSpeedRate.setItems(comboRateItems2);
			comboSpeedRate.selectItem(comboRateItems2[0]);
			setCurrentValue(currentWorkoutValue);
		} else {
			repeatContainer.setVisible(false);
			runSpeedContainer.setVisible(false);
			currentValueContainer.setVisible(false);
			mouseFrameInfoContainer.setVisible(false);
			timeScaleContainer.setVisible(false);
		}
		
		deployFooterItems();
	}
	
	/**
	 * Treats the value as frames at 15 per second and formats it as hours, minutes and seconds.
	 * For example, 1000 gives 66 seconds, which is 00 : 01 : 06, and 54000 gives 01 : 00 : 00.
	 * Hours are not wrapped at 24.
	 */
	public static String convertToTime(int value) {
		int temp = value;
		temp /= 15;
		int sec = temp % 60;
		temp /= 60;
		int min = temp % 60;
		temp /= 60;
		int hour = temp;
		return String.format("%02d : %02d : %02d", hour, min, sec);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Topic names are matched with == on the string, so these branches only fire when the
		// event carries the same string instance as these literals.
		if(event.getPropertyName() == "MODE_CHANGE") {
			changeFooterMode((ConditionalLineMode) event.getOldValue());
		} else if(event.getPropertyName() == "PLAYHEAD_MOVED") {
			// The new value is the playhead's pixel offset inside the visible window. Each
			// timeline scale turns it into frames and adds the window start, currentWindowX,
			// before clamping to the timeline maximum.
			int playHeadX = (int) event.getNewValue();
			if(MODE == ConditionalLineMode.TIMELINE_HOUR) {
				// Multiplication runs before the division by ticInterval, so the fraction of a
				// tick is dropped only once, at the end.
				currentValue = CompositeFrames.currentWindowX + 
						playHeadX * 60 * 60 * CompositeFrames.FRAME_RATE / CompositeFramesHeader.ticInterval;
				
				if(currentValue > Condition.TIMELINE_MAX_VALUE) {
					currentValue = Condition.TIMELINE_MAX_VALUE;
				}
			} else if(MODE == ConditionalLineMode.TIMELINE_MINUTE) {
				currentValue = CompositeFrames.currentWindowX + 
						playHeadX * 60 * CompositeFrames.FRAME_RATE / CompositeFramesHeader.ticInterval;
				
				if(currentValue > Condition.TIMELINE_MAX_VALUE) {
					currentValue = Condition.TIMELINE_MAX_VALUE;
				}
			} else if(MODE == ConditionalLineMode.TIMELINE_SECOND) {
				currentValue = CompositeFrames.currentWindowX + 
						(playHeadX * CompositeFrames.FRAME_RATE / CompositeFramesHeader.ticInterval);
				
				if(currentValue > Condition.TIMELINE_MAX_VALUE) {
					currentValue = Condition.TIMELINE_MAX_VALUE;
				}
			} else if(MODE == ConditionalLineMode.TIMELINE_FRAME) {
				// In frame mode one tick is one frame. With a tick interval of 10, an offset of 47
				// pixels adds 4 frames to the window start.
				currentValue = CompositeFrames.currentWindowX + 
						playHeadX / CompositeFramesHeader.ticInterval;
				
				if(currentValue > Condition.TIMELINE_MAX_VALUE) {
					currentValue = Condition.TIMELINE_MAX_VALUE;
				}
			} else if(MODE == ConditionalLineMode.BATTERY_INCREASE) {
				currentBatteryValue = playHeadX / CompositeFramesHeader.ticInterval;
			} else if(MODE == ConditionalLineMode.BATTERY_DECREASE) {
				// Decrease mode counts down from 100, so the left edge of the track means full
				// charge.
				currentBatteryValue = 100 - playHeadX / CompositeFramesHeader.ticInterval;
			} else if(MODE == ConditionalLineMode.WORKOUT_PEDOMETER) {
				currentWorkoutValue = playHeadX / CompositeFramesHeader.ticInterval;
			}
			
			// All three values are passed on every move, whichever family is active, so the
			// condition always carries the last value of each.
			View.getActiveComponents().setCondition(currentValue, currentBatteryValue, currentWorkoutValue);
			
			if(MODE.toString().startsWith("TIMELINE")) {
				textCurrentVal.setText(convertToTime(currentValue));
			} else if(MODE.toString().startsWith("BATTERY")) {
				textCurrentVal.setText(currentBatteryValue+"");
			} else if(MODE.toString().startsWith("WORKOUT")) {
				textCurrentVal.setText(currentWorkoutValue+"");
			}
			
			View.graphicalViewer.getRootEditPart().addNotify();
		} else if(event.getPropertyName() == "ANIMATION_LAYER_DOUBLE_CLICKED") {
			// Saves the scale and rate before switching to frame scale and "S/sec", so that
			// IN_BASIC_LAYER can restore them later.
			prevScale = comboScale.getText();
			prevRate = comboSpeedRate.getText();
			
			comboScale.selectItem(comboScaleItems[3], true);
			comboSpeedRate.setItems(comboRateItems3);
			comboSpeedRate.setText(comboRateItems3[0]);
		} else if(event.getPropertyName() == "IN_BASIC_LAYER") {
			comboScale.selectItem(prevScale);

			if(prevScale.compareTo("Hour") == 0)
				CompositeConditionalLine.changeMode(ConditionalLineMode.TIMELINE_HOUR);
			
			else if(prevScale.compareTo("Minute") == 0)
				CompositeConditionalLine.changeMode(ConditionalLineMode.TIMELINE_MINUTE);

			else if(prevScale.compareTo("Second") == 0)
				CompositeConditionalLine.changeMode(ConditionalLineMode.TIMELINE_SECOND);
			
			comboSpeedRate.setItems(comboRateItems);
			comboSpeedRate.setText(prevRate);
		} else if(event.getPropertyName() == "MOUSE_CLICKED") {
			// stop playback when clicking outside the frames, playhead and footer
			Control oldControl = (Control) event.getOldValue();
			// The old value carries the clicked control. Clicks inside the frames area, the
			// playhead or this footer keep playback running, and any other click stops it.
			if(!contains(CompositeConditionalLineBody.compFrames, oldControl) &&
					!contains(CompositeConditionalLine.compConditionalLinePlayHead, oldControl) &&
					!contains(CompositeConditionalLineFooter.compFramesFooter, oldControl)) {
				this.stop();
			}
		}
	}
	
	/**
	 * Depth-first search that returns true when the target is the control itself or any
	 * descendant. It keeps scanning siblings after a match, which does not change the result.
	 */
	private boolean contains(Control control, Control target) {
		if(control.equals(target))
			return true;
		boolean ret = false;
		if(control instanceof Composite) {
			for(Control child : ((Composite) control).getChildren()) {
				if(contains(child, target)) {
					ret = true;
				}
			}
			return ret;
		} else {
			return ret;
		}
	}

	/**
	 * Clamps the value to the active family's range: 0 to the timeline maximum for timeline, 0 to
	 * 100 for battery and workout. It then updates the readout, pushes all three values into the
	 * active components, fires CURRENT_VALUE_CHANGED and reloads the viewer contents when a viewer
	 * exists. Under other modes only the last three steps run.
	 */
	public static void setCurrentValue(int value) {
		if(MODE.toString().startsWith("TIMELINE")) {
			if(value > Condition.TIMELINE_MAX_VALUE) {
				currentValue = Condition.TIMELINE_MAX_VALUE;
			} else if(value < 0) {
				currentValue = 0;
			} else {
				currentValue = value;
			}
			textCurrentVal.setText(convertToTime(currentValue));
			
		} else if(MODE.toString().startsWith("BATTERY")) {
			if(value > 100) {
				currentBatteryValue = 100;
			} else if(value < 0) {
				currentBatteryValue = 0;
			} else {
				currentBatteryValue = value;
			}
			textCurrentVal.setText(currentBatteryValue+"");
			
		} else if(MODE.toString().startsWith("WORKOUT")) {
			if(value > 100) {
				currentWorkoutValue = 100;
			} else if(value < 0) {
				currentWorkoutValue = 0;
			} else {
				currentWorkoutValue = value;
			}
			textCurrentVal.setText(currentWorkoutValue+"");
		}
		
		View.getActiveComponents().setCondition(currentValue, currentBatteryValue, currentWorkoutValue);
		
		EventManager.firePropertyChange("CURRENT_VALUE_CHANGED", null, null);
		if(View.graphicalViewer != null) {
			View.graphicalViewer.setContents(View.getActiveComponents());
		}
	}
	
	/**
	 * Called when the parent footer resizes. For example, a footer 1000 wide gives WIDTH 719,
	 * which puts the mouse info at 426 and the scale at 594.
	 */
	public void setBounds() {
		WIDTH = CompositeConditionalLineFooter.WIDTH - X;
		setBounds(X, Y, WIDTH, HEIGHT);
		
		mouseFrameInfoContainer.setLocation(
				WIDTH - 293, VERTICAL_PADDING);
		timeScaleContainer.setLocation(
				WIDTH - 125, VERTICAL_PADDING);
	}
	
	/**
	 * Each button is a Label drawn by its own paint listener: a nine-patch background stretched to
	 * the button's size, with an icon on top. The 2,2,3,3 rectangle marks the stretchable centre
	 * of the nine-patch image.
	 */
	private void addPlayButtons() {
		Image imgButtonNormal =
				Util.getPluginImage("btn_player_nor.9.png");
		Image imgButtonPress =
				Util.getPluginImage("btn_player_pre.9.png");
		
		final NinePatch nineButtonNormal = new NinePatch(
				imgButtonNormal.getImageData(), new Rectangle(2, 2, 3, 3));
		final NinePatch nineButtonPress = new NinePatch(
				imgButtonPress.getImageData(), new Rectangle(2, 2, 3, 3));
		
		lblRewind = new Label(playButtonsContainer, SWT.CENTER);
		lblRewind.setBounds(0, 0, 54, CONTAINER_HEIGHT);
		lblRewind.addMouseListener(new MouseAdapter() {
			public void mouseDown(final MouseEvent e) {
				rewindMouseDown = true;
				lblRewind.redraw();
				EventManager.firePropertyChange("REWIND", null, null);
			}
			
			public void mouseUp(final MouseEvent e) {
				rewindMouseDown = false;
				lblRewind.redraw();
			}
		});
		lblRewind.addPaintListener(new PaintListener() {
			public void paintControl(final PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);
				
				if(rewindMouseDown) {
					nineButtonPress.fill(e.gc, new Rectangle(0, 0, 54, CONTAINER_HEIGHT));
					e.gc.drawImage(Util.getPluginImage("icn_player_rewind_pre.png"), 20, 4);
				} else {
					nineButtonNormal.fill(e.gc, new Rectangle(0, 0, 54, CONTAINER_HEIGHT));
					e.gc.drawImage(Util.getPluginImage("icn_player_rewind_nor.png"), 20, 4);
				}
			}
		});
				
		lblPlay = new Label(playButtonsContainer, SWT.CENTER);
		// Starts at 53, one pixel inside the rewind button, and the fast button does the same at
		// 107, so neighbouring borders overlap.
		lblPlay.setBounds(53, 0, 55, CONTAINER_HEIGHT);
		lblPlay.addMouseListener(new MouseAdapter() {
			public void mouseDown(final MouseEvent e) {
				View.getActiveComponents().deselectAll();
				// The toggle happens on mouse down, but the timer is only started or cancelled on
				// mouse up, so both handlers must fire as a pair.
				play = !play;

				playMouseDown = true;
				lblPlay.redraw();
				View.compPreview.compFilterGef.redraw();
			}
			
			public void mouseUp(final MouseEvent e) {
				if(play) {
					timer = new Timer();
					// Ticks every 1000 divided by FRAME_RATE milliseconds (integer division) with
					// no initial delay. The timer thread only hands work to the UI thread through
					// PlayTask.
					timer.scheduleAtFixedRate(new PlayTask(), 0, 1000/CompositeFrames.FRAME_RATE);
				} else {
					timer.cancel();
				}
				playMouseDown = false;
				lblPlay.redraw();
				View.compPreview.compFilterGef.redraw();
			}
		});
		lblPlay.addPaintListener(new PaintListener() {
			public void paintControl(final PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);
				
				if(playMouseDown) {
					nineButtonPress.fill(e.gc, new Rectangle(0, 0, 55, CONTAINER_HEIGHT));
					// While pressed, the icon shows the state being left; when released, it shows
					// the action the next click will take.
					if(!play) {
						e.gc.drawImage(Util.getPluginImage("icn_player_stop_pre.png"), 21, 4);
					} else {
						e.gc.drawImage(Util.getPluginImage("icn_player_play_pre.png"), 21, 4);
					}
				} else {
					nineButtonNormal.fill(e.gc, new Rectangle(0, 0, 55, CONTAINER_HEIGHT));
					if(!play) {
						e.gc.drawImage(Util.getPluginImage("icn_player_play_nor.png"), 21, 4);
					} else {
						e.gc.drawImage(Util.getPluginImage("icn_player_stop_nor.png"), 21, 4);
					}
				}
			}
		});
		
		
		lblFast = new Label(playButtonsContainer, SWT.CENTER);
		lblFast.setBounds(107, 0, 54, CONTAINER_HEIGHT);
		lblFast.addMouseListener(new MouseAdapter() {
			public void mouseDown(final MouseEvent e) {
				faseMouseDown = true;
				lblFast.redraw();
				EventManager.firePropertyChange("FAST", null, null);
			}
			
			public void mouseUp(final MouseEvent e) {
				faseMouseDown = false;
				lblFast.redraw();
			}
		});
		lblFast.addPaintListener(new PaintListener() {
			public void paintControl(final PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);
				
				if(faseMouseDown) {
					nineButtonPress.fill(e.gc, new Rectangle(0, 0, 54, CONTAINER_HEIGHT));
					e.gc.drawImage(Util.getPluginImage("icn_player_fast_pre.png"), 21, 4);
				} else {
					nineButtonNormal.fill(e.gc, new Rectangle(0, 0, 54, CONTAINER_HEIGHT));
					e.gc.drawImage(Util.getPluginImage("icn_player_fast_nor.png"), 21, 4);
				}
			}
		});
	}
	
	/**
	 * Returns the value of the active family; -1 means the mode is in none of the three families.
	 */
	public static int getCurrentValue() {
		if(MODE.toString().startsWith("TIMELINE")) {
			return currentValue;
		} else if(MODE.toString().startsWith("BATTERY")) {
			return currentBatteryValue;
		} else if(MODE.toString().startsWith("WORKOUT")) {
			return currentWorkoutValue;
		}
		
		return -1;
	}

	/**
	 * Runs on the Timer thread and hands each tick to the UI thread with syncExec, because it
	 * reads and writes widgets.
	 */
	class PlayTask extends TimerTask {
		public void run() {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {

					// Checked again inside the UI runnable because stop() may have run between
					// scheduling and execution.
					if(!play) return;
					int oldWindowX = currentWindowX;
					int oldValue = getCurrentValue();
					int max = Condition.TIMELINE_MAX_VALUE;

					String rate = comboSpeedRate.getText();
					int speed;
					try{
						speed = Integer.parseInt(textSpeedVal.getText());
					} catch(NumberFormatException e) {
						textSpeedVal.setText("1");
						if(textSpeedVal.getText().length() > 0) {
							textSpeedVal.setSelection(textSpeedVal.getText().length());
						}
						speed = 1;
					}
					
					// Timeline rates add speed times 3600, 60 or 1 to currentValue, clamped by
					// setCurrentValue. The percent rate only reduces speed to its sign, 1 or -1,
					// for the battery and workout branches below.
					if(rate.compareTo(HOUR_PER_SEC) == 0) {
						setCurrentValue(currentValue + speed * 60 * 60);
					} else if(rate.compareTo(MINUTE_PER_SEC) == 0) {
						setCurrentValue(currentValue + speed * 60);
					} else if(rate.compareTo(SECOND_PER_SEC) == 0) {
						setCurrentValue(currentValue + speed);
					} else if(rate.compareTo(PERCENT_PER_SEC) == 0) {
						if(speed>0) {
							speed = 1;
						} else {
							speed = -1;
						}
					}
					
					if(MODE == ConditionalLineMode.TIMELINE_HOUR) {
						currentWindowX = 0;
					} else if(MODE == ConditionalLineMode.TIMELINE_MINUTE) {
						// Moves the window to the page that holds the value, one page being
						// SCALE_ADJUSTMENT times 60. With a 900-frame page and a value of 2000,
						// the window starts at 1800. If a page from the current window would reach
						// the maximum, the window is pinned one page before it.
						if(currentWindowX + (CompositeFrames.SCALE_ADJUSTMENT * 60) < max) {
							currentWindowX = currentValue - (currentValue % (CompositeFrames.SCALE_ADJUSTMENT * 60));
						} else {
							currentWindowX = max - (CompositeFrames.SCALE_ADJUSTMENT * 60);
						}
					} else if(MODE == ConditionalLineMode.TIMELINE_SECOND) {
						if(currentWindowX + (CompositeFrames.SCALE_ADJUSTMENT * 60) < max) {
							currentWindowX = currentValue - (currentValue % (CompositeFrames.SCALE_ADJUSTMENT * 60));
						} else {
							currentWindowX = max - (CompositeFrames.SCALE_ADJUSTMENT * 60);
						}
					} else if(MODE == ConditionalLineMode.TIMELINE_FRAME) {
						// Frame scale pages in steps of 30 frames; the pinned case uses
						// SCALE_ADJUSTMENT times 30.
						if(currentWindowX + (30) < max) {
							currentWindowX = currentValue - (currentValue % (30));
						} else {
							currentWindowX = max - (CompositeFrames.SCALE_ADJUSTMENT * 30);
						}
					} else if(MODE == ConditionalLineMode.BATTERY_INCREASE) {
						// Battery and workout move SCALE_ADJUSTMENT steps per tick in the
						// direction of speed's sign, and these tracks have no scrolling window.
						setCurrentValue(currentBatteryValue + (CompositeFrames.SCALE_ADJUSTMENT * speed));
						currentWindowX = 0;
					} else if(MODE == ConditionalLineMode.BATTERY_DECREASE) {
						setCurrentValue(currentBatteryValue - (CompositeFrames.SCALE_ADJUSTMENT * speed));
						currentWindowX = 0;
					} else if(MODE == ConditionalLineMode.WORKOUT_PEDOMETER) {
						setCurrentValue(currentWorkoutValue + (CompositeFrames.SCALE_ADJUSTMENT * speed));
						currentWindowX = 0;
					}
					// Turns the value back into a pixel offset within the window, the reverse of
					// the PLAYHEAD_MOVED mapping.
					CompositeConditionalLine.compConditionalLinePlayHead.movePlayhead(
							(getCurrentValue() - currentWindowX) * CompositeFramesHeader.ticInterval / CompositeFrames.SCALE_ADJUSTMENT);
					// The frames are redrawn only when the window has moved; the tick labels are
					// refreshed on every tick.
					if(oldWindowX != currentWindowX) {
						EventManager.firePropertyChange("FRAMES_EDITED", null, null);
					}
						
					EventManager.firePropertyChange("UPDATE_FRAMES_TIC_VALUE", null, null);
					// An unchanged value means clamping held it at a bound, so playback stops;
					// under "S/sec" this also depends on flag.
					if(oldValue == getCurrentValue()) {
						if(rate.compareTo(SECOND_PER_SEC) == 0) {
							if(flag) stop();
						} else {
							stop();
						}
					} else {
						// While an animation is edited, playback also stops one frame before that
						// animation's duration.
						if(CompositeLayers.AnimationEditing) {
							if(currentValue + 1 >= CompositeLayers.lastAnimation.getDuration()) {
								stop();
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * Does nothing unless playing, so repeated calls, for example from several outside clicks, are
	 * harmless.
	 */
	public void stop() {
		if(play) {
			timer.cancel();
			play = false;
			lblPlay.redraw();
			View.compPreview.compFilterGef.redraw();
		}
	}
}
