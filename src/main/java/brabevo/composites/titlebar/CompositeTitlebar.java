/*
 * Draws a custom window title bar with an icon, a shadowed title, the menu container and minimize,
 * maximize and close buttons. Pressing the mouse on the bar records a grab point, and later moves
 * shift the main shell by the cursor's offset from that point. The maximize button switches the
 * window between the configured Config bounds and the current monitor's area: native fullscreen on
 * macOS, or the monitor client area elsewhere chosen by Config.windowFit. Window changes made here
 * fire MAIN_WINDOW_CHANGED through EventManager.
 */
package brabevo.composites.titlebar;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Monitor;

import brabevo.Application;
import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.common.Config;
import brabevo.common.EventManager;
import brabevo.customwidgets.ImageButton;
import brabevo.handlers.CAbstractHandler;
import brabevo.handlers.file.QuitHandler;
import brabevo.utils.Util;

public class CompositeTitlebar extends Composite implements PaintListener, MouseListener, MouseMoveListener {
	public static final int X = 0;
	public static final int Y = 0;
	/**
	 * Not final because setBounds() reloads it from ApplicationUX.WINDOW_WIDTH; being static, the
	 * value is shared by all instances.
	 */
	public static int WIDTH = ApplicationUX.WINDOW_WIDTH;
	public static final int HEIGHT = 30;
	public static final String TITLE = "Gear Watch Designer";
	public static final int MENUS_CONTAINER_X = 198;
	
	final Color COLOR_BACKGROUND = new Color(null, 68, 73, 75);
	
	CompositeTitlebarMenuContainer compTitlebarMenuContainer;
	Composite compWindowTools;
	ImageButton btnMaximize;
	
	/**
	 * Set by mouseDown and cleared by mouseUp; mouseMove drags only while it is true.
	 */
	boolean mouseDown = false;
	/**
	 * Press point in title-bar coordinates, used as the drag offset; mouseMove may reset it while
	 * dragging a fitted window.
	 */
	int xPos = 0;
	int yPos = 0;
	
	Cursor cursorNormal = new Cursor(null, SWT.NONE);
	Cursor cursorSE = new Cursor(null, SWT.CURSOR_SIZENWSE);
	Cursor cursorNE = new Cursor(null, SWT.CURSOR_SIZENESW);
	
	final Image imgMaximizeNor = Util.getPluginImage("btn_main_r_enlarge_nor.png");
	final Image imgMaximizeOver = Util.getPluginImage("btn_main_r_enlarge_over.png");
	final Image imgMaximizePress = Util.getPluginImage("btn_main_r_enlarge_press.png");
	final Image imgRestoreNor = Util.getPluginImage("btn_main_r_small_nor.png");
	final Image imgRestoreOver = Util.getPluginImage("btn_main_r_small_over.png");
	final Image imgRestorePress = Util.getPluginImage("btn_main_r_small_press.png");
	

	public CompositeTitlebar(Composite parent, int style) {
		super(parent, style);
		setBounds(X, Y, WIDTH, HEIGHT);
		setBackground(COLOR_BACKGROUND);
		
		addPaintListener(this);
		addMouseListener(this);
		addMouseMoveListener(this);
		
		// Menu container
		compTitlebarMenuContainer = new CompositeTitlebarMenuContainer(this, SWT.NONE);
		compTitlebarMenuContainer.setLocation(MENUS_CONTAINER_X, 0);
		
		// Windows function buttons
		compWindowTools = new Composite(this, SWT.NONE);
		// The tools box sits 99 px from the right edge and is 79 px wide, leaving a 20 px margin;
		// for WIDTH 1280 it starts at x 1181.
		compWindowTools.setBounds(WIDTH - 99, 4, 79, 22);
		
		ImageButton btnMinimize = new ImageButton(compWindowTools, SWT.NONE,
				Util.getPluginImage("btn_main_r_minify_nor.png"),
				Util.getPluginImage("btn_main_r_minify_over.png"),
				Util.getPluginImage("btn_main_r_minify_press.png"));
		btnMinimize.setBounds(0, 0, 25, 22);
		btnMinimize.setHandler(new CAbstractHandler() {

			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				if (!Application.getMainShell().getMinimized()) {
					Application.getMainShell().setMinimized(true);
				}
				return null;
			}
			
		});
		
		btnMaximize = new ImageButton(compWindowTools, SWT.NONE,
				imgMaximizeNor,
				imgMaximizeOver,
				imgMaximizePress);
		// Buttons overlap by one pixel: minimize covers 0 to 25, maximize 24 to 49, close 48 to
		// 79, matching the box width of 79.
		btnMaximize.setBounds(24, 0, 25, 22);
		btnMaximize.setHandler(new CAbstractHandler() {

			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// On macOS the choice depends on the shell's fullscreen state; elsewhere it
				// depends on Config.windowFit, which this handler reads but never writes.
				if (Application.isMacOS()) {
					if (getShell().getFullScreen()) {
						btnMaximize.setImage(imgMaximizeNor, imgMaximizeOver, imgMaximizePress);
						getShell().setFullScreen(false);
						Application.setMainShellBounds(Config.windowX, Config.windowY, Config.windowWidth, Config.windowHeight);
						EventManager.firePropertyChange("MAIN_WINDOW_CHANGED", null, false);
					} else {
						btnMaximize.setImage(imgRestoreNor, imgRestoreOver, imgRestorePress);
						getShell().setFullScreen(true);
						Application.setMainShellBounds(getCurrentMonitorBounds());
						EventManager.firePropertyChange("MAIN_WINDOW_CHANGED", null, true);
					}
				} else {
					if (Config.windowFit) {
						btnMaximize.setImage(imgMaximizeNor, imgMaximizeOver, imgMaximizePress);
						Application.setMainShellBounds(Config.windowX, Config.windowY, Config.windowWidth, Config.windowHeight);
						EventManager.firePropertyChange("MAIN_WINDOW_CHANGED", null, false);
					} else {
						btnMaximize.setImage(imgRestoreNor, imgRestoreOver, imgRestorePress);
						Rectangle monitorRect = getCurrentMonitorClientBounds();
						if (monitorRect != null) {
							Application.setMainShellBounds(monitorRect);
							EventManager.firePropertyChange("MAIN_WINDOW_CHANGED", null, true);
						}
					}
				}
				return null;
			}
			
		});
		// Starts the maximize button on the restore icons when the stored state says the window
		// opens fullscreen on macOS or fitted elsewhere.
		if (Application.isMacOS()) {
			if (Config.windowFullscreen) {
				btnMaximize.setImage(imgRestoreNor, imgRestoreOver, imgRestorePress);
			}
		} else {
			if (Config.windowFit) {
				btnMaximize.setImage(imgRestoreNor, imgRestoreOver, imgRestorePress);
			}
		}
		
		ImageButton btnClose = new ImageButton(compWindowTools, SWT.NONE,
				Util.getPluginImage("btn_main_r_close_nor.png"),
				Util.getPluginImage("btn_main_r_close_over.png"),
				Util.getPluginImage("btn_main_r_close_press.png"));
		btnClose.setBounds(48, 0, 31, 22);
		btnClose.setHandler(new QuitHandler());
	}
	
	@Override
	public void paintControl(PaintEvent e) {
		// Draw circle icon
		e.gc.drawImage(Util.getPluginImage("icn_topbar_circle.png"), 16, 4);
		
		// Draw title bar name
		e.gc.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		// The text height centres the title vertically; for an extent height of 15 the y is (30 -
		// 15) / 2 = 7.
		Point extent = e.gc.textExtent(TITLE, SWT.DRAW_DELIMITER | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC | SWT.DRAW_TRANSPARENT);
		e.gc.setForeground(ApplicationUX.COLOR_BLACK);
		// A black copy at alpha 76, one pixel lower, is drawn first as a shadow, then alpha goes
		// back to 255 for the white title on top.
		e.gc.setAlpha(76);
		e.gc.drawText(TITLE, 46, (HEIGHT - extent.y)/2 + 1, true);
		e.gc.setAlpha(255);
		e.gc.setForeground(ApplicationUX.COLOR_WHITE);
		e.gc.drawText(TITLE, 46, (HEIGHT - extent.y)/2, true);
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		// On macOS a double-click fills the monitor client area and resizes View.container to
		// match; elsewhere a synthetic MouseUp at (1, 1), inside the maximize button, goes to that
		// button's listeners.
		if (Application.isMacOS()) {
			Rectangle rect = getCurrentMonitorClientBounds();
			if (rect != null) {
				Application.setMainShellBounds(rect);
				View.container.setBounds(0, 0, rect.width, rect.height);
				EventManager.firePropertyChange("MAIN_WINDOW_CHANGED", null, false);
			}
		} else {
			Event event = new Event();
			event.x = 1;
			event.y = 1;
			btnMaximize.notifyListeners(SWT.MouseUp, event);
		}
	}

	@Override
	public void mouseDown(MouseEvent e) {
		mouseDown = true;
		xPos = e.x;
		yPos = e.y;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		mouseDown = false;
	}

	@Override
	public void mouseMove(MouseEvent e) {
		// Shell bounds are read before any change below and serve as the base for the new
		// location.
		Rectangle rect = Application.getMainShellBounds();
		if (mouseDown) {
			if (Application.isMacOS()) {
				if (Application.getMainShell().getFullScreen()) {
					return;
				}
			} else if (Config.windowFit) {
				btnMaximize.setImage(imgMaximizeNor, imgMaximizeOver, imgMaximizePress);
				Application.setMainShellBounds(rect.x + xPos - WIDTH / 2, rect.y + yPos - 15, Config.windowWidth, Config.windowHeight);
				xPos = WIDTH / 2;
				yPos = 15;
				EventManager.firePropertyChange("MAIN_WINDOW_CHANGED", null, false);
			}
			Point pos = toDisplay(new Point(e.x, e.y));
			if (Application.isMacOS()) {
				if (pos.y < 23) {
					pos.y = 23;
				}
			}
			if (Application.isMacOS()) {
				// New origin is the old one plus the cursor's shift from the grab point, clamped
				// so the top-left never goes left of or above the display client area.
				int x = rect.x + (e.x - xPos);
				int y = rect.y + (e.y - yPos);
				if (x < Display.getCurrent().getClientArea().x) {
					x = Display.getCurrent().getClientArea().x;
				}
				if (y < Display.getCurrent().getClientArea().y) {
					y = Display.getCurrent().getClientArea().y;
				}
				Application.getMainShell().setLocation(x, y);
			} else {
				// Because e.x is relative to the bar, which moves with the shell, each event adds
				// only the shift since the last move; pressing at x 100 and moving to 130 moves
				// the shell 30 px right.
				Application.getMainShell().setLocation(rect.x + (e.x - xPos), rect.y + (e.y - yPos));
			}
			EventManager.firePropertyChange("MAIN_WINDOW_CHANGED", null, false);
		}
	}
    
	/**
	 * Picks the monitor whose bounds overlap the main shell by the largest area, so a 500x200
	 * overlap beats a 300x200 one; returns null when no monitor intersects.
	 */
	private Monitor getCurrentMonitor() {
		Rectangle rect = Application.getMainShellBounds();
		Monitor currentMonitor = null;		
		Monitor[] monitors = Display.getCurrent().getMonitors();
		
		int max = 0;
		for (int i = 0; i < monitors.length; i++) {
			if (monitors[i].getBounds().intersects(rect)) {
				Rectangle r = monitors[i].getBounds().intersection(rect);
				if (max < r.width * r.height) {
					max = r.width * r.height;
					currentMonitor = monitors[i];
				}
			}
		}
		return currentMonitor;
	}
	
	private Rectangle getCurrentMonitorBounds() {
		// With no overlapping monitor a fixed 1280 by 1280 rectangle at (20, 20) is used;
		// otherwise the full monitor bounds are returned, which is what native fullscreen uses.
		if (getCurrentMonitor() == null) {
			return new Rectangle(20, 20, 1280, 1280);
		}
		return getCurrentMonitor().getBounds();
	}
	
	private Rectangle getCurrentMonitorClientBounds() {
		// Same fallback; SWT's client area leaves out taskbars and menu bars, which suits a
		// maximized window that is not fullscreen.
		if (getCurrentMonitor() == null) {
			return new Rectangle(20, 20, 1280, 1280);
		}
		return getCurrentMonitor().getClientArea();
	}
	
	/**
	 * Call after ApplicationUX.WINDOW_WIDTH changes: reloads WIDTH, resizes the bar and keeps the
	 * window tools 99 px from the right edge; the menu container keeps its position.
	 */
	public void setBounds() {
		WIDTH = ApplicationUX.WINDOW_WIDTH;
		setBounds(X, Y, WIDTH, HEIGHT);
		compWindowTools.setBounds(WIDTH - 99, 4, 79, 22);
	}
}
