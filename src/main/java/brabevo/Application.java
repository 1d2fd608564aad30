package brabevo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

import brabevo.common.ApplicationInstanceListener;
import brabevo.common.ApplicationUX;
import brabevo.common.Config;
import brabevo.common.EventManager;
import brabevo.composites.titlebar.popupmenus.AbstractCompositeTitleBarMenuPopup;

/**
 * The RCP application: one instance at a time (a second launch hands over to the first over
 * loopback), a workbench window without OS trim showing {@link View}.
 */
public class Application implements IApplication, ApplicationInstanceListener {

	public static Logger logger = Logger.getLogger(Application.class);

	/** Loopback port of the single-instance hand-over; -Dbrabevo.instancePort overrides it. */
	private static final int INSTANCE_PORT = Integer.getInteger("brabevo.instancePort", 47211);

	private static Shell mainShell;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		ServerSocket instanceSocket = listenForNewInstances(this);
		if (instanceSocket == null) {
			return IApplication.EXIT_OK;
		}
		Display display = PlatformUI.createDisplay();
		try {
			int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
			return returnCode == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			instanceSocket.close();
			display.dispose();
		}
	}

	@Override
	public void stop() {
		if (!PlatformUI.isWorkbenchRunning())
			return;
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		display.syncExec(() -> {
			if (!display.isDisposed())
				workbench.close();
		});
	}

	/** A second launch raises the running window. */
	@Override
	public void createNewInstance() {
		Display.getDefault().asyncExec(() -> {
			Shell shell = getMainShell();
			if (shell != null && !shell.isDisposed()) {
				shell.setMinimized(false);
				shell.forceActive();
			}
		});
	}

	/**
	 * Binds the instance port and hands each later launch to the listener. When the port is taken,
	 * tells the running instance and returns null.
	 */
	static ServerSocket listenForNewInstances(final ApplicationInstanceListener listener) throws IOException {
		final ServerSocket server;
		try {
			server = new ServerSocket(INSTANCE_PORT, 10, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), INSTANCE_PORT)) {
				OutputStream out = socket.getOutputStream();
				out.write('\n');
				out.flush();
			}
			logger.info("another instance is running: handed over to it");
			return null;
		}
		Thread thread = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
					in.read();
					listener.createNewInstance();
				} catch (IOException e) {
					// closed on exit
				}
			}
		}, "ApplicationInstance");
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	/** What the code expects before the workbench window exists. */
	static void startUp() {
		new EventManager();
		new Config();
		AbstractCompositeTitleBarMenuPopup.CTRL = isMacOS() ? "Cmd" : "Ctrl";
	}

	/** What the code expects once the main shell exists. */
	static void startUpWindow(Shell shell) {
		mainShell = shell;
		Display display = shell.getDisplay();
		display.addFilter(SWT.MouseDown, (Event e) -> {
			// a Ctrl or Shift KeyUp that a save or a dialog took is never seen: each click carries the real state
			View.isCtrlKeyPressed = (e.stateMask & (SWT.CTRL | SWT.COMMAND)) != 0;
			View.isShiftKeyPressed = (e.stateMask & SWT.SHIFT) != 0;
			EventManager.firePropertyChange(EventManager.MOUSE_CLICKED, e.widget, null);
		});
		display.addFilter(SWT.MouseWheel, (Event e) -> {
			Event event = new Event();
			event.widget = getMainShell();
			org.eclipse.swt.graphics.Point p = getMainShell().toControl(display.getCursorLocation());
			event.x = p.x;
			event.y = p.y;
			event.count = e.count;
			EventManager.firePropertyChange(EventManager.MOUSE_SCROLLED, event, null);
		});
		display.addFilter(SWT.KeyDown, (Event e) -> updateModifierKeys(e, true));
		display.addFilter(SWT.KeyUp, (Event e) -> updateModifierKeys(e, false));
	}

	private static void updateModifierKeys(Event e, boolean down) {
		if (e.keyCode == SWT.CTRL || e.keyCode == SWT.COMMAND)
			View.isCtrlKeyPressed = down;
		else if (e.keyCode == SWT.SHIFT)
			View.isShiftKeyPressed = down;
	}

	/** The workbench window's shell, known from preWindowOpen on, before the view is built. */
	public static Shell getMainShell() {
		return mainShell;
	}

	public static Rectangle getMainShellBounds() {
		return getMainShell().getBounds();
	}

	public static void setMainShellBounds(Rectangle rect) {
		setMainShellBounds(rect.x, rect.y, rect.width, rect.height);
	}

	public static void setMainShellBounds(int x, int y, int width, int height) {
		getMainShell().setBounds(x, y, width, height);
		// the shell keeps its minimum size, so the panels are laid out for the size it took
		ApplicationUX.resizeWindow(getMainShell().getSize());
	}

	public static boolean isMacOS() {
		return "cocoa".equals(SWT.getPlatform());
	}
}
