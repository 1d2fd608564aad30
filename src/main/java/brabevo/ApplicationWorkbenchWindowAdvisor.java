package brabevo;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.keys.IBindingService;

import brabevo.common.ApplicationUX;
import brabevo.common.Config;
import brabevo.common.FocusManager;
import brabevo.common.ShortcutManager;

/** The main window: no OS trim, menu, tool bar or status line (the view draws its own), at the saved bounds. */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	/** The workbench's data folder. */
	public static String workspace_path = Platform.getInstanceLocation().getURL().getPath();

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	@Override
	public void preWindowOpen() {
		Config.loadConfig();
		// the shell exists already; the view, built before postWindowCreate, asks for it
		Application.startUpWindow(getWindowConfigurer().getWindow().getShell());
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setInitialSize(new Point(Config.windowWidth, Config.windowHeight));
		configurer.setShowMenuBar(false);
		configurer.setShowCoolBar(false);
		configurer.setShowStatusLine(false);
		configurer.setShowPerspectiveBar(false);
		configurer.setShowProgressIndicator(false);
	}

	@Override
	public void postWindowCreate() {
		Shell shell = getWindowConfigurer().getWindow().getShell();
		shell.setMinimumSize(ApplicationUX.WINDOW_MINIMUM_WIDTH, ApplicationUX.WINDOW_MINIMUM_HEIGHT);
		Application.setMainShellBounds(Config.windowX, Config.windowY, Config.windowWidth, Config.windowHeight);
		// a window closed fitted comes back fitted to the monitor it was on
		if (Config.windowFit && !Application.isMacOS())
			for (Monitor monitor : shell.getDisplay().getMonitors())
				if (monitor.getClientArea().contains(Config.windowFitX, Config.windowFitY))
					Application.setMainShellBounds(monitor.getClientArea());
		// the workbench's own key bindings (Ctrl+N: its New wizard) would take the keys first
		PlatformUI.getWorkbench().getService(IBindingService.class).setKeyFilterEnabled(false);
		new ShortcutManager();
		new FocusManager();
	}
}
