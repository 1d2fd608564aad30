package brabevo.composites.conditionalline.layers;

import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.composites.conditionalline.frames.CompositeFramesFooter;

/**
 * Footer cell below the layers list, in the colour of the frames footer beside it.
 */
public class CompositeLayersFooter extends Composite {

	public static final int X = 0;
	public static final int Y = 0;
	public static final int WIDTH = CompositeLayers.WIDTH;
	public static final int HEIGHT = CompositeFramesFooter.HEIGHT;

	public CompositeLayersFooter(Composite parent, int style) {
		super(parent, style);
		setBounds();
		setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
	}

	public void setBounds() {
		setBounds(X, Y, WIDTH, HEIGHT);
	}
}
