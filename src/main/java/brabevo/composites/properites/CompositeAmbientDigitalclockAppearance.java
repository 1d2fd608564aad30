/*
 * Builds an Appearance panel, height 222, stacking a font editor, a one-pixel separator and an
 * ambient color editor, and passes each model component to the base panel and both editors.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import brabevo.gef.models.ModelComponent;

public class CompositeAmbientDigitalclockAppearance extends PropertiesComposite{
	
	CompositeFont compFont;
	CompositeAmbientColorBody compColor;

	public CompositeAmbientDigitalclockAppearance(Composite parent, int style) {
		super(parent, style);
		setHeight(222);
		this.setTitle("Appearance");
		// Running top edge: each child is placed here, then nextY grows by its height, so the
		// separator touches the font editor and the color editor starts one pixel lower.
		int nextY = 0;
		compFont = new CompositeFont(compBody, SWT.NONE);
		compFont.setLocation(0, nextY);
		nextY+=compFont.getBounds().height;
		
		CLabel lblSeperator = new CLabel(compBody, SWT.NONE);
		lblSeperator.setTopMargin(0);
		lblSeperator.setBottomMargin(0);
		lblSeperator.setBackground(new Color(null, 49, 48, 54));
		lblSeperator.setBounds(0, nextY, 290, 1);
		lblSeperator.setForeground(new Color(null, 49, 48, 54));
		nextY++;
		
		compColor = new CompositeAmbientColorBody(compBody, SWT.NONE);
		compColor.setLocation(0, nextY);
		nextY+=compColor.getBounds().height;
	}
	
	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		compFont.setComponent(obj);
		compColor.setComponent(obj);
	}
}
