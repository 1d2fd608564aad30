/*
 * Scrollable middle strip of the conditional line, holding the layers and frames parts in its
 * scrolled content. It starts at Y 55, below the 27-pixel tabs and the 28-pixel header, and leaves
 * 26 pixels for the footer. It listens for LAYERS_REDRAWN and then recomputes its bounds and its
 * scroll height.
 */
package brabevo.composites.conditionalline;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.EventManager;
import brabevo.composites.conditionalline.frames.CompositeFrames;
import brabevo.composites.conditionalline.layers.CompositeLayers;
import brabevo.customwidgets.ScrollableComposite;

public class CompositeConditionalLineBody extends ScrollableComposite {
	
	public final static int X = 0;
	public final static int Y = 55;
	
	public static int WIDTH = CompositeConditionalLine.WIDTH;
	/**
	 * With a parent height of 300 this gives 300 - 27 - 28 - 26 = 219.
	 */
	public static int HEIGHT = CompositeConditionalLine.HEIGHT - 27 - 28 - 26;
	
	/* 레이어 탭 */
	public static CompositeLayers compLayers;
	public static CompositeFrames compFrames;
	
	final Color COLOR_BACKGROUND = new Color(null, 52, 53, 56);

	/**
	 * C'tor
	 */
	public CompositeConditionalLineBody(Composite parent, int style) {
		super(parent, style);

		setBounds(X, Y, WIDTH, HEIGHT);
		EventManager.addPropertyChangeListener("LAYERS_REDRAWN", this);
		setBackground(COLOR_BACKGROUND);
		
		// Both parts go into the scrolled content, not into this composite, so they move with the
		// scrollbar.
		compLayers = new CompositeLayers(this.getContent(), SWT.NONE);
		compFrames =  new CompositeFrames(this.getContent(), SWT.NONE);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent arg0) {
		super.propertyChange(arg0);
		
		// Redrawn layers can change the layer count, so the bounds and the content size are
		// recomputed.
		if (arg0.getPropertyName() == "LAYERS_REDRAWN") {
			setBounds();
		}
	}
	
	public void setBounds() {
		// The parent's static values are read again, so the parent must update them first.
		WIDTH = CompositeConditionalLine.WIDTH;
		HEIGHT = CompositeConditionalLine.HEIGHT - 27 - 28 - 26;
		setBounds(X, Y, WIDTH, HEIGHT);
		
		// Reset size of Scrolled Composite
		setContentSize(WIDTH, (CompositeLayers.layerNum * 29));
		// The content height set just above is 29 pixels per layer, so 10 layers give a 290-pixel
		// scroll area; the layer and frame parts resize after it.
		compLayers.setBounds();
		compFrames.setBounds();
	}
}
