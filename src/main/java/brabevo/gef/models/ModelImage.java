/*
 * Loads an image file through SWT and sizes the component from it or from a given rectangle.
 * Loading can rewrite the file on disk: a 1-bit PNG is saved again in place, and a JPG, GIF or BMP
 * is saved as a PNG whose name then replaces `name`. Colour filtering keeps the unfiltered picture
 * in `originalImage`, and animation mode keeps the undimmed one in `backupImage`. Both fire
 * UPDATE_PREVIEW and UPDATE_PROPERTIES on the active components' listener.
 */
package brabevo.gef.models;

import java.io.File;
import java.io.IOException;

import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

import brabevo.PNGParser;
import brabevo.View;
import brabevo.gef.ComponentData;
import brabevo.utils.CImage;

public class ModelImage extends ModelComponent {
	public String path;
	public String name;

	public Image image;
	/**
	 * The image from before animation mode dimmed it; null outside that mode.
	 */
	private Image backupImage;

	public String colorCode;
	/**
	 * The unfiltered base for applyFilter, set on the first non-null filter. ModelIndex declares a
	 * field of the same name and reaches this one as super.originalImage.
	 */
	Image originalImage;

	public ModelImage() {
		super();
	}

	public ModelImage(Rectangle rect) {
		super(rect);
	}

	/**
	 * The new component uses the same Image objects as obj, and `backupImage` is not carried over.
	 */
	public ModelImage(ModelImage obj) {
		super(obj);

		path = obj.path;
		name = obj.name;
		image = obj.image;
		colorCode = obj.colorCode;

		originalImage = obj.originalImage;
	}


	public ModelImage(String path, String name) {
		createImage(path, name, null);
	}

	public ModelImage(String path, String name, Rectangle rc) {
		createImage(path, name, rc);
	}

	public void setModelID() {
		Model_ID = createModulId("Image", ComponentData.nextImageId);
		ComponentData.nextImageId++;
	}

	public void createImage(String path, String name, Rectangle rc) {
		// The file path is plain concatenation, so `path` must end with its separator, as in
		// "img/" + "a.png".
		image = new Image(Display.getCurrent(), path + name);
		this.path = path;
		this.name = name;

		// The extension test ignores case. checkCmyk may switch `name` to a .png name, while
		// `image` stays the one loaded from the first file.
		if (this.name.toLowerCase().endsWith(".png")) {
			check1bitdepth();
		}
		else if (this.name.toLowerCase().endsWith(".jpg") || this.name.toLowerCase().endsWith(".gif") || this.name.toLowerCase().endsWith(".bmp")) {
			checkCmyk();
		}

		// With no rectangle, the bounds of the loaded image are used; a 120x80 image gives (0, 0,
		// 120, 80).
		if (rc == null) {
			setRect(new Rectangle(image.getBounds()));
		}
		else {
			setRect(rc);
		}
		alpha = 0xFF;
	}

	public void setColor(Color color) {
		this.color = color;
		alpha = 0xFF;
	}

	@Override
	public void setRotate(int x, int y) {
		if (rotate == null) {
			rotate = new ModelRotate();
		}
		rotate.setPivot(x, y);
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public Polygon getPolygon() {
		return polygon;
	}

	/**
	 * Returns the text after the last '/', so "dir/sub/a.png" gives "a.png" and a name with no '/'
	 * comes back whole.
	 */
	public String getFileName() {
		if (name == null) {
			return null;
		}
		String[] tokens = name.split("/");
		if (tokens.length == 1) {
			return tokens[0];
		}
		else {
			return tokens[tokens.length - 1];
		}
	}

	public void printDetailInfo() {
		ImageData imgData = this.image.getImageData();

		System.out.println("    === printDetailInfo ===");
		System.out.println(String.format("    name = %s", this.name));

		if (imgData.getTransparencyType() == SWT.TRANSPARENCY_ALPHA) {
			System.out.println("    SWT.TRANSPARENCY_ALPHA");
		}
		if (imgData.getTransparencyType() == SWT.TRANSPARENCY_MASK) {
			System.out.println("    SWT.TRANSPARENCY_MASK");
		}
		if (imgData.getTransparencyType() == SWT.TRANSPARENCY_NONE) {
			System.out.println("    SWT.TRANSPARENCY_NONE");
		}
		if (imgData.getTransparencyType() == SWT.TRANSPARENCY_PIXEL) {
			System.out.println("    SWT.TRANSPARENCY_PIXEL");
		}
	}

	public void applyFilter(org.eclipse.swt.graphics.Color _color) {

		// A null colour puts the unfiltered image back. Any other colour masks the saved base, so
		// filters never stack: red and then blue gives blue over the original picture.
		color = _color;
		if (color == null) {
			if (originalImage != null) {
				image = originalImage;
			}
			View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", this, null);
			View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", this, null);
			return;
		}

		// The base is taken only once, from the image in place when the first filter is applied.
		if (originalImage == null) {
			originalImage = image;
		}

		CImage newimage = new CImage(originalImage);
		newimage.setMask(color);
		image = newimage.getImage();

		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", this, null);
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", this, null);

	}

	public void applyAnimationMode() {
		// Hue, saturation and brightness of zero make black, so the dim colour is (0, 0, 0).
		java.awt.Color c = java.awt.Color.getHSBColor(0f, 0f, 0f);

		org.eclipse.swt.graphics.Color dimColor = new org.eclipse.swt.graphics.Color(null, c.getRed(), c.getGreen(), c.getBlue());

		if (image != null) {
			// The backup is kept from the first call, so repeated calls mask the undimmed image
			// again and not the already dimmed one.
			if (backupImage == null) {
				backupImage = image;
			}
			CImage newimage = new CImage(backupImage);
			newimage.setMask(dimColor);
			image = newimage.getImage();
		}
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", this, null);
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", this, null);
	}

	/**
	 * Swaps the undimmed image back without firing the UPDATE events that the other mode changes
	 * fire.
	 */
	public void restoreNormalMode() {
		if (backupImage != null) {
			image = backupImage;
			backupImage = null;
		}

	}

	/**
	 * Colour, hue, saturation, brightness and colour code are copied only from another image. The
	 * filter is then applied again, which also fires both UPDATE events.
	 */
	public void styleCopy(ModelComponent obj) {
		super.styleCopy(obj);
		if (obj instanceof ModelImage) {
			this.color = obj.color;

			this.hue = obj.hue;
			this.saturation = obj.saturation;
			this.brightness = obj.brightness;

			colorCode = ((ModelImage) obj).colorCode;

			applyFilter(this.color);
		}
	}

	// Re-saves a 1-bit PNG through SWT so it is stored with a supported depth.
	void check1bitdepth() {
		PNGParser parser = new PNGParser();
		try {
			parser.parse(path + name);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		if (parser.getBitDepth() == 1) {
			ImageLoader imgLoader = new ImageLoader();
			// The pixels already loaded by SWT are written back over the source file, which is
			// made writable first if it exists.
			imgLoader.data = new ImageData[] { this.image.getImageData() };
			File f = new File(path + name);
			if (f.isFile()) {
				if (!f.canWrite()) {
					f.setWritable(true);
				}
			}
			try {
				imgLoader.save(path + name, SWT.IMAGE_PNG);
			}
			catch (Exception eReadOnly) {
				eReadOnly.printStackTrace();
			}
		}
	}

	// Converts a JPG, GIF or BMP file to a PNG file with the same base name.
	void checkCmyk() {
		System.out.println("depth : " + path + name);
		ImageLoader imgLoader = new ImageLoader();
		imgLoader.data = new ImageData[] { this.image.getImageData() };
		File f = new File(path + name);
		if (f.isFile()) {
			if (!f.canWrite()) {
				f.setWritable(true);
			}
		}
		String oldName = name;
		// Only all-lower or all-upper extensions are swapped; "photo.JPG" becomes "photo.png".
		name = name.replace(".jpg", ".png");
		name = name.replace(".JPG", ".png");
		name = name.replace(".gif", ".png");
		name = name.replace(".GIF", ".png");
		name = name.replace(".bmp", ".png");
		name = name.replace(".BMP", ".png");

		try {
			imgLoader.save(path + name, SWT.IMAGE_PNG);
		}
		catch (Exception eReadOnly) {
			eReadOnly.printStackTrace();
			// When saving fails, `name` goes back to the file that was actually loaded.
			name = oldName;
		}
	}
}
