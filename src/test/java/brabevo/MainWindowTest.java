package brabevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import brabevo.composites.titlebar.CompositeTitlebarMenuContainer;
import brabevo.customwidgets.ResizeBorder;
import brabevo.composites.titlebar.popupmenus.CompositeFileMenuPopup;

/** The main window as the start builds it, and the single-instance hand-over. */
public class MainWindowTest {

	static CompositeFileMenuPopup fileMenu() {
		for (Control c : View.container.getChildren())
			if (c instanceof CompositeFileMenuPopup)
				return (CompositeFileMenuPopup) c;
		return null;
	}

	static CLabel menuLabel(String text) {
		for (Control c : View.compTitlebar.getChildren())
			if (c instanceof CompositeTitlebarMenuContainer)
				for (Control l : ((CompositeTitlebarMenuContainer) c).getChildren())
					if (text.equals(((CLabel) l).getText()))
						return (CLabel) l;
		return null;
	}

	/** Own title bar, toolbar, canvas, properties, resources and timeline; File opens on a click. */
	@Test
	public void partsExistAndMenuOpensOnClick() {
		for (Control part : new Control[] { View.compTitlebar, View.compToolbar, View.compPreview, View.compProperties,
				View.compResourcePreview, View.compConditionalLine })
			assertSame(View.container, part.getParent());
		CLabel file = menuLabel("File");
		assertEquals("Ctrl + O", CompositeFileMenuPopup.SHORTCUT_OPEN_PROJECT);
		assertFalse(fileMenu().getVisible());
		file.notifyListeners(SWT.MouseDown, new Event());
		assertTrue(fileMenu().getVisible());
		file.notifyListeners(SWT.MouseDown, new Event());
		assertFalse(fileMenu().getVisible());
	}

	/**
	 * The strips that resize the window lie along the main shell's edges and follow its size; a size
	 * under the minimum leaves the shell at its minimum and the panels laid out for that size.
	 */
	@Test
	public void resizeBordersFollowTheMainShell() {
		Rectangle bounds = Application.getMainShellBounds();
		int t = View.RESIZE_BORDER_THICKNESS;
		try {
			Application.setMainShellBounds(bounds.x, bounds.y, bounds.width - 40, bounds.height - 30);
			Rectangle east = new Rectangle(bounds.width - 40 - t, t, t, bounds.height - 30 - 2 * t);
			boolean found = false;
			for (Control c : View.container.getChildren())
				found |= c instanceof ResizeBorder && east.equals(c.getBounds());
			assertTrue(found);
			Application.setMainShellBounds(bounds.x, bounds.y, 700, 500);
			Point min = Application.getMainShell().getMinimumSize();
			assertEquals(min, Application.getMainShell().getSize());
			assertEquals(new Rectangle(0, 0, min.x, min.y), View.container.getBounds());
		} finally {
			Application.setMainShellBounds(bounds);
		}
	}

	/** A second launch finds the port taken, tells the first, and the first window comes back. */
	@Test
	public void secondLaunchRaisesFirstWindow() throws Exception {
		ServerSocket first = Application.listenForNewInstances(new Application());
		assumeNotNull(first); // a program started by hand holds the port
		Shell shell = Application.getMainShell();
		Display display = shell.getDisplay();
		try {
			shell.setMinimized(true);
			assertNull(Application.listenForNewInstances(new Application()));
			long end = System.currentTimeMillis() + 5000;
			while (shell.getMinimized() && System.currentTimeMillis() < end)
				if (!display.readAndDispatch())
					Thread.sleep(10);
			assertFalse(shell.getMinimized());
		} finally {
			first.close();
			shell.setMinimized(false);
		}
	}

	/**
	 * run.sh started again while the program runs hands over and leaves the files the running
	 * bundle unpacked in the shared configuration area (its images) where they are.
	 */
	@Test
	public void secondLaunchByRunShLeavesTheRunningBundlesFiles() throws Exception {
		ServerSocket first = Application.listenForNewInstances(new Application());
		assumeNotNull(first); // a program started by hand holds the port
		try {
			File unpacked = new File(FileLocator.toFileURL(Activator.getDefault().getBundle().getEntry("icons/img_watch_empty.png")).getPath());
			assertTrue(unpacked.isFile());
			// target/install/plugins/org.eclipse.osgi-*.jar lies three folders under the folder of run.sh
			File root = new File(new URL(System.getProperty("osgi.framework")).getPath()).getParentFile().getParentFile().getParentFile().getParentFile();
			Process second = new ProcessBuilder(new File(root, "run.sh").getPath(), "-data",
					Files.createTempDirectory("second").toString()).redirectOutput(ProcessBuilder.Redirect.DISCARD)
					.redirectErrorStream(true).start();
			assertTrue(second.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, second.exitValue());
			assertTrue(unpacked.isFile());
		} finally {
			first.close();
		}
	}
}
