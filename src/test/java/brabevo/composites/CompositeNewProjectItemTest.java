/*
 * Builds a fully transparent thumbnail, hands it to a new project item and reads back the alpha of
 * the masked normal image.
 */
package brabevo.composites;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class CompositeNewProjectItemTest {
	/** The thumbnail mask rounds the image's edges but leaves its clear pixels clear, not opaque black. */
	@Test
	public void aClearThumbnailStaysClear() {
		Shell shell = new Shell(Display.getCurrent());
		ImageData clear = new ImageData(80, 80, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		// A new byte array is all zeros, so each of the 6400 pixels gets alpha 0.
		clear.alphaData = new byte[80 * 80];
		Image image = new Image(shell.getDisplay(), clear);
		try {
			CompositeNewProjectItem item = new CompositeNewProjectItem(shell, SWT.NONE);
			item.setImage(image, image);
			// The centre pixel lies far from the rounded corners, so the mask is expected to leave
			// it at alpha 0.
			assertEquals(0, item.imgNormal.getImageData().getAlpha(40, 40));
		} finally {
			image.dispose();
			shell.dispose();
		}
	}
}
