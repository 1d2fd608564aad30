/*
 * Builds a small drop-down that picks a file pattern for filtering resources. A disabled,
 * read-only text shows the current pattern, and an arrow image sits at its right. The list of
 * items lives in a separate container on the same parent, placed above the combo. A mouse press on
 * the combo shows or hides that list. Clicking an item calls selectItem, which updates the text
 * and the item arrows, passes the pattern to DialogControlListeners.actionFilterFiles and closes
 * the list.
 */
package brabevo.composites.resourcepreview.dialog;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.common.ApplicationUX;
import brabevo.composites.CompositeMouseListener;
import brabevo.utils.Util;

public class ComboFileType extends Composite implements MouseListener {
	public StyledText txtComboValue;
	private Label lblComboDropDownArrow;
	private Composite cmpDropDownContainer;
	private ArrayList<ComboFileTypeItem> mList;
	private boolean isDropCompositeVisible = false;
	/**
	 * Pattern selected when the list is first built; it is matched against fileTypes ignoring
	 * case.
	 */
	private String mFilterFileType = "*.png";
	public static String[] fileTypes = { "*.png", "*.ttf", "*.*" };
	/**
	 * Matches fileTypes position by position.
	 */
	public static String[] fileTypesValue = { "png", "ttf", "*" };

	/**
	 * Width and height of each list item. setBounds overwrites the width with the combo width.
	 */
	public int WCOMBO_ITEM_WIDTH = 90;
	public int WCOMBO_ITEM_HEIGHT = 28;
	private final int WCOMBO_DROP_GAP = 6;
	private final int WCOMBO_AUTO_GAP = 1;
	private final int WCOMBO_LEFT_MARGIN = 10;
	private final int WCOMBO_TOP_MARGIN = WCOMBO_AUTO_GAP;
	private final int WCOMBO_RIGHT_MARGIN = 20;
	private final int WCOMBO_TXT_HEIGHT = 19;
	private final int WCOMBO_ARROW_SIZE = 10;

	int WCOMBO_DROP_HEIGHT = 0;

	public ComboFileType(Composite parent, int styles, Composite pa) {
		super(parent, styles);
		this.setForeground(ApplicationUX.COLOR_WHITE);
		this.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);

		txtComboValue = new StyledText(this, SWT.SINGLE);
		txtComboValue.setForeground(ApplicationUX.COLOR_COMBOBOX_TXT);
		txtComboValue.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		txtComboValue.setText(fileTypes[0]);
		txtComboValue.setTopMargin(2);
		txtComboValue.setEditable(false);
		txtComboValue.setEnabled(false);

		lblComboDropDownArrow = new Label(this, SWT.NONE);
		lblComboDropDownArrow.setImage(Util.getPluginImage("btn_dropdown.png"));

		// The list is a sibling of the combo rather than a child, so it can draw outside the
		// combo's area. It is moved above the given control in drawing order.
		cmpDropDownContainer = new Composite(parent, SWT.NONE);
		cmpDropDownContainer.moveAbove(pa);

		// The list is built before setBounds has run, so its items take the default 90-pixel
		// width.
		createDropdownList();
		setDropCompVisibility(false);

		CompositeMouseListener.addMouseListenerAction(this, this);
	}

	MouseListener mouseListener = new MouseAdapter() {
		public void mouseDown(MouseEvent e) {
		};
	};

	public void setDropCompVisibility(boolean flag) {
		if (flag) {
			System.out.println("Show");
			cmpDropDownContainer.setVisible(true);
		}
		else {
			System.out.println("hide");
			cmpDropDownContainer.setVisible(false);
		}
		// Recorded so mouseDown can toggle the list.
		isDropCompositeVisible = flag;
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		WCOMBO_ITEM_WIDTH = width;
		// The text fills the width between a 10-pixel left and a 20-pixel right margin. The arrow
		// starts 4 pixels into the right margin.
		txtComboValue.setBounds(WCOMBO_LEFT_MARGIN, WCOMBO_AUTO_GAP, width
				- WCOMBO_LEFT_MARGIN - WCOMBO_RIGHT_MARGIN, WCOMBO_TXT_HEIGHT);
		lblComboDropDownArrow.setBounds(width - WCOMBO_RIGHT_MARGIN
				+ 4, 5,
				WCOMBO_ARROW_SIZE, WCOMBO_ARROW_SIZE);
		WCOMBO_DROP_HEIGHT = height;
		// the drop-down list opens above the combo
		cmpDropDownContainer.setBounds(x, y - WCOMBO_ITEM_HEIGHT
				* fileTypes.length - WCOMBO_DROP_GAP, WCOMBO_ITEM_WIDTH,
				WCOMBO_ITEM_HEIGHT * fileTypes.length);
	}

	/**
	 * Items are stacked from y 0 in steps of the item height. Each gets this combo as its parent
	 * so its click can call selectItem.
	 */
	public void createDropdownList() {
		mList = new ArrayList<ComboFileTypeItem>();
		int yPos = 0;
		ComboFileTypeItem item;

		for (int i = 0; i < fileTypes.length; i++) {
			item = new ComboFileTypeItem(cmpDropDownContainer, SWT.NONE,
					fileTypes[i]);
			item.setBounds(0, yPos, WCOMBO_ITEM_WIDTH, WCOMBO_ITEM_HEIGHT);
			item.setParentCombo(this);

			if (fileTypes[i].equalsIgnoreCase(mFilterFileType)) {
				item.setSelected(true);
			}
			else {
				item.setSelected(false);
			}

			mList.add(item);
			yPos += WCOMBO_ITEM_HEIGHT;
		}
	}

	/**
	 * Compares values exactly, case included. The text changes only if some item matches, but the
	 * filter call and closing the list happen in every case.
	 */
	public void selectItem(String value) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getValue().equals(value)) {
				txtComboValue.setText(mList.get(i).getValue());
				mList.get(i).getSelectionArrow().setVisible(true);
			}
			else {
				mList.get(i).getSelectionArrow().setVisible(false);
			}

		}

		DialogControlListeners.actionFilterFiles(value);
		setDropCompVisibility(false);
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {}

	@Override
	public void mouseDown(MouseEvent e) {
		System.out.println("JORDAN mouse down");
		if (isDropCompositeVisible) {
			setDropCompVisibility(false);
		}
		else {

			setDropCompVisibility(true);
		}

	}

	@Override
	public void mouseUp(MouseEvent e) {}

}
