package brabevo.composites.resourcepreview.dialog;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.common.ApplicationUX;
import brabevo.composites.CompositeMouseListener;
import brabevo.utils.Util;

/**
 * One row of the file-pattern list: a label with the pattern and an arrow image shown when the row
 * is selected. Rows change colour while the pointer is over them. A mouse press on the row or
 * either label sends the row's value to the owning ComboFileType. setParentCombo must be called
 * before any click, because mouseDown uses the stored combo.
 */
public class ComboFileTypeItem extends Composite implements
		MouseTrackListener, MouseListener {

	public final static int SELECT_ARROW_WIDTH = 12;

	/**
	 * Shared by every row as the normal background and restored on mouse exit.
	 */
	public final static Color COLOR_BG = new Color(null, 193, 196, 196);

	private ComboFileType parentWCombo;
	private String value;
	private Label lblValue;
	private Label lblSelectionArrow;
	boolean child_on = false;
	boolean childClickVisible;
	boolean isSelect = false;

	public ComboFileTypeItem(Composite parent, int style, String value) {
		super(parent, style);

		setBackground(COLOR_BG);

		// Makes the labels paint with the row's background, so the hover colour covers the whole
		// row.
		this.setBackgroundMode(SWT.INHERIT_FORCE);

		lblValue = new Label(this, SWT.NONE);
		lblValue.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblValue.setLayoutData(BorderLayout.CENTER);
		setValue(value);
		// Both labels take the row's own listeners, so hover and clicks on them act like hover and
		// clicks on the row.
		lblValue.addMouseTrackListener(this);
		lblValue.addMouseListener(this);

		lblSelectionArrow = new Label(this, SWT.NONE);
		lblSelectionArrow.setImage(Util.getPluginImage("icn_text_select.png"));
		lblSelectionArrow.setVisible(false);
		lblSelectionArrow.addMouseListener(this);
		lblSelectionArrow.addMouseTrackListener(this);

		CompositeMouseListener.addMouseTrackListener(this, this);
		CompositeMouseListener.addMouseListenerAction(this, this);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
		lblValue.setText(value);
	}

	public Label getSelectionArrow() {
		return lblSelectionArrow;
	}

	public Label getLblValue() {
		return lblValue;
	}

	public void setLblValue(Label lblValue) {
		this.lblValue = lblValue;
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		setBackground(ApplicationUX.COLOR_COMBOBOX_ITEM_ENTER_BG);
		lblValue.setForeground(ApplicationUX.COLOR_COMBOBOX_ITEM_ENTER_TXT);
		lblSelectionArrow
				.setForeground(ApplicationUX.COLOR_COMBOBOX_ITEM_ENTER_TXT);
	}

	@Override
	public void mouseExit(MouseEvent e) {
		setBackground(COLOR_BG);
		lblValue.setForeground(ApplicationUX.COLOR_COMBOBOX_ITEM_EXIT_TXT);
		lblSelectionArrow
				.setForeground(ApplicationUX.COLOR_COMBOBOX_ITEM_EXIT_TXT);
	}

	@Override
	public void mouseHover(MouseEvent e) {/*empty*/}

	@Override
	public void mouseDoubleClick(MouseEvent e) {/*empty*/}

	@Override
	public void mouseDown(MouseEvent e) {
		System.out.println("clicked");
		// Sets the combo text, shows the arrow for this row and closes the list.
		parentWCombo.selectItem(value);
	}

	@Override
	public void mouseUp(MouseEvent e) {/*empty*/}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// The 12-pixel arrow is centred vertically: a 28-high row puts it at y 8. The value label
		// starts at x 20, so a 90-wide row leaves it 70 pixels.
		lblSelectionArrow.setBounds(6, (height - SELECT_ARROW_WIDTH) / 2,
				SELECT_ARROW_WIDTH, SELECT_ARROW_WIDTH);
		lblValue.setBounds(20, 6, width - 20, 15);
	}

	public void setParentCombo(ComboFileType _parentWCombo) {
		parentWCombo = _parentWCombo;
		child_on = false;
	}

	/**
	 * Keeps the flag and the arrow's visibility in step.
	 */
	public void setSelected(boolean select) {
		isSelect = select;
		lblSelectionArrow.setVisible(select);
	}

	public boolean isSelected() {
		return isSelect;
	}
}
