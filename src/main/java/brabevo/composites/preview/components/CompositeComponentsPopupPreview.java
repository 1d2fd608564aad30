/*
 * Shows a 310x310 overlay of a component image. It paints a blank backing, then the image scaled
 * against a 360 px reference, then a mask on top. Its position is kept above the split border and
 * below a fixed top. Any "MOUSE_CLICKED" event hides it, and popup rows call setImage, setLocation
 * and setVisible to show it.
 */
package brabevo.composites.preview.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.EventManager;
import brabevo.composites.CompositeSplitResizeBorder;
import brabevo.utils.Util;

public class CompositeComponentsPopupPreview extends Composite implements PaintListener, PropertyChangeListener {

	public final static int WIDTH = 310;
	public final static int HEIGHT = 310;
	
	public final static int IMAGE_WIDTH = 298;
	public final static int IMAGE_HEIGHT = 298;
	
	Image image;
	
	Image bgImage = Util.getPluginImage("bg_preview_mask.png");
	Image bgImage2 = Util.getPluginImage("bg_preview_blank.png");
	public CompositeComponentsPopupPreview(Composite parent, int style) {
		super(parent, style);
		EventManager.addPropertyChangeListener("MOUSE_CLICKED", this);
		
		addPaintListener(this);
	}

	@Override
	public  void paintControl(PaintEvent e)
	{
		e.gc.setAntialias(SWT.ON);
        e.gc.setInterpolation(SWT.HIGH);
        
        Rectangle imgRect2 = bgImage2.getBounds();
		e.gc.drawImage(bgImage2, imgRect2.x, imgRect2.y, imgRect2.width, imgRect2.height,
				6, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
        
        // setImage has to be called before the first paint, as popup rows do before making this
        // visible.
        Rectangle imgRect = image.getBounds();
        int width = IMAGE_WIDTH;
        int height = IMAGE_HEIGHT;
        
		// A 360 px image side maps to the full 298 px, and other sizes scale linearly. For
		// example, a 180x90 image becomes 149x74. It is then drawn at ((298-149)/2 + 6,
		// (298-74)/2) = (80, 112).
		width = imgRect.width * IMAGE_WIDTH / 360;
		height = imgRect.height * IMAGE_HEIGHT / 360;

		e.gc.drawImage(image, imgRect.x, imgRect.y, imgRect.width, imgRect.height,
				(IMAGE_WIDTH - width) / 2 + 6, (IMAGE_HEIGHT - height) / 2, width, height);
        
        e.gc.drawImage(bgImage, 0 , 0);
	}
	
	@Override
	public void setLocation(int x, int y)
	{
		// If the bottom would pass CompositeSplitResizeBorder.Y - 26, the overlay is flipped
		// upward so its bottom sits 59 px (48 + 11) below the requested y. Any result above 97 is
		// then clamped to 97.
		if(y + getBounds().height > CompositeSplitResizeBorder.Y - 26)
			y = y - getBounds().height + CompositeComponentsPopupItem.HEIGHT + 11;
		if(y < 97)
			y = 97;
		super.setLocation(x, y);
	}
	
	public void setImage(Image _image)
	{
		image = _image;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getPropertyName() == "MOUSE_CLICKED")
		{
			setVisible(false);
		}
	}
}
