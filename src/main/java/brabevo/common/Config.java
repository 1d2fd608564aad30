/*
 * Loads, keeps and saves the editor's window geometry and view toggles as static fields, backed by
 * Eclipse instance-scope preferences under one root node with one child node per group.
 * Constructing it sets a default workspace location when none is set, records the product bundle's
 * version on the first run, and subscribes to main-window-changed events. Those events refresh the
 * static window fields from the main shell's bounds, and saveConfig writes them back and flushes.
 * loadConfig needs a current SWT Display, and the constructor needs EventManager's static
 * broadcaster to exist already.
 */
package brabevo.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.prefs.BackingStoreException;

import brabevo.Application;

public class Config implements PropertyChangeListener { //Preference

	//window content
	public static final String WINDOW = "cwindow";
	/**
	 * Last normal window bounds, filled by loadConfig, updated by propertyChange and written by
	 * saveConfig.
	 */
	public static int windowX, windowY, windowWidth, windowHeight;
	/**
	 * windowFit is the non-macOS fit flag and windowFullscreen the macOS fullscreen flag, each set
	 * from the main-window-changed event's new value.
	 */
	public static boolean windowFit, windowFullscreen;
	/**
	 * Shell position recorded while fit is on, kept apart so the normal bounds survive a fit.
	 */
	public static int windowFitX, windowFitY;

	//edit content
	public static final String VIEW = "view";
	/**
	 * View toggles kept under the VIEW node; they default to false.
	 */
	public static boolean outline, label, axis;

	public Config() {
		//set the default workspace if it have not set.
		Location instanceLoc = Platform.getInstanceLocation();
		// Only a missing workspace location gets the default under the user's home directory, so
		// one already chosen is kept.
		if (!instanceLoc.isSet()) {
			try {
				// The false argument sets the location without locking it; any failure is printed
				// and construction goes on.
				instanceLoc.set(new URL("file", null, System.getProperty("user.home") + File.separator + "GearWatchDesigner"), false);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		//save the version if it is the first run.
		String version = Config.get("Version", "Version", null);

		// A null means the key was never stored, so the version is recorded only on the first run;
		// it reaches disk on the next flush.
		if (version == null) {
			Config.put("Version", "Version", Platform.getProduct().getDefiningBundle().getHeaders().get("Bundle-Version"));
		}

		// EventManager must already have been constructed, since this adds to its static
		// broadcaster.
		EventManager.addPropertyChangeListener(EventManager.MAIN_WINDOW_CHANGED, this);
	}

	public static String get(String nodeName, String key, String def) {
		// Preferences.node creates the child node if it is absent, and a missing key yields def.
		return InstanceScope.INSTANCE.getNode("org.tizen.watchface").node(nodeName).get(key, def);
	}

	public static void put(String nodeName, String key, String value) {
		InstanceScope.INSTANCE.getNode("org.tizen.watchface").node(nodeName).put(key, value);
	}

	public static void flush() {
		try {
			// Writes pending puts of every child node to the backing store; a failure is printed
			// and ignored.
			InstanceScope.INSTANCE.getNode("org.tizen.watchface").flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	public static void loadConfig() {
		// Display.getCurrent is only non-null on the SWT UI thread, so this must run there.
		Rectangle rect = Display.getCurrent().getPrimaryMonitor().getClientArea();

		// default value
		int defaultX = rect.x + (rect.width - 1280) / 2;
		int defaultY = rect.y + (rect.height - 1024) / 2;
		int defaultWidth = 1280;
		int defaultHeight = 1024;
		//TODO : 이와 같은 조건은 조절이 필요함.
		if (defaultY < rect.y) {
			defaultY = rect.y;
		}

		if (defaultHeight > rect.height) {
			defaultHeight = rect.height;
		}

		// window
		Config.windowX = Integer.parseInt(get(Config.WINDOW, "x", String.valueOf(defaultX)));
		Config.windowY = Integer.parseInt(get(Config.WINDOW, "y", String.valueOf(defaultY)));
		// A saved y above the primary monitor's client area is pulled down to its top edge.
		if( windowY < rect.y ) {
			windowY = rect.y;
		}
		Config.windowWidth = Integer.parseInt(get(Config.WINDOW, "width", String.valueOf(defaultWidth)));
		Config.windowHeight = Integer.parseInt(get(Config.WINDOW, "height", String.valueOf(defaultHeight)));
		// parseBoolean reads anything but "true" in any case as false.
		Config.windowFit = Boolean.parseBoolean(get(Config.WINDOW, "fit", String.valueOf(false)));
		Config.windowFullscreen = Boolean.parseBoolean(get(Config.WINDOW, "fullscreen", String.valueOf(false)));
		Config.windowFitX = Integer.parseInt(get(Config.WINDOW, "fitX", String.valueOf(0)));
		Config.windowFitY = Integer.parseInt(get(Config.WINDOW, "fitY", String.valueOf(0)));

		//view
		Config.outline = Boolean.parseBoolean(get(Config.VIEW, "outline", String.valueOf(false)));
		Config.label = Boolean.parseBoolean(get(Config.VIEW, "label", String.valueOf(false)));
		Config.axis = Boolean.parseBoolean(get(Config.VIEW, "axis", String.valueOf(false)));
	}

	public static void saveConfig() {
		// window
		put(Config.WINDOW, "x", String.valueOf(Config.windowX));
		put(Config.WINDOW, "y", String.valueOf(Config.windowY));
		put(Config.WINDOW, "width", String.valueOf(Config.windowWidth));
		put(Config.WINDOW, "height", String.valueOf(Config.windowHeight));
		put(Config.WINDOW, "fit", String.valueOf(Config.windowFit));
		put(Config.WINDOW, "fullscreen", String.valueOf(Config.windowFullscreen));
		put(Config.WINDOW, "fitX", String.valueOf(Config.windowFitX));
		put(Config.WINDOW, "fitY", String.valueOf(Config.windowFitY));

		//view
		put(Config.VIEW, "outline", String.valueOf(Config.outline));
		put(Config.VIEW, "label", String.valueOf(Config.label));
		put(Config.VIEW, "axis", String.valueOf(Config.axis));

		flush();
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		if (e.getPropertyName() == EventManager.MAIN_WINDOW_CHANGED) {
			Rectangle shellRect = Application.getMainShellBounds();

			// On macOS the new value is the fullscreen flag, and bounds are stored only when not
			// fullscreen so the normal size is not replaced by the fullscreen one.
			if (Application.isMacOS()) {
				Config.windowFullscreen = (Boolean) e.getNewValue();
				if (!Config.windowFullscreen) {
					Config.windowX = shellRect.x;
					Config.windowY = shellRect.y;
					Config.windowWidth = shellRect.width;
					Config.windowHeight = shellRect.height;
				}
			} else {
				// Elsewhere the new value is the fit flag; while fit, only the position goes to
				// windowFitX and windowFitY. The new value must be a non-null Boolean or unboxing
				// throws.
				Config.windowFit = (Boolean) e.getNewValue();
				if (Config.windowFit) {
					Config.windowFitX = shellRect.x;
					Config.windowFitY = shellRect.y;
				} else {
					Config.windowX = shellRect.x;
					Config.windowY = shellRect.y;
					Config.windowWidth = shellRect.width;
					Config.windowHeight = shellRect.height;
				}
			}
		}
	}

}
