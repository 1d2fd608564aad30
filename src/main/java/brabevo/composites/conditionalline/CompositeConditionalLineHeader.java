/*
 * Fixed 28-pixel strip at Y 27, below the tabs, holding the layers header and the frames header.
 * Only its width follows the parent's WIDTH.
 */
package brabevo.composites.conditionalline;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.composites.conditionalline.frames.CompositeFramesHeader;
import brabevo.composites.conditionalline.layers.CompositeLayersHeader;

public class CompositeConditionalLineHeader extends Composite {
	
	public final static int X = 0;
	public final static int Y = 27;
	
	public static int WIDTH = CompositeConditionalLine.WIDTH;
	public final static int HEIGHT = 28;
	
	/* 탭 */
	public static CompositeLayersHeader compLayersHeader;
	public static CompositeFramesHeader compFramesHeader;

	/**
	 * C'tor
	 */
	public CompositeConditionalLineHeader(Composite parent, int style) {
		super(parent, style);

		setBounds(X, Y, WIDTH, HEIGHT);
		
		compLayersHeader = new CompositeLayersHeader(this, SWT.NONE);
		compFramesHeader = new CompositeFramesHeader(this, SWT.NONE);
	}
	
	/**
	 * Only the width is read again, since Y and HEIGHT never change; the two header parts then
	 * resize.
	 */
	public void setBounds() {
		WIDTH = CompositeConditionalLine.WIDTH;
		setBounds(X, Y, WIDTH, HEIGHT);

		compLayersHeader.setBounds();
		compFramesHeader.setBounds();
	}
}
