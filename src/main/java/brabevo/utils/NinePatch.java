package brabevo.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws an image into any rectangle by splitting it in nine pieces around the centre rectangle:
 * the corners are drawn 1:1, the edges are stretched along one axis and the centre along both.
 * Alpha is kept. A target smaller than the corners shrinks the corners in proportion.
 */
public class NinePatch {
	final ImageData imageData;
	final Rectangle centre;
	Image image;

	public NinePatch(ImageData imageData, Rectangle centre) {
		this.imageData = imageData;
		this.centre = centre;
	}

	public void fill(GC gc, Rectangle rect) {
		// The Image is made for each fill, on the device of the GC that draws it, and released after drawing.
		if(image == null || image.isDisposed())
			image = new Image(gc.getDevice(), imageData);

		int[] srcX = split(imageData.width, centre.x, centre.width);
		int[] srcY = split(imageData.height, centre.y, centre.height);
		int[] dstX = fit(srcX, rect.width);
		int[] dstY = fit(srcY, rect.height);

		// Smoothing would blend each stretched piece with the pixels of its neighbours.
		int interpolation = gc.getInterpolation();
		gc.setInterpolation(SWT.NONE);
		for(int row = 0, sy = 0, dy = rect.y; row < 3; sy += srcY[row], dy += dstY[row], row++) {
			for(int col = 0, sx = 0, dx = rect.x; col < 3; sx += srcX[col], dx += dstX[col], col++) {
				if(srcX[col] > 0 && srcY[row] > 0 && dstX[col] > 0 && dstY[row] > 0)
					gc.drawImage(image, sx, sy, srcX[col], srcY[row], dx, dy, dstX[col], dstY[row]);
			}
		}
		gc.setInterpolation(interpolation);
		image.dispose();
	}

	/** Lengths of the leading corner, the centre and the trailing corner, kept inside the image. */
	static int[] split(int length, int start, int centreLength) {
		int lead = Math.max(0, Math.min(start, length));
		int middle = Math.max(0, Math.min(centreLength, length - lead));
		return new int[] { lead, middle, length - lead - middle };
	}

	/** Target lengths: corners 1:1 while they fit, shrunk in proportion when they do not. */
	static int[] fit(int[] source, int length) {
		length = Math.max(0, length);
		int corners = source[0] + source[2];
		if(length >= corners)
			return new int[] { source[0], length - corners, source[2] };
		int lead = corners == 0 ? 0 : length * source[0] / corners;
		return new int[] { lead, 0, length - lead };
	}
}
