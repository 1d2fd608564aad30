package brabevo.utils;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * An editable copy of an image's pixels with their alpha. The source image is never changed;
 * getImage makes a new Image from the current pixels.
 */
public class CImage {
	Device device;
	int width;
	int height;
	/** One 0xAARRGGBB value a pixel, row by row. */
	int[] pixels;
	Image image;

	public CImage(Image source) {
		device = source.getDevice();
		ImageData data = source.getImageData();
		ImageData mask = data.getTransparencyType() == SWT.TRANSPARENCY_MASK
				|| data.getTransparencyType() == SWT.TRANSPARENCY_PIXEL ? data.getTransparencyMask() : null;
		width = data.width;
		height = data.height;
		pixels = new int[width * height];
		for(int y = 0; y < height; y++) {
			for(int x = 0; x < width; x++) {
				RGB rgb = data.palette.getRGB(data.getPixel(x, y));
				int alpha = mask != null && mask.getPixel(x, y) == 0 ? 0 : data.getAlpha(x, y);
				pixels[y * width + x] = argb(alpha, rgb.red, rgb.green, rgb.blue);
			}
		}
	}

	public Image getImage() {
		if(image == null) {
			ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
			for(int i = 0; i < pixels.length; i++) {
				data.setPixel(i % width, i / width, pixels[i] & 0xFFFFFF);
				data.setAlpha(i % width, i / width, pixels[i] >>> 24);
			}
			image = new Image(device, data);
		}
		return image;
	}

	/** Scales to width x height, sampling between the four nearest pixels. Sizes below 1 become 1. */
	public void resize(int newWidth, int newHeight) {
		newWidth = Math.max(1, newWidth);
		newHeight = Math.max(1, newHeight);
		double scaleX = (double) width / newWidth;
		double scaleY = (double) height / newHeight;
		int[] result = new int[newWidth * newHeight];
		for(int y = 0; y < newHeight; y++)
			for(int x = 0; x < newWidth; x++)
				result[y * newWidth + x] = sample((x + 0.5) * scaleX - 0.5, (y + 0.5) * scaleY - 0.5, true);
		width = newWidth;
		height = newHeight;
		update(result);
	}

	/** Scales each pixel's alpha by the mask's entry for it, one byte a pixel, row by row. */
	public void setAlphaMask(byte[] alphaMask) {
		if(alphaMask == null)
			return;
		int[] result = pixels.clone();
		for(int i = 0; i < Math.min(result.length, alphaMask.length); i++)
			result[i] = (alphaMask[i] & 0xFF) * (result[i] >>> 24) / 255 << 24 | (result[i] & 0xFFFFFF);
		update(result);
	}

	/** Paints every pixel in the colour, keeping its alpha, so the image becomes a silhouette. */
	public void setMask(Color color) {
		setColor(color);
	}

	/** Paints every pixel in the colour, keeping its alpha. */
	public void setColor(Color color) {
		int rgb = argb(0, color.getRed(), color.getGreen(), color.getBlue());
		int[] result = new int[pixels.length];
		for(int i = 0; i < result.length; i++)
			result[i] = (pixels[i] & 0xFF000000) | rgb;
		update(result);
	}

	/** Sets each colour channel to 0 below 128 and to 255 from 128 up, for the ambient display. */
	public void setAmbient() {
		int[] result = new int[pixels.length];
		for(int i = 0; i < result.length; i++) {
			int p = pixels[i];
			result[i] = argb(p >>> 24, (p >> 23 & 1) * 255, (p >> 15 & 1) * 255, (p >> 7 & 1) * 255);
		}
		update(result);
	}

	/** Writes the image as PNG, making the missing folders of the path. */
	public void save(String path) {
		File parent = new File(path).getAbsoluteFile().getParentFile();
		if(parent != null)
			parent.mkdirs();
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { getImage().getImageData() };
		try {
			loader.save(path, SWT.IMAGE_PNG);
		} catch (SWTException e) {
			e.printStackTrace();
		}
	}

	/** Draws the image over this one with its top left at x, y, blending by its alpha. */
	public void merge(Image source, int x, int y) {
		CImage top = new CImage(source);
		int[] result = pixels.clone();
		for(int ty = Math.max(0, -y); ty < top.height && ty + y < height; ty++)
			for(int tx = Math.max(0, -x); tx < top.width && tx + x < width; tx++) {
				int i = (ty + y) * width + tx + x;
				result[i] = over(top.pixels[ty * top.width + tx], result[i]);
			}
		update(result);
	}

	public void merge(Image source) {
		merge(source, 0, 0);
	}

	/** Turns the image clockwise by degrees around pivotX, pivotY; the size stays, corners outside are cut. */
	public void rotate(double degrees, int pivotX, int pivotY) {
		double cos = Math.cos(Math.toRadians(degrees));
		double sin = Math.sin(Math.toRadians(degrees));
		int[] result = new int[pixels.length];
		for(int y = 0; y < height; y++)
			for(int x = 0; x < width; x++) {
				double dx = x - pivotX, dy = y - pivotY;
				result[y * width + x] = sample(pivotX + dx * cos + dy * sin, pivotY - dx * sin + dy * cos, false);
			}
		update(result);
	}

	private void update(int[] result) {
		pixels = result;
		image = null;
	}

	/** The pixel at a fractional position, blended from its four neighbours; outside is clear or the edge. */
	private int sample(double x, double y, boolean clampToEdge) {
		int x0 = (int) Math.floor(x), y0 = (int) Math.floor(y);
		double fx = x - x0, fy = y - y0;
		double a = 0, r = 0, g = 0, b = 0;
		for(int j = 0; j < 2; j++)
			for(int i = 0; i < 2; i++) {
				double weight = (i == 0 ? 1 - fx : fx) * (j == 0 ? 1 - fy : fy);
				int px = x0 + i, py = y0 + j;
				if(clampToEdge) {
					px = Math.max(0, Math.min(width - 1, px));
					py = Math.max(0, Math.min(height - 1, py));
				} else if(px < 0 || py < 0 || px >= width || py >= height || weight == 0)
					continue;
				int p = pixels[py * width + px];
				double alpha = (p >>> 24) * weight;
				a += alpha;
				r += (p >> 16 & 0xFF) * alpha;
				g += (p >> 8 & 0xFF) * alpha;
				b += (p & 0xFF) * alpha;
			}
		if(a <= 0)
			return 0;
		return argb((int) Math.round(a), (int) Math.round(r / a), (int) Math.round(g / a), (int) Math.round(b / a));
	}

	/** Source-over blending of top onto bottom. */
	private static int over(int top, int bottom) {
		double ta = (top >>> 24) / 255.0, ba = (bottom >>> 24) / 255.0;
		double a = ta + ba * (1 - ta);
		if(a <= 0)
			return 0;
		int[] channel = new int[3];
		for(int c = 0; c < 3; c++) {
			int shift = 16 - c * 8;
			channel[c] = (int) Math.round(((top >> shift & 0xFF) * ta + (bottom >> shift & 0xFF) * ba * (1 - ta)) / a);
		}
		return argb((int) Math.round(a * 255), channel[0], channel[1], channel[2]);
	}

	private static int argb(int a, int r, int g, int b) {
		return Math.min(255, a) << 24 | r << 16 | g << 8 | b;
	}
}
