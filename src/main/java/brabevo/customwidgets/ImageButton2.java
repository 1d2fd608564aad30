/*
 * Variant of ImageButton whose painting ignores the enabled state. Every paint ends by drawing
 * imgNor at the origin, after any pressed or hover image.
 */
package brabevo.customwidgets;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ImageButton2 extends ImageButton {

	public ImageButton2(Composite parent, int style, Image imageNor, Image imageOver, Image imagePress) {
		super(parent, style, imageNor, imageOver, imagePress);
	}
	
	@Override
	public void paintControl(PaintEvent e) {
		if(mouseDown)
			e.gc.drawImage(imgPress, 0, 0);
		else if(mouseOver)
			e.gc.drawImage(imgOver, 0, 0);
		e.gc.drawImage(imgNor, 0, 0);
	}

}
