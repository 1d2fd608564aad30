/*
 * Fixed 26-pixel strip placed directly below the body, holding the layers footer and the frames
 * footer. Its Y and width come from the body's static values, so its setBounds must run after the
 * body's.
 */
package brabevo.composites.conditionalline;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.ApplicationUX;
import brabevo.composites.conditionalline.frames.CompositeFramesFooter;
import brabevo.composites.conditionalline.layers.CompositeLayersFooter;

public class CompositeConditionalLineFooter extends Composite {
	
	public final static int X = 0;
	/**
	 * With a body height of 219 the footer starts at 55 + 219 = 274.
	 */
	public static int Y = 55 + CompositeConditionalLineBody.HEIGHT;
	
	public static int WIDTH = CompositeConditionalLineBody.WIDTH;
	public final static int HEIGHT = 26;
	
	/* 탭 */
	public static CompositeLayersFooter compLayersFooter;
	public static CompositeFramesFooter compFramesFooter;

	/**
	 * C'tor
	 */
	public CompositeConditionalLineFooter(Composite parent, int style) {
		super(parent, style);

		setBounds(X, Y, WIDTH, HEIGHT);
		setBackgroundMode(SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		
		compLayersFooter = new CompositeLayersFooter(this, SWT.NONE);
		compFramesFooter = new CompositeFramesFooter(this, SWT.NONE);
	}
	
	/**
	 * The position is read again from the body's current HEIGHT before the two footer parts
	 * resize.
	 */
	public void setBounds() {
		Y = 55 + CompositeConditionalLineBody.HEIGHT;
		WIDTH = CompositeConditionalLineBody.WIDTH;
		setBounds(X, Y, WIDTH, HEIGHT);

		compLayersFooter.setBounds();
		compFramesFooter.setBounds();
	}
}
