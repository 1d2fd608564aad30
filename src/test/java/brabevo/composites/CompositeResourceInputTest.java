/*
 * Opens a resource input popup in a borderless, always-on-top shell and pumps events until it has
 * painted. It then copies the screen area under the popup into an image and compares two pixels,
 * one in the title bar and one lower in the body, with their expected colours.
 */
package brabevo.composites;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class CompositeResourceInputTest {
	/** Its rounded corners must not hide its children: the title bar's colour shows on screen above the body's. */
	@Test
	public void theInputPopupDrawsItsTitleBar() {
		Display display = Display.getCurrent();
		Shell shell = new Shell(display, SWT.NO_TRIM | SWT.ON_TOP);
		CompositeResourceInput popup = new CompositeResourceInput(shell, SWT.NONE, CompositeResourceInput.STYLE_WARNING | CompositeResourceInput.STYLE_OK);
		Image shot = new Image(display, 400, 140);
		try {
			shell.setBounds(100, 100, 400, 140);
			popup.setHeight(140);
			shell.open();
			// Events are dispatched for half a second, calling update when none are pending, so
			// the popup is on screen before the capture.
			long end = System.currentTimeMillis() + 500;
			while (System.currentTimeMillis() < end)
				if (!display.readAndDispatch())
					shell.update();
			Point origin = popup.toDisplay(0, 0);
			GC gc = new GC(display);
			// Copying from a display GC reads what the screen shows, so clipping by the rounded
			// corners would show in these pixels.
			gc.copyArea(shot, origin.x, origin.y);
			gc.dispose();
			ImageData data = shot.getImageData();
			assertEquals(new RGB(96, 100, 102), data.palette.getRGB(data.getPixel(10, 10)));
			assertEquals(new RGB(0x43, 0x4a, 0x4c), data.palette.getRGB(data.getPixel(10, 45)));
		} finally {
			shot.dispose();
			popup.compDropShadow.dispose();
			shell.dispose();
		}
	}
}
