/*
 * An image repeated around a pivot: `number` copies spread evenly over `range` degrees and merged
 * onto one 360x360 canvas. The untiled picture, its rectangle and its rotation are kept apart, so
 * going back to one copy restores the single-image layout.
 */
package brabevo.gef.models;

import java.util.Arrays;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

import brabevo.gef.ComponentData;
import brabevo.utils.CImage;

public class ModelIndex extends ModelImage {
	public int number;
	public int range;
	/**
	 * Hides ModelImage.originalImage. This one keeps the untiled picture, while the inherited one
	 * is the base for colour filters.
	 */
	public Image originalImage;
	public Rectangle originalRect;
	public ModelRotate originalRotate;

	public ModelIndex(String path, String name) {
		this(path, name, null);

		if (image.getBounds().x < 180 && image.getBounds().y < 180) {
			// Centres the image across a 360-wide dial; a width of 40 gives x = (360 - 40) / 2 =
			// 160. The pivot then moves to the dial centre (180, 180).
			setRect(new Rectangle((360 - image.getBounds().width) / 2, image.getBounds().y, image.getBounds().width, image.getBounds().height));
			originalRect = new Rectangle(rect);
			rotate.pivotX = 180;
			rotate.pivotY = 180;
			originalRotate = new ModelRotate(rotate);
		}
	}

	public ModelIndex(String path, String name, Rectangle rc) {
		super(path, name, rc);
		range = 360;
		number = 1;
		originalImage = image;
		originalRect = new Rectangle(this.rect);
		// Defaults are one copy over a full 360 degrees, pivot (180, 180), and values "0" to "12".
		setRotate(180, 180, 0.0, range, "0", "12");
		originalRotate = new ModelRotate(rotate);
	}

	public ModelIndex(ModelIndex obj) {
		super(obj);
		number = obj.number;
		range = obj.range;
		originalImage = obj.originalImage;
		originalRect = obj.originalRect;
		originalRotate = obj.originalRotate;

	}


	public void setModelID() {
		Model_ID = createModulId("Index", ComponentData.nextIndexId);
		ComponentData.nextIndexId++;
	}

	public void setNumber(int number) {
		// The layout is saved only while there is a single copy, before tiling replaces `rect`
		// with the full canvas.
		if (this.number == 1) {
			originalRect = new Rectangle(rect);
			originalRotate = new ModelRotate(rotate);
		}
		this.number = number;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public int getNumber() {
		return number;
	}

	public int getRange() {
		return range;
	}

	@Override
	public void setImage(Image _image) {
		super.setImage(_image);
		originalImage = _image;
	}

	public void updateImage() {

		if (number == 1) {
			image = originalImage;
			super.originalImage = originalImage;
			setRectWithoutRotateControl(originalRect);

			setRotate(originalRotate.pivotX, originalRotate.pivotY,
					originalRotate.startAngle, originalRotate.endAngle,
					originalRotate.startValue, originalRotate.endValue);
			return;
		}

		ModelRotate rot = new ModelRotate(getRotate());

		// Masks for 32-bit direct colour, used to build an empty, fully transparent 360x360
		// canvas.
		PaletteData paletteData = new PaletteData(0xFF000000, 0xFF0000, 0xFF00);
		ImageData imgData = new ImageData(360, 360, 32, paletteData);
		imgData.setAlpha(0, 0, 0);
		Arrays.fill(imgData.alphaData, (byte) 0);

		Image img = new Image(null, imgData);
		CImage cImage = new CImage(img);
		img.dispose();

		// The untiled picture goes onto the canvas at its single-copy position.
		cImage.merge(originalImage, originalRect.x, originalRect.y);

		if (number != 0) {
			// The step between copies; range 360 and number 12 gives 30, so the copies turn by 30,
			// 60 and so on up to 360. With number 0 this branch is skipped and image, rect and
			// rotation stay as they were.
			double nextAngle = (double) range / number;
			// A typed count below 0 makes no copies, as -1 does.
			CImage[] cImages = new CImage[Math.max(number, 0) + 1];

			for (int i = 1; i < number + 1; i++) {
				cImages[i] = new CImage(cImage.getImage());
				cImages[i].rotate(nextAngle * i, rotate.pivotX, rotate.pivotY);
			}

			// The copies hold their own pixels, so the base's image is disposed, and each copy's once merged.
			if (number > 0)
				cImage.getImage().dispose();
			for (int i = 1; i < number + 1; i++) {
				cImage.merge(cImages[i].getImage());
				cImages[i].getImage().dispose();
			}

			image = cImage.getImage();
			// The tiled image becomes the filter base so recolouring keeps the tiling.
			super.originalImage = image;
			// The tiled image fills the whole canvas, and `rectPreview` points to the same
			// Rectangle object.
			rect = new Rectangle(0, 0, 360, 360);
			rectPreview = rect;

			// Puts back the rotation captured before tiling started.
			setRotate(rot.pivotX, rot.pivotY,
					rot.startAngle, rot.endAngle,
					rot.startValue, rot.endValue);
		}
	}

}
