/*
 * Builds the complications popup: one item per complication category, each with a plugin icon and,
 * as its third argument, a CompositeComplicationsSubPopup made for the matching name. All six
 * sub-popups are created here, parented to View.container, so each scans its own folder while this
 * constructor runs.
 */
package brabevo.composites.preview.components.popupmenu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.composites.preview.components.CompositeComponentsPopup;
import brabevo.utils.Util;

public class CompositeComplicationsPopup extends CompositeComponentsPopup {
	/**
	 * Each constant serves both as an item label and as the folder name under res/complications
	 * that its sub-popup scans, so "Heart Rate" looks up a folder whose name has that space;
	 * renaming a constant changes both.
	 */
	public static final String TIME = "Time";
	public static final String BATTERY = "Battery";
	public static final String WORKOUT = "Workout";
	public static final String WATER = "Water";
	public static final String CAFFEINE = "Caffeine";
	public static final String NOTIFICATION = "Notification";
	public static final String SHORTCUT = "Shortcut";
	public static final String CALENDAR = "Calendar";
	public static final String MOON = "Moon";
	public static final String HEART_RATE = "Heart Rate";

	public CompositeComplicationsPopup(Composite parent, int style) {
		super(parent, style);

		addItem(TIME, Util.getPluginImage("icn_time.png"),
				new CompositeComplicationsSubPopup(View.container,
						SWT.NONE, TIME));
		addItem(BATTERY, Util.getPluginImage("icn_battery.png"),
				new CompositeComplicationsSubPopup(View.container,
						SWT.NONE, BATTERY));
		addItem(WORKOUT, Util.getPluginImage("icn_workout.png"),
				new CompositeComplicationsSubPopup(View.container,
						SWT.NONE, WORKOUT));
		addItem(WATER, Util.getPluginImage("icn_water.png"),
				new CompositeComplicationsSubPopup(View.container,
						SWT.NONE, WATER));
		addItem(CAFFEINE, Util.getPluginImage("icn_caffeine.png"),
				new CompositeComplicationsSubPopup(View.container,
						SWT.NONE, CAFFEINE));
		addItem(HEART_RATE, Util.getPluginImage("icn_heart.png"),
				new CompositeComplicationsSubPopup(View.container,
						SWT.NONE, HEART_RATE));
	}

}
