/*
 * Keeps the running plugin instance in a static field from start to stop, so getDefault returns it
 * while the bundle is active and null otherwise.
 */
package brabevo;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/** The bundle's activator. */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "brabevo";

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start returns, so a failed start leaves getDefault returning null.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop runs, so callers during shutdown get null.
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
