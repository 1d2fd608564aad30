/*
 * A text-based digital clock widget that numbers its IDs from a shared counter and switches its
 * font bitmaps between a normal look and a masked look, checking rows 0 and 3 of the bitmap data.
 */
package brabevo.gef.models;

import java.awt.Color;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

import brabevo.View;
import brabevo.gef.ComponentData;
import brabevo.utils.CImage;

/**
 * ModelDigitalClockクラス.
 * Widget Model.
 * @see ComponentData
 * @see ModelBitmapDate
 * @see ModelComponent
 * @see ModelBitmapNumber
 * @see ModelBitmapImage
 * @see ModelImage
 * @see ModelBitmapText
 * @see ModelText
 */
public class ModelDigitalclock extends ModelText {

	public ModelDigitalclock(){}

	public ModelDigitalclock(Rectangle rect){
		super(rect);
	}

	public ModelDigitalclock(ModelDigitalclock obj) {
		super(obj);
	}

	/**
	 * ID generating for DigitalClock.
	 */
	@Override
	public void setModelID(){
		// The counter is advanced after each use, even when createModulId had to add a suffix to
		// avoid a clash.
		Model_ID = createModulId("DigitalClock", ComponentData.nextDisitalClockId);
		ComponentData.nextDisitalClockId++;
	}

	/**
	 * 点滅解除: DigitalClock.
	 */
	public void restoreNormalMode() {
		// Without font bitmap data there is nothing to restore.
		if(this.getFontBitmapImageData() == null){
			return;
		}

		// Only row 0 (entries 0 to 9) and row 3 (entries 0 to 7) are checked, and only entries
		// that are set are restored.
		for(int i=0; i<10; i++){
			if(this.getFontBitmapImageData().isSet(0, i)){
				this.getFontBitmapImageData().restoreNormalMode(0, i);
			}
		}
		for(int i=0; i<8; i++){
			if(this.getFontBitmapImageData().isSet(3, i)){
				this.getFontBitmapImageData().restoreNormalMode(3, i);
			}
		}
	}
	/**
	 * 点滅: DigtalClock.
	 */
	public void applyAnimationMode() {
		if(this.getFontBitmapImageData() == null){
			return;
		}
		// HSB (0,0,0) is black, and that color is used as the mask on a copy of each set image.
		Color c = Color.getHSBColor(0.0f, 0.0f, 0.0f);
		org.eclipse.swt.graphics.Color dimColor = new org.eclipse.swt.graphics.Color(null, c.getRed(),c.getGreen(), c.getBlue());

		for(int i=0; i<10; i++){
			if(this.getFontBitmapImageData().isSet(0, i)){
				Image tempImg = this.getFontBitmapImageData().getImage(0, i);
				CImage newImage = new CImage(tempImg);
				newImage.setMask(dimColor);
				Image image = newImage.getImage();
				this.getFontBitmapImageData().applyAnimationMode(0, i, image);
			}
		}
		for(int i=0; i<8; i++){
			if(this.getFontBitmapImageData().isSet(3, i)){
				Image tempImg = this.getFontBitmapImageData().getImage(3, i);
				CImage newImage = new CImage(tempImg);
				newImage.setMask(dimColor);
				Image image = newImage.getImage();
				this.getFontBitmapImageData().applyAnimationMode(3, i, image);
			}
		}

		// The preview and properties are refreshed only here; restoreNormalMode fires no events.
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", this, null);
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", this, null);
	}
}
