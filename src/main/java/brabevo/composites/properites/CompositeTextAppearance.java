/*
 * Builds the "Appearance" section for text components. A font editor and an opacity editor are
 * stacked down compBody with a one-pixel separator between them, and setComponent is forwarded to
 * both.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import brabevo.gef.models.ModelComponent;

public class CompositeTextAppearance extends PropertiesComposite{
	CompositeFont compFont;
	CompositeTextShape compTextShape;
	CompositeOpacity2 compOpacity;
	public CompositeTextAppearance(Composite parent, int style) {
		super(parent, style);
		setHeight(222);
		setTitle("Appearance");
		
		
		// nextY holds the next free y position. The separator takes one pixel, hence nextY++
		// before the opacity editor is placed.
		int nextY = 0;
		compFont = new CompositeFont(compBody, SWT.NONE);
		compFont.setLocation(0, nextY);	
		nextY += compFont.getBounds().height;
		
		
		CLabel lblSeperator = new CLabel(compBody, SWT.NONE);
		lblSeperator.setTopMargin(0);
		lblSeperator.setBottomMargin(0);
		lblSeperator.setBackground(new Color(null, 49, 48, 54));
		lblSeperator.setBounds(0, nextY, 290, 1);
		lblSeperator.setForeground(new Color(null, 49, 48, 54));
		
		nextY++;
	
		compOpacity = new CompositeOpacity2(compBody, SWT.NONE);
		compOpacity.setLocation(0, nextY);

	}
	
	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		compFont.setComponent(obj);
		compOpacity.setComponent(obj);
	}
}
