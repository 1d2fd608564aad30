/*
 * Draws an SWT ruler strip whose scale follows the current mode in CompositeConditionalLine.MODE:
 * hour, minute, second or frame time labels in timeline modes, and a 0 to 100 scale in battery and
 * pedometer modes. setValues copies the mode's constants into static scale fields and works out
 * initValue from CompositeFramesHeader's footer position, CompositeFramesFooter.currentValue. The
 * paint listener then reads those fields to place ticks and labels. EventManager events trigger a
 * recompute and a repaint: MODE_CHANGE redoes the whole scale, and UPDATE_FRAMES_TIC_VALUE redoes
 * only the start offset.
 */
package brabevo.composites.conditionalline.frames;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.common.EventManager;
import brabevo.composites.conditionalline.CompositeConditionalLine;
import brabevo.composites.conditionalline.CompositeConditionalLine.ConditionalLineMode;
import brabevo.composites.conditionalline.CompositeConditionalLineHeader;
import brabevo.composites.conditionalline.CompositeConditionalLinePlayhead;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CompositeFramesHeader extends Composite implements PropertyChangeListener{

	public static final int X = 281;
	public static final int Y = 0;
	/**
	 * This value is not final because the no-argument setBounds recomputes it when the header
	 * width changes.
	 */
	public static int WIDTH = CompositeConditionalLineHeader.WIDTH - X;
	public static final int HEIGHT = 28;
	
	/**
	 * This margin sits on both sides of the ruler: tick x positions start after it, and
	 * getInterval subtracts it twice from the width.
	 */
	public static int HORIZONTAL_SPAN = CompositeConditionalLinePlayhead.PLAYHEAD_WIDTH / 2;
	
	public static final int TIC_NUM_HOUR = 24;
	public static final int TIC_NUM_MINUTE = 60;
	public static final int TIC_NUM_SECOND = 60;
	public static final int TIC_NUM_FRAME = 30;
	
	public static final int TIC_NUM_PERCENT = 101; // 0 ~ 100%
	
	/**
	 * Every Nth tick of a mode gets a label and a tall tick. REPEAT_* sets how many ticNum spans
	 * are drawn, so minute mode draws 60*3+1 = 181 ticks with a label every 10.
	 */
	public static final int NUM_INTERVAL_HOUR = 6;
	public static final int NUM_INTERVAL_MINUTE = 10;
	public static final int NUM_INTERVAL_SECOND = 10;
	public static final int NUM_INTERVAL_FRAME = 5;
	public static final int NUM_INTERVAL_PERCENT = 5;

	public static final int REPEAT_HOUR = 1;
	public static final int REPEAT_MINUTE = 3;
	public static final int REPEAT_SECOND = 3;
	public static final int REPEAT_FRAME = 3;
	public static final int REPEAT_PERCENT = 1;
	
	public static final Color COLOR_BACKGROUND = new Color(null, 0x34, 0x35, 0x38);
	public static final Color COLOR_LINE = new Color(null, 0x49, 0x4d, 0x51);
	public static final Color COLOR_SMALL_TIC = new Color(null, 0x61, 0x66, 0x6a);
	public static final Color COLOR_LARGE_TIC = new Color(null, 0x71, 0x76, 0x7a);
	public static final Color COLOR_TEXT = new Color(null, 0x8d, 0x93, 0x95);

	/**
	 * These static fields are written by setValues and read by the paint listener, so setValues
	 * must run before the first paint.
	 */
	public static int ticInterval;
	public static int ticNum;
	public static int numInterval;
	public static int repeat;
	/**
	 * This is the start position for timeline labels; the label code divides it by 54000 to get
	 * hours and by 900 to get minutes.
	 */
	int initValue;
	public static boolean increase;

	final Image imgShadow = Util.getPluginImage("bg_shadow.9.png");
	/**
	 * The nine-patch stretches the shadow image across the width and paints it as a 5-pixel strip
	 * along the top edge.
	 */
	final NinePatch npShadow = new NinePatch(imgShadow.getImageData(), new Rectangle(2,2,3,3));
		
	public CompositeFramesHeader(Composite parent, int style) {
		super(parent, style);
		EventManager.addPropertyChangeListener("MODE_CHANGE", this);
		EventManager.addPropertyChangeListener("UPDATE_FRAMES_TIC_VALUE", this);

		setBounds(X, Y, WIDTH, HEIGHT);
		setBackground(COLOR_BACKGROUND);
		
		setValues();

		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				npShadow.fill(e.gc, new Rectangle(0,0, WIDTH, 5));
				e.gc.setBackground(COLOR_LINE);
				e.gc.fillRectangle(0, HEIGHT-3, WIDTH, 2);

				e.gc.setFont(ApplicationUX.FONT_DEFAULT_9_REGULAR);
				// The loop bound is inclusive, so frame mode draws 30*3+1 = 91 ticks.
				for (int i = 0; i < ticNum*repeat + 1; i++) {
					if (i % numInterval == 0) { 
						// TIC LINE OR NUMBER
						Point extent = e.gc.stringExtent(i + "");
						e.gc.setForeground(COLOR_TEXT);
						if (increase) {
							if (CompositeConditionalLine.MODE == ConditionalLineMode.TIMELINE_HOUR)
								e.gc.drawText(i + "", HORIZONTAL_SPAN + ticInterval*i - (extent.x-1)/2, 3, true);
							else if (CompositeConditionalLine.MODE == ConditionalLineMode.TIMELINE_MINUTE) {
								// The hour comes from initValue and each tick adds a minute. For
								// initValue 108000 and i=70 the label is "03:10".
								String temp = convertToHM(initValue/54000, i);
								extent = e.gc.stringExtent(temp);
								e.gc.drawText(temp, HORIZONTAL_SPAN + ticInterval*i - extent.x/2, 3, true);
							}
							else if (CompositeConditionalLine.MODE == ConditionalLineMode.TIMELINE_SECOND) {
								// The minute count comes from initValue and each tick adds a
								// second. For initValue 54900 (61 minutes) and i=130 the label is
								// "01:03:10".
								String temp = convertToHMS(initValue/54000, initValue/900, i);
								extent = e.gc.stringExtent(temp);
								e.gc.drawText(temp, HORIZONTAL_SPAN + ticInterval*i - extent.x/2, 3, true);
							}
							else if (CompositeConditionalLine.MODE == ConditionalLineMode.TIMELINE_FRAME) {
								// The seconds come from initValue divided by FRAME_RATE, and each
								// tick adds one frame.
								String temp = convertToHMSF(initValue/54000, initValue/900, initValue/CompositeFrames.FRAME_RATE, i);
								extent = e.gc.stringExtent(temp);
								e.gc.drawText(temp, HORIZONTAL_SPAN + ticInterval*i - extent.x/2, 3, true);
							}
							else if (CompositeConditionalLine.MODE != ConditionalLineMode.TIMELINE_MINUTE && CompositeConditionalLine.MODE != ConditionalLineMode.TIMELINE_SECOND && CompositeConditionalLine.MODE != ConditionalLineMode.TIMELINE_FRAME) {
								// This branch handles the percent modes; their labels are shifted
								// half an interval so each sits mid-segment.
								e.gc.drawText(i + "", HORIZONTAL_SPAN + ticInterval*i + ticInterval/2 - (extent.x-1)/2, 3, true);
							}
							else e.gc.drawText((i%ticNum) + "", ticInterval*i - getDigitNum( i%ticNum ) * 4 + 1, 3, true);
						} else {
							// Decreasing labels count down from ticNum-1, and the first one is
							// pinned to x=1.
							if (i == 0) e.gc.drawText((ticNum-1-i) + "", 1, 3, true);
							else e.gc.drawText((ticNum-1-i) + "", ticInterval*i - getDigitNum( ticNum-1-i ) * 4 + 1, 3, true);
						}
						
						e.gc.setForeground(COLOR_LARGE_TIC);
						e.gc.setBackground(COLOR_LARGE_TIC);
						
						// Timeline modes get a vertical major tick from HEIGHT-7 to HEIGHT-3.
						// Other modes get a horizontal segment that runs from this tick to the
						// next one.
						if (CompositeConditionalLine.MODE.toString().startsWith("TIMELINE")) e.gc.drawLine(HORIZONTAL_SPAN + ticInterval * i, HEIGHT-7, HORIZONTAL_SPAN + ticInterval * i, HEIGHT-3);
						else {
							e.gc.setForeground(COLOR_SMALL_TIC);
							e.gc.drawLine(HORIZONTAL_SPAN + ticInterval * i, HEIGHT-4, HORIZONTAL_SPAN + ticInterval * i + ticInterval, HEIGHT-4);	
						}
					} else {
						// SUB LINE
						if (CompositeConditionalLine.MODE.toString().startsWith("TIMELINE")) { 
							e.gc.setForeground(COLOR_SMALL_TIC);
							// Minor ticks start one pixel lower than major ticks, so they look
							// shorter.
							e.gc.drawLine(HORIZONTAL_SPAN + ticInterval * i, HEIGHT-6, HORIZONTAL_SPAN + ticInterval * i, HEIGHT-3);
						}
					}
				}
			}

		});
	}

	private String convertToHM(int hour, int min) {
		// Minutes over 59 carry into the hour, and the hour is not wrapped, so (23, 90) gives
		// "24:30".
		return String.format("%02d:%02d", hour + min / 60, min % 60);
	}
	private String convertToHMS(int hour, int min, int sec) {
		// Hours and minutes are built from min after adding the whole minutes carried out of sec.
		return String.format("%02d:%02d:%02d", (min + sec / 60) / 60, (min + sec/60) % 60, sec % 60);
	}
	private String convertToHMSF(int hour, int min, int sec, int frame) {
		// This picks the ordinal suffix for the displayed frame number frame%15+1, so remainders
		// 0, 1 and 2 read as 1st, 2nd and 3rd.
		String temp = "th";
		if (frame % 15 == 0) temp = "st";
		else if (frame % 15 == 1) temp = "nd";
		else if (frame % 15 == 2) temp = "rd";
		// This matches initValue 1295970 at frame 30, which is 24:00:00, so this label is
		// written out in full.
		if (hour == 23 && min % 60 == 59 && sec % 60 == 58 && frame == 30)
			return "24:00:00, 1st frame";
		// Every 15 frames carry one second. For sec=3600 and frame=47 the label is "01:00:03, 3rd
		// frame".
		return String.format("%02d:%02d:%02d, %d%s frame", (sec+frame/15) / 3600, ((sec+frame/15) / 60) % 60, (sec+frame/15) % 60, frame % 15 + 1, temp);
	}
	
	
	public void setValues() {
		ConditionalLineMode mode = CompositeConditionalLine.MODE;
		
		if (mode.toString().startsWith("TIMELINE")) {
			// 1296000 is 24×54000, the end of the range. Here the window is moved back so its last
			// label lands on that end, except in hour mode, which starts at 0.
			if (CompositeFramesFooter.currentValue == 1296000) {
				if (CompositeConditionalLine.MODE == ConditionalLineMode.TIMELINE_FRAME) initValue = CompositeFramesFooter.currentValue - 30;
				else if (CompositeConditionalLine.MODE == ConditionalLineMode.TIMELINE_SECOND) initValue = CompositeFramesFooter.currentValue - 60 * CompositeFrames.FRAME_RATE;
				else if (CompositeConditionalLine.MODE == ConditionalLineMode.TIMELINE_MINUTE) initValue = CompositeFramesFooter.currentValue - 60 * CompositeFrames.FRAME_RATE * 60;
				else if (CompositeConditionalLine.MODE == ConditionalLineMode.TIMELINE_HOUR) initValue = 0;
			} else {
				// Frame mode snaps down to a multiple of 30, so 1000 becomes 990.
				if (CompositeConditionalLine.MODE == ConditionalLineMode.TIMELINE_FRAME) initValue = CompositeFramesFooter.currentValue - CompositeFramesFooter.currentValue%30;
				else initValue = CompositeFramesFooter.currentValue;	
			}
		}
		else initValue = 0;
		
		// A mode not handled here keeps the scale values from the previous call.
		if (mode == ConditionalLineMode.TIMELINE_HOUR) {
			repeat = REPEAT_HOUR;
			ticNum = TIC_NUM_HOUR;
			numInterval = NUM_INTERVAL_HOUR;
			ticInterval = getInterval(TIC_NUM_HOUR);
			increase = true;
		}
		else if (mode == ConditionalLineMode.TIMELINE_MINUTE) {
			repeat = REPEAT_MINUTE;
			ticNum = TIC_NUM_MINUTE;
			numInterval = NUM_INTERVAL_MINUTE;
			ticInterval = getInterval(TIC_NUM_MINUTE);
			increase = true;
		}
		else if (mode == ConditionalLineMode.TIMELINE_SECOND) {
			repeat = REPEAT_SECOND;
			ticNum = TIC_NUM_SECOND;
			numInterval = NUM_INTERVAL_SECOND;
			ticInterval = getInterval(TIC_NUM_SECOND);
			increase = true;
		}
		else if (mode == ConditionalLineMode.TIMELINE_FRAME) {
			repeat = REPEAT_FRAME;
			ticNum = TIC_NUM_FRAME;
			numInterval = NUM_INTERVAL_FRAME;
			ticInterval = getInterval(TIC_NUM_FRAME);
			increase = true;
		}
		else if (mode == ConditionalLineMode.BATTERY_INCREASE) {
			repeat = REPEAT_PERCENT;
			ticNum = TIC_NUM_PERCENT;
			numInterval = NUM_INTERVAL_PERCENT;
			ticInterval = getInterval(TIC_NUM_PERCENT);
			increase = true;
		}
		else if (mode == ConditionalLineMode.BATTERY_DECREASE) {
			repeat = REPEAT_PERCENT;
			ticNum = TIC_NUM_PERCENT;
			numInterval = NUM_INTERVAL_PERCENT;
			ticInterval = getInterval(TIC_NUM_PERCENT);
			increase = false;
		}
		
		else if (mode == ConditionalLineMode.WORKOUT_PEDOMETER) {
			repeat = REPEAT_PERCENT;
			ticNum = TIC_NUM_PERCENT;
			numInterval = NUM_INTERVAL_PERCENT;
			ticInterval = getInterval(TIC_NUM_PERCENT);
			increase = true;
		}

		// Listeners are told only after every static scale field has been updated.
		EventManager.firePropertyChange("FRAMES_TIC_VALUE_CHANGE", null, null);
	}

	/**
	 * This returns the digit count minus one: 0 for 0–9, 2 for 100, and 0 for any negative number.
	 * Label positions shift left by 4 pixels for each extra digit.
	 */
	public int getDigitNum(int num) {
		int res = 0;
		while (true) {
			if (num < 10) return res;
			else {
				num /= 10; 
				res++;
			}
		}
	}
	
	public int getInterval(int intervalNum) {
		// Integer division leaves any remainder pixels unused at the right. For example, a width
		// of 900 with a span of 10 gives (900-20-1)/30 = 29 pixels per tick.
		return (WIDTH - HORIZONTAL_SPAN*2 - 1) / intervalNum; 
	}

	@Override
	public void propertyChange(PropertyChangeEvent arg0) {
		// A mode change rebuilds every scale field, and redraw then repaints with the new values.
		if (arg0.getPropertyName() == "MODE_CHANGE") {
			setValues(); 
			redraw();
		}
		else if (arg0.getPropertyName() == "UPDATE_FRAMES_TIC_VALUE") {
			
			// This repeats setValues' initValue rules on its own, without changing the tick counts
			// or spacing.
			if (CompositeFramesFooter.currentValue == 1296000) {
				if (CompositeConditionalLine.MODE == ConditionalLineMode.TIMELINE_FRAME) initValue = CompositeFramesFooter.currentValue - 30;
				else if (CompositeConditionalLine.MODE == ConditionalLineMode.TIMELINE_SECOND) initValue = CompositeFramesFooter.currentValue - 60 * CompositeFrames.FRAME_RATE;
				else if (CompositeConditionalLine.MODE == ConditionalLineMode.TIMELINE_MINUTE) initValue = CompositeFramesFooter.currentValue - 60 * CompositeFrames.FRAME_RATE * 60;
				else if (CompositeConditionalLine.MODE == ConditionalLineMode.TIMELINE_HOUR) initValue = 0;
			} else if (CompositeConditionalLine.MODE == ConditionalLineMode.TIMELINE_FRAME) initValue = CompositeFramesFooter.currentValue - CompositeFramesFooter.currentValue%30;
			else initValue = CompositeFramesFooter.currentValue;	

			redraw();
		}
	}

	/**
	 * WIDTH must be updated before setValues, because getInterval reads it to compute ticInterval.
	 */
	public void setBounds() {
		WIDTH = CompositeConditionalLineHeader.WIDTH - X;
		setBounds(X, Y, WIDTH, HEIGHT);
		setValues();
		redraw();
	}

}
