/*
 * Tests NinePatch and ThreePatch by filling an SWT image through a GC and reading back the red
 * value of each pixel. pieces splits a 6x6 source into nine 2x2 blocks, each with its own red
 * value, and piece gives the value expected for a block.
 */
package brabevo.utils;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class NinePatchTest {

	/** A 6x6 source whose nine pieces around the 2x2 centre at 2,2 each have their own red value. */
	static ImageData pieces() {
		ImageData data = new ImageData(6, 6, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		for(int y = 0; y < 6; y++)
			for(int x = 0; x < 6; x++)
				data.setPixel(x, y, (10 + 20 * (y / 2 * 3 + x / 2)) << 16);
		return data;
	}

	/** The red value of each pixel of width x height drawn by patch. */
	static int[][] draw(NinePatch patch, Rectangle rect, int width, int height) {
		Image canvas = new Image(Display.getDefault(), width, height);
		GC gc = new GC(canvas);
		patch.fill(gc, rect);
		gc.dispose();
		ImageData data = canvas.getImageData();
		canvas.dispose();
		// The result is indexed by x first, then y.
		int[][] red = new int[width][height];
		for(int y = 0; y < height; y++)
			for(int x = 0; x < width; x++)
				red[x][y] = data.palette.getRGB(data.getPixel(x, y)).red;
		return red;
	}

	static int piece(int column, int row) {
		return 10 + 20 * (row * 3 + column);
	}

	@Test
	public void fillKeepsCornersAndStretchesEdges() {
		int[][] red = draw(new NinePatch(pieces(), new Rectangle(2, 2, 2, 2)), new Rectangle(0, 0, 30, 20), 30, 20);
		// For a 30x20 target the 2x2 corners keep their size, so pixels 0 to 1 and 28 to 29 show
		// corner pieces. The edges and the centre stretch between them, and the centre fills from
		// (2,2) to (27,17).
		assertEquals(piece(0, 0), red[1][1]);
		assertEquals(piece(2, 0), red[28][1]);
		assertEquals(piece(0, 2), red[0][18]);
		assertEquals(piece(2, 2), red[29][19]);
		assertEquals(piece(1, 0), red[15][0]);
		assertEquals(piece(0, 1), red[0][10]);
		assertEquals(piece(1, 1), red[15][10]);
		assertEquals(piece(1, 1), red[2][2]);
		assertEquals(piece(1, 1), red[27][17]);
	}

	@Test
	public void fillShrinksCornersOfTinyTargets() {
		NinePatch patch = new NinePatch(pieces(), new Rectangle(2, 2, 2, 2));
		// The target is smaller than two corners side by side, so each corner shrinks to one
		// pixel: (0,0) shows the top-left piece and (1,1) the bottom-right piece.
		int[][] red = draw(patch, new Rectangle(0, 0, 2, 2), 2, 2);
		assertEquals(piece(0, 0), red[0][0]);
		assertEquals(piece(2, 2), red[1][1]);
		// A zero-width, negative-height rectangle only has to draw without throwing.
		draw(patch, new Rectangle(0, 0, 0, -1), 2, 2);
	}

	@Test
	public void threePatchStretchesTheWholeHeight() {
		// With a target only 3 pixels high, the test still expects the top-left, centre and
		// bottom-right pieces at the corners and the middle.
		int[][] red = draw(new ThreePatch(pieces(), new Rectangle(2, 2, 2, 2)), new Rectangle(0, 0, 30, 3), 30, 3);
		assertEquals(piece(0, 0), red[0][0]);
		assertEquals(piece(2, 2), red[29][2]);
		assertEquals(piece(1, 1), red[15][1]);
	}
}
