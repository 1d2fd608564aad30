/*
 * Builds the 684 by 30 bar shown for a smart component: a layer icon and "Layer 01" label, a left
 * arrow that leaves the smart-component view, a name icon and a name label. Widgets are placed
 * left to right by advancing nextX after each one.
 */
package brabevo.composites.preview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.gef.models.ModelComponent;
import brabevo.utils.Util;

public class CompositeSmartComponent extends Composite
{	
	public static final int WIDTH = 684;
	public static final int HEIGHT = 30;	
	
	ModelComponent obj;
	
	CLabel lblName;
	/**
	 * Next free x position; from 20 it steps to 40, 110, 130 and 152, so the name label spans 152
	 * to 352.
	 */
	int nextX;
	
	public CompositeSmartComponent(Composite parent, int style) 
	{		
		super(parent, style);
		setBackground(new Color(null, 44, 46, 48));
		
		nextX = 20;
		final Label lblLayerNum1 = new Label(this, SWT.NONE);
		lblLayerNum1.setImage(Util.getPluginImage("icn_layer_present.png"));
		lblLayerNum1.setBounds(nextX, 6, 18, 18);
		nextX = nextX + 20;
		
		final CLabel lblLayerNum2 = new CLabel(this, SWT.NONE);
		lblLayerNum2.setBounds(nextX, 6, 60, 18);
		lblLayerNum2.setBackground(new Color(null, 44, 46, 48));
		lblLayerNum2.setForeground(new Color(null, 240, 240, 240));
		lblLayerNum2.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblLayerNum2.setText("Layer 01");
		nextX = nextX + 70;
		
		final Label lblLeftPresent = new Label(this, SWT.NONE);
		lblLeftPresent.addMouseListener(new MouseAdapter(){
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.MouseAdapter#mouseDown(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseDown(MouseEvent e) 
			{
				// The arrow first hides the smart-component panel, then fires "IN_BASIC_LAYER"
				// with null old and new values on the active components' listener.
				View.compPreview.hideSmartComponent();
				View.getActiveComponents().getListener().firePropertyChange("IN_BASIC_LAYER", null, null);
			}
			
		});
		lblLeftPresent.setImage(Util.getPluginImage("icn_arrow_left_present.png"));
		lblLeftPresent.setBounds(nextX, 6, 18, 18);
		nextX = nextX + 20;
		
		final Label label = new Label(this, SWT.NONE);
		label.setImage(Util.getPluginImage("icn_name_present.png"));
		label.setBounds(nextX, 6, 18, 18);
		nextX = nextX + 22;
		
		// Created with no text; the label keeps the bar's background and light foreground.
		lblName = new CLabel(this, SWT.NONE);
		lblName.setBounds(nextX, 6, 200, 18);
		lblName.setBackground(new Color(null, 44, 46, 48));
		lblName.setForeground(new Color(null, 240, 240, 240));
		lblName.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);		

	}
	
	/**
	 * Only stores the component in obj; no widget is changed here.
	 */
	public void setComponent(ModelComponent _obj)
	{
		obj = _obj;
		
		
	}
}
