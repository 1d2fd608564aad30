/*
 * Drives a live run of the watch-face preview from a small two-tab panel: the Condition tab sets
 * time of day, battery and pedometer, and the Text tab sets year, month and day. Each value has a
 * slider and a text field that mirror each other, and any accepted change fires "UPDATE_RUN" on
 * the active components' listener so the face redraws. While a run is active, a java.util.Timer
 * ticks FRAME_RATE times a second on a background thread, advances frameOffset, and hands the
 * derived time to the UI thread through syncExec. Start a run with startRun or setTime. stopRun
 * cancels the timer, restores the viewer and component set, and closes the shell. The static
 * isRunning flag is shared by every instance.
 */
package brabevo.composites;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import brabevo.PreviewViewer;
import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.common.EventManager;
import brabevo.composites.conditionalline.CompositeConditionalLinePlayhead;
import brabevo.composites.preview.CompositePreview;
import brabevo.customwidgets.WStyledText;
import brabevo.gef.models.ModelComponent;

public class CompositeRunInjector extends Composite {

	/**
	 * Size of each tab composite; the two tab labels are 184 pixels wide each, so together they
	 * span the full 368.
	 */
	public static final int WIDTH = 368;
	public static final int HEIGHT = 228;	

	/**
	 * Frames per second of the run; the timer period is 1000/15 = 66 ms by integer division, so
	 * ticks come slightly faster than 15 per second.
	 */
	public static final int FRAME_RATE = 15;
	/**
	 * Seconds in a day; getAnimationFrame maps a selection equal to this value to 86400*15 - 1 =
	 * 1295999, the last frame index of a day.
	 */
	public static final int MAX_SECONDS = 86400;
	

	
	/**
	 * Shared by all instances and created with a null device; COLOR_BACKGROUND also marks the
	 * active tab label.
	 */
	public static final Color COLOR_BACKGROUND = new Color(null, 67, 74, 76); 
	public static final Color COLOR_EDIT_BG = new Color(null, 45, 46, 48); 
	private static final Color COLOR_TAB_ACTIVE_FG = new Color(null, 255, 255, 255);
	private static final Color COLOR_TAB_INACTIVE_FG = new Color(null, 175, 176, 176);
	private static final Color COLOR_TAB_INACTIVE_BG = new Color(null, 41, 43, 45);
	
	Composite compositeCondition;
	Composite compositeText;
	
	/**
	 * Running y coordinate used while laying out rows; each tab builder resets it to 46 before
	 * placing its first row.
	 */
	int nextY;
	
	/* Composite Condition */
	WStyledText styledTime;			
	WStyledText styledBattery;		
	WStyledText styledPedometer;		

	CompositeProgress timeProgress;
	CompositeProgress batteryProgress;
	CompositeProgress pedometerProgress;
	
	/**
	 * Frames elapsed since the time slider was last positioned; the tick adds
	 * frameOffset/FRAME_RATE whole seconds to the slider value. It is reset to 0 by startRun,
	 * setTime, stopRun and both time inputs, so the count restarts from the newly chosen second.
	 */
	int frameOffset;
	
	/**
	 * jobScheduler and job are created by startRun and cancelled by stopRun when jobScheduler is
	 * non-null.
	 */
	Timer jobScheduler;
	ScheduledJob job;
	
	/**
	 * Runs on the Timer's own thread, not the SWT UI thread, so widget work is pushed to the
	 * display with syncExec.
	 */
	class ScheduledJob extends TimerTask {
		
		
		/**
		 * Example: slider at 36000 and frameOffset 20 gives 20/15 = 1 extra second, so 36001
		 * seconds is 10:00:01 and tframe is 20%15 = 5. The increment comes after the computation,
		 * so the first tick shows frame 0.
		 */
		@Override
		public void run() {

			
			/* update time */
			thour = (timeProgress.getSelection() + frameOffset/FRAME_RATE)/3600;
			tminute = ((timeProgress.getSelection() + frameOffset/FRAME_RATE)/60)%60;
			tsecond = (timeProgress.getSelection() + frameOffset/FRAME_RATE)%60;
			tframe = frameOffset%FRAME_RATE;
			frameOffset++;

			
			/* update graphical view */
			View.container.getDisplay().syncExec(new Runnable() {

				// syncExec blocks the timer thread until this runnable finishes, so the next tick
				// cannot compute while the UI is still applying the previous one.
				@Override
				public void run() {
					
					// Checked on the UI thread so a tick already queued when stopRun clears the
					// flag leaves the restored components untouched.
					if(isRunning == false)
						return;
					
					// Hours are not wrapped by modulo above, so they reach 24 once the slider plus
					// elapsed seconds passes 86399. For example, 86399 plus 15 frames gives
					// 86400/3600 = 24, which is shown as 0.
					if(thour == 24)
						thour = 0;
					
					
					/* update time */
					View.getActiveComponents().setCondition(-1, -1, date.getDay()+1, thour, tminute, tsecond, tframe, batteryProgress.getSelection(), pedometerProgress.getSelection());

					/* refresh watchface */
					View.getActiveComponents().getListener().firePropertyChange("UPDATE_RUN", null, null);

					
					/* update UI */
					if (styledTime.isFocusControl() == false) {
						// The field is rewritten only when it lacks focus, so text being typed is
						// not replaced on every tick.
						styledTime.setText(String.format("%02d:%02d:%02d", thour, tminute, tsecond));
					}
				}
			});
			

		}
	}

	
	/**
	 * Written by startRun, setTime and stopRun and read by the UI runnable of every ScheduledJob.
	 */
	public static boolean isRunning = false;
	
	/**
	 * stopRun writes this back into View.graphicalViewer before it reloads the contents.
	 */
	PreviewViewer backupGraphicalViewer;
	CLabel lblCondition;
	CLabel lblText;
	
	/**
	 * Builds both tab headers and both tab bodies. The Condition header starts white on the panel
	 * background and the Text header starts in the inactive colours, matching the tab made visible
	 * at the end.
	 */
	public CompositeRunInjector(Composite parent, int style) {
		super(parent,  style);

		this.setBackground(COLOR_BACKGROUND);
		
		// Must be set before createTextTab, which reads year, month and day from it to seed its
		// fields and sliders.
		date = new Date();
		
		lblCondition = new CLabel(this, SWT.NONE);
		lblCondition.setAlignment(SWT.CENTER);
		lblCondition.setBounds(0, 0, 184, 28);
		lblCondition.setText("Condition");
		lblCondition.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblCondition.setForeground(new Color(null, 255,255,255));
		lblCondition.setBackground(new Color(null, 67,74,76));
		// Clicking a header greys the other header, hides its composite, then highlights this one;
		// the two handlers are mirror images.
		lblCondition.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseDown(MouseEvent e) {
				lblText.setForeground(COLOR_TAB_INACTIVE_FG);
				lblText.setBackground(COLOR_TAB_INACTIVE_BG);
				
				compositeText.setVisible(false);
				
				lblCondition.setForeground(COLOR_TAB_ACTIVE_FG);
				lblCondition.setBackground(COLOR_BACKGROUND);
				
				compositeCondition.setVisible(true);
			}
		});
		
		lblText = new CLabel(this, SWT.NONE);
		lblText.setAlignment(SWT.CENTER);
		lblText.setText("Text");
		lblText.setBounds(184, 0, 184, 28);
		lblText.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblText.setForeground(new Color(null, 175,176,176));
		lblText.setBackground(new Color(null, 41,43,45));
		lblText.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseDown(MouseEvent e) {
				

				lblCondition.setForeground(COLOR_TAB_INACTIVE_FG);
				lblCondition.setBackground(COLOR_TAB_INACTIVE_BG);
				
				compositeCondition.setVisible(false);
				
				lblText.setForeground(COLOR_TAB_ACTIVE_FG);
				lblText.setBackground(COLOR_BACKGROUND);
				
				compositeText.setVisible(true);
			}
		});		
		
		createConditionTab();
		createTextTab();
		
		// Both builders leave their composite hidden, so only the Condition tab shows at first.
		compositeCondition.setVisible(true);

	}

	
	/**
	 * Seeds the time field and slider from the wall clock. For example, 14:05:09 becomes 14*3600 +
	 * 5*60 + 9 = 50709. The timer then starts after a 500 ms delay.
	 */
	public void startRun() {
		
		/* start timer */
		Date date = new Date();
		
		styledTime.setText(String.format("%02d:%02d:%02d", date.getHours(), date.getMinutes(), date.getSeconds()));
		timeProgress.setPosition(date.getHours()*60*60 + date.getMinutes()*60 + date.getSeconds());
		
		job = new ScheduledJob();
		jobScheduler = new Timer();
		frameOffset = 0;
		// At a fixed rate, Timer runs late ticks in quick succession to catch up rather than
		// skipping them.
		jobScheduler.scheduleAtFixedRate(job, 500, 1000/FRAME_RATE);

		isRunning = true;
	}
	
	/**
	 * Order matters. isRunning is cleared first so queued UI updates return early, then the timer
	 * stops, then the viewer and the component set for the current preview mode are restored.
	 * After that the playhead position is re-announced and the shell is closed. The saved
	 * selection is applied last so it lands on the restored components.
	 */
	public void stopRun() {

		isRunning = false;
		
		/* stop timer */
		frameOffset = 0;
		
		if(jobScheduler != null) {
			jobScheduler.cancel();
			job.cancel();
		}
		
		
		/* change property to before animation */
		View.graphicalViewer = backupGraphicalViewer;
		// The restored set follows the preview's current mode: ambient components in AMBIENT_MODE,
		// normal components otherwise.
		if (View.compPreview.getMode() == CompositePreview.PreviewMode.AMBIENT_MODE) {
			View.setActiveComponents(View.getAmbientComponents());

			View.graphicalViewer.setContents(View.getAmbientComponents());
		}
		else {

			View.setActiveComponents(View.getNormalComponents());
			View.graphicalViewer.setContents(View.getNormalComponents());
		}
		EventManager.firePropertyChange("PLAYHEAD_MOVED", null, CompositeConditionalLinePlayhead.playheadX);
		
		getShell().close();
		
		for(ModelComponent obj : CompositeRun.selectionBak)
			View.getActiveComponents().select(obj);
	}
	
	/**
	 * Frame index since midnight: slider seconds times 15 plus frames elapsed. For example, 100
	 * seconds and 7 frames gives 1507.
	 */
	public int getAnimationFrame() {
		
		if (timeProgress.getSelection() == MAX_SECONDS)
			return 1295999;
		
		return  (timeProgress.getSelection()*FRAME_RATE + frameOffset);
	}
	/**
	 * Same formula as getAnimationFrame but without the end-of-day cap.
	 */
	public int getClockFrame() {
		
		return  (timeProgress.getSelection()*FRAME_RATE + frameOffset);
	}
	

	/* time */
	int thour;
	/**
	 * Last time computed by the tick; the time text handler restores these values when its input
	 * is rejected.
	 */
	int tminute;
	int tsecond;
	int tframe;
	
	WStyledText styledYear;			
	WStyledText styledMonth;					
	WStyledText styledDay;		
	WStyledText styledDayOfWeek;		
	
	CompositeProgress yearProgress;
	CompositeProgress monthProgress;
	CompositeProgress dayProgress;
	
	
	/**
	 * Year, month and day for the run. Date.getDay() returns the weekday with Sunday as 0, so
	 * setCondition receives 1 to 7 as its third argument.
	 */
	Date date;
	
	/**
	 * Rows are placed at y 46 (time), 87 (separator), 108 (battery), 147 (separator) and 165
	 * (pedometer). Each row has a label, a slider at x 86 and a text field at x 276.
	 */
	void createConditionTab() {
		
		compositeCondition = new Composite(this, SWT.NONE);
		compositeCondition.setBounds(0, 0, WIDTH, HEIGHT);
		compositeCondition.setVisible(false);
		nextY = 26 + 20;
		
		CLabel lblTime = new CLabel(compositeCondition, SWT.NONE);
		lblTime.setBounds(30, nextY, 39, 21);
		lblTime.setText("Time:");
		lblTime.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblTime.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		
		styledTime = new WStyledText(compositeCondition, SWT.SINGLE);
		styledTime.setBounds(276, nextY, 62, 21);
		styledTime.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		styledTime.setForeground(new Color(null, 255,255,255));
		styledTime.setBackground(COLOR_EDIT_BG);
		styledTime.setAlignment(SWT.CENTER);
		// On Enter, accepts only H:M:S with three integer parts inside 0-23, 0-59 and 0-59; any
		// other input restores the last ticked time. For example, "7:5:3" is shown as 07:05:03 and
		// moves the slider to 25503.
		styledTime.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyPressed(KeyEvent e) {
				
				if (e.character == SWT.CR || e.character == SWT.LF) {
					// split takes a regular expression, so the colon is quoted to be matched
					// literally.
					String[] tokens = styledTime.getText().split(Pattern.quote(":"));
					if (tokens.length != 3) {
						styledTime.setText(String.format("%02d:%02d:%02d", thour, tminute, tsecond));
						return;
					}
					
					int hour, minute, second;
					try {
						hour = Integer.parseInt(tokens[0]);
						minute = Integer.parseInt(tokens[1]);
						second = Integer.parseInt(tokens[2]);
					}
					catch (NumberFormatException e1) {
						styledTime.setText(String.format("%02d:%02d:%02d", thour, tminute, tsecond));
						return;
					}
					
					// Out-of-range values are rejected here. A rejected value restores the time last
					// shown.
					if (hour > 23 || minute > 59 || second > 59 || hour < 0 || minute < 0 || second < 0) {
						styledTime.setText(String.format("%02d:%02d:%02d", thour, tminute, tsecond));
						return;
					}
					
					styledTime.setText(String.format("%02d:%02d:%02d", hour, minute, second));
					timeProgress.setPosition(hour*60*60 + minute*60 + second);
					// Reset so the next tick counts from the entered second instead of adding
					// frames from before the edit. Frame 0 is passed below for the same reason.
					frameOffset = 0;
					
					View.getActiveComponents().setCondition(-1, -1, date.getDay()+1, hour, minute, second, 0, batteryProgress.getSelection(), pedometerProgress.getSelection());

					/* refresh watchface */
					View.getActiveComponents().getListener().firePropertyChange("UPDATE_RUN", null, null);
				}
			}
		});
		
		timeProgress = new CompositeProgress(compositeCondition, SWT.NONE);
		timeProgress.setBounds(86, nextY, 170, 21);
		timeProgress.setMinimum(0);
		timeProgress.setMaximum(86399);
		// Splits the slider seconds into hours, minutes and seconds, capped at 86399. For example,
		// 45296 gives 12:34:56.
		timeProgress.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
		
				int time;
				if (timeProgress.getSelection() > 86399)
					time = 86399;
				else
					time = timeProgress.getSelection();
				
				int hour = time/3600;
				int minute = (time/60)%60;
				int second = time%60;
				
				styledTime.setText(String.format("%02d:%02d:%02d", hour, minute, second));
				frameOffset = 0;
				
				View.getActiveComponents().setCondition(-1, -1, date.getDay()+1, hour, minute, second, 0, batteryProgress.getSelection(), pedometerProgress.getSelection());

				/* refresh watchface */
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_RUN", null, null);
				
				
			}
			
		});

		// Row pitch: the separator sits 41 pixels below the time row and the next row 21 below
		// that.
		nextY += 39+2;
		
		CLabel lblSeparator1 = new CLabel(compositeCondition, SWT.NONE);
		lblSeparator1.setTopMargin(0);
		lblSeparator1.setForeground(new Color(null, 45,46,48));
		lblSeparator1.setBottomMargin(0);
		lblSeparator1.setBackground(new Color(null, 45,46,48));
		lblSeparator1.setBounds(0, nextY, 368, 1);
		
		nextY += 21;
		
		CLabel lblBettery = new CLabel(compositeCondition, SWT.NONE);
		lblBettery.setText("Battery:");
		lblBettery.setBounds(25, nextY, 60, 21);
		lblBettery.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblBettery.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		
		styledBattery = new WStyledText(compositeCondition, SWT.SINGLE);
		styledBattery.setBounds(276, nextY, 62, 21);
		styledBattery.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		styledBattery.setForeground(new Color(null, 255,255,255));
		styledBattery.setBackground(COLOR_EDIT_BG);
		styledBattery.setText("100%");
		styledBattery.setAlignment(SWT.CENTER);
		// On Enter, strips "%" and parses the rest. Non-numbers and values outside 0-100 fall back
		// to the slider's current value, so "150%" leaves the battery unchanged. The value reaches
		// setCondition only through batteryProgress.getSelection() in the tick and the time
		// handlers.
		styledBattery.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyPressed(KeyEvent e) {
				
				if (e.character == SWT.CR || e.character == SWT.LF) {
					int value = 0;
					try {
						value = Integer.parseInt(styledBattery.getText().replace("%", ""));
					}
					catch (NumberFormatException e1) {
						value = batteryProgress.getSelection();
					}
					if (value > 100 || value < 0)
						value = batteryProgress.getSelection();
					
					batteryProgress.setPosition(value);
					styledBattery.setText(value + "%");
					
					View.getActiveComponents().getListener().firePropertyChange("UPDATE_RUN", null, null);
				}
				
			}
		});
		
		batteryProgress = new CompositeProgress(compositeCondition, SWT.NONE);
		batteryProgress.setBounds(86, nextY, 170, 21);
		batteryProgress.setMinimum(0);
		batteryProgress.setMaximum(100);
		// Starts at 100 to agree with the "100%" text set above.
		batteryProgress.setPosition(100);
		batteryProgress.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
		
				styledBattery.setText(String.format("%d%%", batteryProgress.getSelection()));

				/* refresh watchface */
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_RUN", null, null);
				
			}
			
		});
		
		nextY += 39;
		CLabel lblSeparator2 = new CLabel(compositeCondition, SWT.NONE);
		lblSeparator2.setTopMargin(0);
		lblSeparator2.setForeground(new Color(null, 45,46,48));
		lblSeparator2.setBottomMargin(0);
		lblSeparator2.setBackground(new Color(null, 45,46,48));
		lblSeparator2.setBounds(0, nextY, 368, 1);
		
		nextY += 18;
		CLabel lblCondition = new CLabel(compositeCondition, SWT.NONE);
		lblCondition.setText("Pedometer:");
		lblCondition.setBounds(5, nextY, 80, 21);
		lblCondition.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblCondition.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		styledPedometer = new WStyledText(compositeCondition, SWT.SINGLE);
		styledPedometer.setBounds(276, nextY, 62, 21);
		styledPedometer.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		styledPedometer.setForeground(new Color(null, 255,255,255));
		styledPedometer.setBackground(COLOR_EDIT_BG);
		styledPedometer.setText("0%");
		styledPedometer.setAlignment(SWT.CENTER);
		// Same parsing and fallback rule as the battery field, bounded to 0-100.
		styledPedometer.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyPressed(KeyEvent e) {
				
				if (e.character == SWT.CR || e.character == SWT.LF) {
					int value = 0;
					try {
						value = Integer.parseInt(styledPedometer.getText().replace("%", ""));
					}
					catch (NumberFormatException e1) {
						value = pedometerProgress.getSelection();
					}
					if (value > 100 || value < 0)
						value = pedometerProgress.getSelection();
					
					pedometerProgress.setPosition(value);
					styledPedometer.setText(value + "%");

					/* refresh watchface */
					View.getActiveComponents().getListener().firePropertyChange("UPDATE_RUN", null, null);
				}
				
			}
		});
		
		pedometerProgress = new CompositeProgress(compositeCondition, SWT.NONE);
		pedometerProgress.setBounds(86, nextY, 170, 21);
		pedometerProgress.setMinimum(0);
		pedometerProgress.setMaximum(100);
		pedometerProgress.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
		
				styledPedometer.setText(String.format("%d%%", pedometerProgress.getSelection()));

				/* refresh watchface */
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_RUN", null, null);
				
			}
			
		});
	}
	
	/**
	 * Rows match the Condition tab's y positions, with sliders at x 90. It reads date, so it must
	 * run after date is assigned.
	 */
	void createTextTab() {

		compositeText = new Composite(this, SWT.NONE);
		compositeText.setBounds(0, 0, WIDTH, HEIGHT);
		compositeText.setVisible(false);
		nextY = 26 + 20;
		
		CLabel lblYear = new CLabel(compositeText, SWT.NONE);
		lblYear.setBounds(30, nextY, 39, 21);
		lblYear.setText("Year:");
		lblYear.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblYear.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		
		styledYear = new WStyledText(compositeText, SWT.SINGLE);
		styledYear.setBounds(276, nextY, 62, 21);
		styledYear.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		styledYear.setForeground(new Color(null, 255,255,255));
		styledYear.setBackground(COLOR_EDIT_BG);
		styledYear.setAlignment(SWT.CENTER);
		// Date stores years counted from 1900, hence the +1900 here and the -1900 where the year
		// is written back.
		styledYear.setText(String.format("%d", date.getYear()+1900));
		// On Enter, clamps the year to 0-3000, then checks a clone of date with the new year. If
		// the month shifts, the stored day does not exist in that year and the old year is
		// restored. For example, 2024-02-29 set to 2023 rolls to 2023-03-01, so it is rejected.
		styledYear.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyPressed(KeyEvent e) {
				
				if (e.character == SWT.CR || e.character == SWT.LF) {
					
					String valueStr = styledYear.getText();
					int value = 0;
					try {
						value = Integer.parseInt(valueStr);
					} catch (NumberFormatException e1) {
						value = yearProgress.getSelection();
					}
					if (value < 0)
						value = 0;
					if (value > 3000)
						value = 3000;
					
					styledYear.setText(String.valueOf(value));
					yearProgress.setPosition(value);
					Date tmpDate = (Date) date.clone();
					tmpDate.setYear(value-1900);
					if (tmpDate.getMonth() != date.getMonth()) {
						styledYear.setText(String.valueOf(date.getYear()+1900));
						yearProgress.setPosition(date.getYear()+1900);
						return;
					}
					date.setYear(value-1900);
					
					/* refresh watchface */
					View.getActiveComponents().getListener().firePropertyChange("UPDATE_RUN", null, null);
				}
			}
		});
		
		yearProgress = new CompositeProgress(compositeText, SWT.NONE);
		yearProgress.setBounds(90, nextY, 170, 21);
		yearProgress.setMinimum(0);
		yearProgress.setMaximum(3000);
		yearProgress.setPosition(date.getYear()+1900);
		yearProgress.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Same month-shift test as the text field, but a rejected year is simply ignored
				// and the field is not rewritten.
				Date tmpDate = (Date) date.clone();
				tmpDate.setYear(yearProgress.getSelection()-1900);
				if (tmpDate.getMonth() != date.getMonth())
					return;
				styledYear.setText(String.format("%d", yearProgress.getSelection()));
				date.setYear(yearProgress.getSelection()-1900);
				
				/* refresh watchface */
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_RUN", null, null);
			}
			
		});

		nextY += 39+2;
		
		CLabel lblSeparator1 = new CLabel(compositeText, SWT.NONE);
		lblSeparator1.setTopMargin(0);
		lblSeparator1.setForeground(new Color(null, 45,46,48));
		lblSeparator1.setBottomMargin(0);
		lblSeparator1.setBackground(new Color(null, 45,46,48));
		lblSeparator1.setBounds(0, nextY, 368, 1);
		
		nextY += 21;
		
		CLabel lblBettery = new CLabel(compositeText, SWT.NONE);
		lblBettery.setText("Month:");
		lblBettery.setBounds(25, nextY, 60, 21);
		lblBettery.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblBettery.setForeground(ApplicationUX.COLOR_TITLE_TEXT);
		
		styledMonth = new WStyledText(compositeText, SWT.SINGLE);
		styledMonth.setBounds(276, nextY, 62, 21);
		styledMonth.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		styledMonth.setForeground(new Color(null, 255,255,255));
		styledMonth.setBackground(COLOR_EDIT_BG);
		styledMonth.setText(String.format("%d", date.getMonth()+1));
		styledMonth.setAlignment(SWT.CENTER);
		// On Enter, clamps to 1-12, then builds the slider year, the new month and the day
		// slider's day. If the day overflows into another month the entry is rejected. For
		// example, day 31 with month 4 rolls to May 1 and the old month text returns.
		styledMonth.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyPressed(KeyEvent e) {
				
				if (e.character == SWT.CR || e.character == SWT.LF) {

					String valueStr = styledMonth.getText();
					int value = 0;
					try {
						value = Integer.parseInt(valueStr);
					} catch (NumberFormatException e1) {
						value = monthProgress.getSelection();
					}
					if (value < 1)
						value = 1;
					if (value > 12)
						value = 12;
					
					styledMonth.setText(String.valueOf(value));
					
					Date tmpDate = new Date();
					/* start from the 1st so that changing year/month does not roll over */
					tmpDate.setDate(1);
					tmpDate.setYear(yearProgress.getSelection()-1900);
					tmpDate.setMonth(value-1);
					tmpDate.setDate(dayProgress.getSelection());
					if (tmpDate.getMonth() != value-1 || tmpDate.getDate() != dayProgress.getSelection()) {
						styledMonth.setText(String.valueOf(monthProgress.getSelection()));
						return;
					}
					
					
					monthProgress.setPosition(value);
					date.setMonth(value-1);
					
					/* refresh watchface */
					View.getActiveComponents().getListener().firePropertyChange("UPDATE_RUN", null, null);
				}
				
			}
		});
		
		monthProgress = new CompositeProgress(compositeText, SWT.NONE);
		monthProgress.setBounds(90, nextY, 170, 21);
		monthProgress.setMinimum(1);
		monthProgress.setMaximum(12);
		monthProgress.setPosition(date.getMonth()+1);
		monthProgress.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				
				// Unlike the month text field, the day tested here comes from the stored date
				// rather than from the day slider.
				Date tmpDate = new Date();
				/* start from the 1st so that changing year/month does not roll over */
				tmpDate.setDate(1);
				tmpDate.setYear(yearProgress.getSelection()-1900);
				tmpDate.setMonth(monthProgress.getSelection()-1);
				tmpDate.setDate(date.getDate());
				// A month that cannot hold the stored day is ignored. The field
				// and the stored date keep their previous month.
				if (tmpDate.getMonth() != monthProgress.getSelection()-1 || tmpDate.getDate() != date.getDate())
					return;

				
				styledMonth.setText(String.format("%d", monthProgress.getSelection()));
				date.setMonth(monthProgress.getSelection()-1);
				
				/* refresh watchface */
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_RUN", null, null);
			}
			
		});
		
		nextY += 39;
		CLabel lblSeparator2 = new CLabel(compositeText, SWT.NONE);
		lblSeparator2.setTopMargin(0);
		lblSeparator2.setForeground(new Color(null, 45,46,48));
		lblSeparator2.setBottomMargin(0);
		lblSeparator2.setBackground(new Color(null, 45,46,48));
		lblSeparator2.setBounds(0, nextY, 368, 1);
		
		nextY += 18;
		CLabel lblCondition = new CLabel(compositeText, SWT.NONE);
		lblCondition.setText("Day:");
		lblCondition.setBounds(25, nextY, 60, 21);
		lblCondition.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblCondition.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		styledDay = new WStyledText(compositeText, SWT.SINGLE);
		styledDay.setBounds(276, nextY, 62, 21);
		styledDay.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		styledDay.setForeground(new Color(null, 255,255,255));
		styledDay.setBackground(COLOR_EDIT_BG);
		styledDay.setText(String.format("%d", date.getDate()));
		styledDay.setAlignment(SWT.CENTER);
		// On Enter, clamps to 1-31, then tests that the day exists in the slider year and month.
		// For example, 30 in February 2023 rolls into March and restores the previous day text.
		styledDay.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyPressed(KeyEvent e) {
				
				if (e.character == SWT.CR || e.character == SWT.LF) {

					String valueStr = styledDay.getText();
					int value = 0;
					try {
						value = Integer.parseInt(valueStr);
					} catch (NumberFormatException e1) {
						value = dayProgress.getSelection();
					}
					if (value < 1)
						value = 1;
					if (value > 31)
						value = 31;
					
					styledDay.setText(String.valueOf(value));
					
					Date tmpDate = new Date();
					/* start from the 1st so that changing year/month does not roll over */
					tmpDate.setDate(1);
					tmpDate.setYear(yearProgress.getSelection()-1900);
					tmpDate.setMonth(monthProgress.getSelection()-1);
					tmpDate.setDate(value);
					if (tmpDate.getMonth() != monthProgress.getSelection()-1 || tmpDate.getDate() != value) {
						styledDay.setText(String.valueOf(dayProgress.getSelection()));
						return;
					}
					
					
					dayProgress.setPosition(value);
					date.setDate(value);
					
					/* refresh watchface */
					View.getActiveComponents().getListener().firePropertyChange("UPDATE_RUN", null, null);
				}
			}
		});
		
		dayProgress = new CompositeProgress(compositeText, SWT.NONE);
		dayProgress.setBounds(90, nextY, 170, 21);
		dayProgress.setMinimum(1);
		dayProgress.setMaximum(31);
		dayProgress.setPosition(date.getDate());
		System.out.println(String.format("date.getDay() = %d", date.getDate()));
		dayProgress.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				
				// The month here is taken from the stored date.
				Date tmpDate = new Date();
				/* start from the 1st so that changing year/month does not roll over */
				tmpDate.setDate(1);
				tmpDate.setYear(yearProgress.getSelection()-1900);
				// Example: stored month February 2024 accepts 29, a leap day, but 30 rolls to
				// March 1 and is ignored.
				tmpDate.setMonth(date.getMonth());
				tmpDate.setDate(dayProgress.getSelection());
				if (tmpDate.getMonth() != date.getMonth() || tmpDate.getDate() != dayProgress.getSelection())
					return;

				styledDay.setText(String.format("%d", dayProgress.getSelection()));
				date.setDate(dayProgress.getSelection());
				
				/* refresh watchface */
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_RUN", null, null);
			}
			
		});
		

	}
	
	/**
	 * Returns the same Date object the handlers mutate, not a copy.
	 */
	public Date getDate() {
		return date;
	}
	
	/**
	 * Like startRun but takes the time from the argument and starts ticking with no initial delay.
	 * The job it schedules is held only in a local variable.
	 */
	public void setTime(Date date) {
		
		System.out.println(String.format("setTime : %02d:%02d:%02d", date.getHours(), date.getMinutes(), date.getSeconds()));
		
		styledTime.setText(String.format("%02d:%02d:%02d", date.getHours(), date.getMinutes(), date.getSeconds()));
		timeProgress.setPosition(date.getHours()*60*60 + date.getMinutes()*60 + date.getSeconds());
		
		ScheduledJob job = new ScheduledJob();
		jobScheduler = new Timer();
		frameOffset = 0;
		jobScheduler.scheduleAtFixedRate(job, 0, 1000/FRAME_RATE);

		isRunning = true;
	}
}
