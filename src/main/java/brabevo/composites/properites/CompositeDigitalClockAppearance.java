/*
 * Builds an "Appearance" properties panel that stacks a font section, a one-pixel separator line
 * and an opacity section, using nextY to place each part below the previous one. setComponent
 * hands the model to both sections. Both setComponent and setVisible tell the opacity section the
 * font type: setFontType(true) when the TrueType radio in the font section is not selected.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import brabevo.gef.models.ModelComponent;

public class CompositeDigitalClockAppearance extends PropertiesComposite {
	
	CompositeFont2 compFont;
	CompositeTextShape compTextShape;
	CompositeOpacity2 compOpacity;
	
	public CompositeDigitalClockAppearance(Composite parent, int style) {
		super(parent, style);
		setHeight(222);
		setTitle("Appearance");
		int nextY = 0;
		
		compFont = new CompositeFont2(compBody, SWT.NONE);
		compFont.setLocation(0, nextY);  nextY += compFont.getBounds().height;
		
		CLabel lblSeperator = new CLabel(compBody, SWT.NONE);
		lblSeperator.setTopMargin(0);
		lblSeperator.setBottomMargin(0);
		final Color sepColor = new Color(null, 49, 48, 54);
		lblSeperator.setBackground(sepColor);
		lblSeperator.setBounds(0, 109, 290, 1);
		lblSeperator.setForeground(sepColor);
		// The separator color is created here, so it is disposed together with the label.
		lblSeperator.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				sepColor.dispose();
			}
		});
		// Accounts for the one-pixel separator before placing the opacity section.
		nextY += 1;
		
		compOpacity = new CompositeOpacity2(compBody, SWT.NONE);
		compOpacity.setLocation(0, nextY);
	}
	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		compFont.setComponent(obj);
		compOpacity.setComponent(obj);
		
		if (!compFont.radioTruetypeFont.getSelect())
			compOpacity.setFontType(true);
		else
			compOpacity.setFontType(false);
	}
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Recomputed each time the panel is shown, so the opacity section follows the current
		// radio state.
		if (visible) {
			if (!compFont.radioTruetypeFont.getSelect())
				compOpacity.setFontType(true);
			else
				compOpacity.setFontType(false);
		}
	}
}
