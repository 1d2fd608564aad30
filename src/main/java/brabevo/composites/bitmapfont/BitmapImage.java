/*
 * Holds one bitmap glyph slot: its image, source path, index and whether it was filled, plus a
 * backup so an animation image can be swapped in and later restored.
 */
package brabevo.composites.bitmapfont;

import org.eclipse.swt.graphics.Image;

import brabevo.ProjectConfig;

public class BitmapImage
{
	String image_path = null;
	Image image = null;
	Image backupImage = null;
	int index = -1;
	boolean is_setdata = false;
	
	/**
	 * Apply and restore must alternate; a second apply before a restore overwrites the backup with
	 * the animation image.
	 */
	public void applyAnimationMode(Image newImage)
	{
		backupImage = image;
		image = newImage;
	}
	
	public void restoreNormalMode()
	{
		image = backupImage;
	}
	
	public void setBitmapImage(int index, String path, Image image)
	{
		image_path =  path; 
		this.index = index;
		this.image = image;
		is_setdata = true;
	}
	
	public String getImagePath()
	{
		return image_path;
	}
	
	public Image getImage()
	{
		return image;
	}
	
	public boolean isSet()
	{
		return is_setdata;
	}
	
	public void reset()
	{
		image_path = null;
		image = null;
		index = -1;
		is_setdata = false;
		ProjectConfig.getInstance().setDirty();
	}
}
