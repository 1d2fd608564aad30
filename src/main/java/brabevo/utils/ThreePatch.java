package brabevo.utils;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;

/**
 * A nine-patch that splits only across: the left and right caps are drawn at their own width and
 * the middle is stretched; the whole image height is stretched to the target height.
 */
public class ThreePatch extends NinePatch {

	public ThreePatch(ImageData imageData, Rectangle centre) {
		super(imageData, new Rectangle(centre.x, 0, centre.width, imageData.height));
	}
}
