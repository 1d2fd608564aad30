/*
 * Sizes the header cell to the layers width and the frames header height and fills it with the
 * frames header background colour. On every paint it then draws a strip in the frames header line
 * colour near the bottom edge, so the line runs on unbroken from the frames header beside it.
 */
package brabevo.composites.conditionalline.layers;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Composite;

import brabevo.composites.conditionalline.frames.CompositeFramesHeader;

/**
 * Header cell above the layers list, drawn like the frames header beside it.
 */
public class CompositeLayersHeader extends Composite {

	public static final int X = 0;
	public static final int Y = 0;
	public static final int WIDTH = CompositeLayers.WIDTH;
	public static final int HEIGHT = CompositeFramesHeader.HEIGHT;

	public CompositeLayersHeader(Composite parent, int style) {
		super(parent, style);
		setBounds();
		setBackground(CompositeFramesHeader.COLOR_BACKGROUND);

		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.setBackground(CompositeFramesHeader.COLOR_LINE);
				// The strip covers pixel rows HEIGHT-3 and HEIGHT-2 and leaves the last row in the
				// background colour. For a HEIGHT of 30 it fills y 27 and 28.
				e.gc.fillRectangle(0, HEIGHT - 3, WIDTH, 2);
			}
		});
	}

	public void setBounds() {
		setBounds(X, Y, WIDTH, HEIGHT);
	}
}
