/*
 * Builds the body of a text-shape properties panel: seven combo boxes, each preceded by an icon
 * label and a colon label, placed at fixed pixel positions. Rows start at y=20 and are 25 pixels
 * apart, with a left column and a right column, and the last row uses only the left column.
 * Nothing here fills the combos or listens to them. setComponent only passes the model on to the
 * superclass, which stores it.
 */
package brabevo.composites.properites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.common.ApplicationUX;
import brabevo.customwidgets.WCombo;
import brabevo.gef.models.ModelComponent;
import brabevo.utils.Util;

/**
 * Extends PropertiesCompositeBody, so it inherits the main background colour and the stored model
 * component.
 */
public class CompositeTextShape extends PropertiesCompositeBody
{
	/**
	 * Only the combos are kept as fields; the labels are locals, so after construction the combos
	 * are the only controls reachable by name.
	 */
	WCombo comboShape;
	WCombo comboHeight;
	WCombo comboVa;
	WCombo comboAll;
	WCombo comboVertical;
	WCombo comboHorizontal;
	WCombo comboDiffer;

	public CompositeTextShape(Composite parent, int style)
	{
		super(parent, style);

		// The width of 290 equals PropertiesComposite.WIDTH. The height of 134 fits four rows: the
		// last row starts at y=95 and is 19 tall, ending at 114, which leaves the same 20-pixel
		// margin as the top.
		setSize(290, 134);

		// nextY is the top edge of the current row; each step of 25 is a 19-pixel control plus a
		// 6-pixel gap.
		int nextY = 20;

		Label lblShape = new Label(this, SWT.NONE);
		// Left column: icon at 20–42, colon at 42–47, combo at 56–141. The right column repeats
		// this at 143–165, 165–170 and 179–264, leaving 26 pixels before the 290 edge.
		lblShape.setBounds(20, nextY, 22, 19);
		lblShape.setImage(Util.getPluginImage("icn_text_shape.png"));
		
		// lblColone is reused for every colon; each new CLabel stays a child of this composite,
		// and reassigning the variable only drops the local reference.
		CLabel lblColone = new CLabel(this, SWT.NONE);
		lblColone.setBounds(42, nextY, 5, 19);
		lblColone.setText(":");
		// A zero right margin with right alignment keeps the colon flush against its 5-pixel box,
		// next to the combo.
		lblColone.setRightMargin(0);
		lblColone.setAlignment(SWT.RIGHT);
		lblColone.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblColone.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		comboShape = new WCombo(this, SWT.NONE);
		comboShape.setBounds(56, nextY, 85, 19);

		Label lblHeight = new Label(this, SWT.NONE);
		lblHeight.setBounds(143, nextY, 22, 19);
		lblHeight.setImage(Util.getPluginImage("icn_text_height.png"));

		lblColone = new CLabel(this, SWT.NONE);
		lblColone.setBounds(165, nextY, 5, 19);
		lblColone.setText(":");
		lblColone.setRightMargin(0);
		lblColone.setAlignment(SWT.RIGHT);
		lblColone.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblColone.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		comboHeight = new WCombo(this, SWT.NONE);
		comboHeight.setBounds(179, nextY, 85, 19);

		// Second row, y=45.
		nextY += 25;

		Label lblVa = new Label(this, SWT.NONE);
		lblVa.setBounds(20, nextY, 22, 19);
		lblVa.setImage(Util.getPluginImage("icn_text_va.png"));

		lblColone = new CLabel(this, SWT.NONE);
		lblColone.setBounds(42, nextY, 5, 19);
		lblColone.setText(":");
		lblColone.setRightMargin(0);
		lblColone.setAlignment(SWT.RIGHT);
		lblColone.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblColone.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		comboVa = new WCombo(this, SWT.NONE);
		comboVa.setBounds(56, nextY, 85, 19);

		Label lblAll = new Label(this, SWT.NONE);
		lblAll.setBounds(143, nextY, 22, 19);
		lblAll.setImage(Util.getPluginImage("icn_text_all.png"));

		lblColone = new CLabel(this, SWT.NONE);
		lblColone.setBounds(165, nextY, 5, 19);
		lblColone.setText(":");
		lblColone.setRightMargin(0);
		lblColone.setAlignment(SWT.RIGHT);
		lblColone.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblColone.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		comboAll = new WCombo(this, SWT.NONE);
		comboAll.setBounds(179, nextY, 85, 19);

		// Third row, y=70.
		nextY += 25;

		Label lblVertical = new Label(this, SWT.NONE);
		lblVertical.setBounds(20, nextY, 22, 19);
		lblVertical.setImage(Util.getPluginImage("icn_text_vertical.png"));

		lblColone = new CLabel(this, SWT.NONE);
		lblColone.setBounds(42, nextY, 5, 19);
		lblColone.setText(":");
		lblColone.setRightMargin(0);
		lblColone.setAlignment(SWT.RIGHT);
		lblColone.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblColone.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		comboVertical = new WCombo(this, SWT.NONE);
		comboVertical.setBounds(56, nextY, 85, 19);

		Label lblHorizontal = new Label(this, SWT.NONE);
		lblHorizontal.setBounds(143, nextY, 22, 19);
		lblHorizontal.setImage(Util.getPluginImage("icn_text_horizontal.png"));

		lblColone = new CLabel(this, SWT.NONE);
		lblColone.setBounds(165, nextY, 5, 19);
		lblColone.setText(":");
		lblColone.setRightMargin(0);
		lblColone.setAlignment(SWT.RIGHT);
		lblColone.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblColone.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		comboHorizontal = new WCombo(this, SWT.NONE);
		comboHorizontal.setBounds(179, nextY, 85, 19);
		
		// Fourth row, y=95, filled only in the left column.
		nextY += 25;

		Label lblDiffer = new Label(this, SWT.NONE);
		lblDiffer.setBounds(20, nextY, 22, 19);
		lblDiffer.setImage(Util.getPluginImage("icn_text_differ.png"));

		lblColone = new CLabel(this, SWT.NONE);
		lblColone.setBounds(42, nextY, 5, 19);
		lblColone.setText(":");
		lblColone.setRightMargin(0);
		lblColone.setAlignment(SWT.RIGHT);
		lblColone.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblColone.setForeground(ApplicationUX.COLOR_TITLE_TEXT);

		comboDiffer = new WCombo(this, SWT.NONE);
		comboDiffer.setBounds(56, nextY, 85, 19);
	}

	@Override
	public void setComponent(ModelComponent obj)
	{
		// Adds nothing beyond the superclass, which stores obj.
		super.setComponent(obj);
	}
}
