/*
 * Tests CImage's colour, ambient, merge, rotate, resize, alpha-mask and save operations on small
 * generated images. image builds a one-colour image whose alpha rises from left to right, and rgb
 * reads a pixel back as RGB.
 */
package brabevo.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.junit.Test;

public class CImageTest {

	/** A width x height image of one colour whose alpha rises with x. */
	static Image image(int width, int height, RGB rgb) {
		ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		for(int y = 0; y < height; y++)
			for(int x = 0; x < width; x++) {
				data.setPixel(x, y, data.palette.getPixel(rgb));
				// Alpha is x*255/(width-1), so a width of 4 gives 0, 85, 170 and 255. Math.max
				// avoids dividing by zero when the width is 1.
				data.setAlpha(x, y, x * 255 / Math.max(1, width - 1));
			}
		return new Image(null, data);
	}

	static RGB rgb(ImageData data, int x, int y) {
		return data.palette.getRGB(data.getPixel(x, y));
	}

	@Test
	public void setColorKeepsAlphaAndSource() {
		Image source = image(4, 2, new RGB(10, 20, 30));
		CImage cImage = new CImage(source);
		cImage.setColor(new Color(null, 255, 255, 255));
		ImageData data = cImage.getImage().getImageData();
		assertEquals(new RGB(255, 255, 255), rgb(data, 2, 1));
		// x=2 keeps its alpha of 170 (2*255/3), and x=0 keeps 0; only the colour changes.
		assertEquals(170, data.getAlpha(2, 1));
		assertEquals(0, data.getAlpha(0, 0));
		// The source Image passed to the constructor keeps its original colour.
		assertEquals(new RGB(10, 20, 30), rgb(source.getImageData(), 3, 1));
	}

	@Test
	public void setAmbientSplitsEachChannelAt128() {
		CImage cImage = new CImage(image(2, 1, new RGB(127, 128, 255)));
		cImage.setAmbient();
		ImageData data = cImage.getImage().getImageData();
		// Each channel below 128 becomes 0, and 128 or above becomes 255: 127 gives 0, 128 gives
		// 255 and 255 stays 255.
		assertEquals(new RGB(0, 255, 255), rgb(data, 1, 0));
		assertEquals(255, data.getAlpha(1, 0));
	}

	@Test
	public void mergeAndRotateKeepTheCanvasSize() {
		CImage canvas = new CImage(image(5, 5, new RGB(0, 0, 0)));
		// A mask of 25 zero bytes leaves the canvas transparent, so only merged pixels gain alpha.
		canvas.setAlphaMask(new byte[25]);
		Image dot = image(2, 1, new RGB(200, 0, 0));
		// The 2x1 dot has alpha 0 then 255, so only (4,2) becomes opaque red; the merge at 5,5
		// lies outside the canvas and changes nothing.
		canvas.merge(dot, 3, 2);
		canvas.merge(dot, 5, 5);
		// A 90-degree turn about (2,2) moves (4,2) to (2,4) and the transparent (3,2) to (2,3),
		// while the canvas stays 5x5.
		canvas.rotate(90, 2, 2);
		ImageData data = canvas.getImage().getImageData();
		assertEquals(5, data.width);
		assertEquals(5, data.height);
		assertEquals(255, data.getAlpha(2, 4));
		assertEquals(new RGB(200, 0, 0), rgb(data, 2, 4));
		assertEquals(0, data.getAlpha(2, 3));
		assertEquals(0, data.getAlpha(4, 2));
	}

	@Test
	public void resizeMaskAndSaveIntoANewFolder() throws Exception {
		CImage cImage = new CImage(image(10, 10, new RGB(0, 100, 0)));
		cImage.resize(4, 4);
		byte[] mask = new byte[16];
		// Index 5 of a 4-wide mask is x=1, y=1; every other pixel gets a mask of 0.
		mask[5] = (byte) 200;
		cImage.setAlphaMask(mask);
		File folder = Files.createTempDirectory("cimage").toFile();
		// The __AMBIENT__ folder does not exist yet; save has to create it.
		File file = new File(folder, "__AMBIENT__/hand.png");
		cImage.save(file.getPath());
		ImageData data = new ImageData(file.getPath());
		assertEquals(4, data.width);
		// the mask scales the alpha of about 92 that the resize leaves there by 200/255
		assertEquals(72, data.getAlpha(1, 1), 1);
		assertEquals(0, data.getAlpha(2, 1));
		assertEquals(100, rgb(data, 1, 1).green, 2);
	}
}
