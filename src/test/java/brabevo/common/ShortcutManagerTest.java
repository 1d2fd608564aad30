/*
 * Sends synthetic Ctrl key presses to the main shell and checks the graphical viewer's zoom scale,
 * first while a popup shell is open and then after it is disposed.
 */
package brabevo.common;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import brabevo.Application;
import brabevo.View;
import brabevo.customwidgets.PopupShell;

public class ShortcutManagerTest {

	/**
	 * Fills only the modifier mask and key code of a KeyDown event and dispatches it on the main
	 * shell, so no real keyboard input is involved.
	 */
	static void press(int stateMask, int keyCode) {
		Event event = new Event();
		event.stateMask = stateMask;
		event.keyCode = keyCode;
		Application.getMainShell().notifyListeners(SWT.KeyDown, event);
	}

	/** Ctrl+= and Ctrl+- run their zoom handlers through the display filter, but not while a popup is open. */
	@Test
	public void keyRunsItsHandlerOnlyWithoutPopup() {
		View.graphicalViewer.setZoomScale(1.0);
		Shell popup = PopupShell.getNewShell();
		press(SWT.CTRL, '=');
		assertEquals(1.0, View.graphicalViewer.getZoomScale(), 0);
		popup.dispose();
		press(SWT.CTRL, '=');
		assertEquals(1.5, View.graphicalViewer.getZoomScale(), 0);
		// The extra Shift bit must leave the zoom alone, so the handler is expected to match the
		// exact modifier mask.
		press(SWT.CTRL | SWT.SHIFT, '-');
		assertEquals(1.5, View.graphicalViewer.getZoomScale(), 0);
		press(SWT.CTRL, '-');
		assertEquals(1.0, View.graphicalViewer.getZoomScale(), 0);
	}
}
