package brabevo.customwidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A label that paints only its image, with no background of its own, so what lies behind shows
 * through the image's transparent pixels. With SWT.CENTER the image is centred, otherwise it is
 * drawn at the top left.
 */
public class TransparentLabel extends Canvas implements PaintListener {
	Image image;

	public TransparentLabel(Composite parent, int style) {
		super(parent, style);
		addPaintListener(this);
	}

	public void paintControl(PaintEvent e) {
		if(image == null || image.isDisposed())
			return;
		Rectangle size = getClientArea();
		Rectangle bounds = image.getBounds();
		if((getStyle() & SWT.CENTER) != 0)
			e.gc.drawImage(image, (size.width - bounds.width) / 2, (size.height - bounds.height) / 2);
		else
			e.gc.drawImage(image, 0, 0);
	}

	public void setImage(Image image) {
		this.image = image;
		redraw();
	}
}
