/*
 * One row of the folder drop-down, laid out by `setBounds`: a selection arrow, a folder icon and
 * the folder name. Entering or leaving the row swaps its background, text colour and icon. A
 * mouse-down passes the stored name and path to the owning combo's `selectItem`. That means
 * `setParentCombo` must be called before the row can be clicked.
 */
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

public class ComboFolderSelectionItem extends Composite implements MouseTrackListener, MouseListener{
	public static final int SELECT_ARROW_WIDTH = 12;

	/**
	 * One colour shared by every row; it is the resting background that `mouseExit` restores.
	 */
	public static final Color COLOR_BG = new Color(null, 193, 196, 196);	
	
	/**
	 * Stays null until `setParentCombo` runs; `mouseDown` needs it.
	 */
	private ComboFolderSelection parentWCombo;
	
	private String folderName, folderPath;
	private Label lblValue;
	private Label lblIcon;
	private Label lblSelectionArrow;
	boolean child_on;
	boolean childClickVisible;
	
	boolean isSelect = false;
	
	public ComboFolderSelectionItem(Composite parent, int style) {
		super(parent, style);
		
		child_on = false;
		setBackground(COLOR_BG);
		setBackgroundMode(SWT.INHERIT_FORCE);

		lblValue = new Label(this, SWT.NONE);
		lblValue.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblValue.setLayoutData(BorderLayout.CENTER);
		// The name label gets both listener kinds directly, so hovering or clicking the text
		// behaves like the row itself.
		lblValue.addMouseTrackListener(this);
		lblValue.addMouseListener(this);
		
		lblSelectionArrow = new Label(this, SWT.NONE);
		lblSelectionArrow.setImage(Util.getPluginImage("icn_text_select.png"));
		// Hidden until the combo or `setSelected` shows it.
		lblSelectionArrow.setVisible(false);
		lblSelectionArrow.addMouseListener(this);
		lblSelectionArrow.addMouseTrackListener(this);
		
		lblIcon = new Label(this, SWT.NONE);
		lblIcon.setImage(Util.getPluginImage("icn_folder_dim.png"));
		// The icon gets only a track listener here; clicks on it rely on the listener added to the
		// whole composite below.
		lblIcon.addMouseTrackListener(this);
		
		
		CompositeMouseListener.addMouseTrackListener(this, this);
		CompositeMouseListener.addMouseListenerAction(this, this);
	}

	public String getFolderName(){
		return folderName;
	}
	
	public void setFolderName(String name){
		folderName = name;
		lblValue.setText(name);
	}
	
	public String getFolderPath(){
		return folderPath;
	}
	
	/**
	 * Stored only so a click can hand the full path to the combo; it is never displayed.
	 */
	public void setFolderPath(String path){
		folderPath = path;
	}
	
	public Label getSelectionArrow(){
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
		lblSelectionArrow.setForeground(ApplicationUX.COLOR_COMBOBOX_ITEM_ENTER_TXT);
		lblIcon.setImage(Util.getPluginImage("icn_list_folder_press.png"));
		
	}

	@Override
	public void mouseExit(MouseEvent e) {
		
		setBackground(COLOR_BG);
		lblValue.setForeground(ApplicationUX.COLOR_COMBOBOX_ITEM_EXIT_TXT);
		lblSelectionArrow.setForeground(ApplicationUX.COLOR_COMBOBOX_ITEM_EXIT_TXT);
		lblIcon.setImage(Util.getPluginImage("icn_folder_dim.png"));
	}

	@Override
	public void mouseHover(MouseEvent e) {
		
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		
	};
	
	@Override
	public void mouseDown(MouseEvent e) {
		
		parentWCombo.selectItem(folderName, folderPath);
	}

	@Override
	public void mouseUp(MouseEvent e) {
		
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		
		// For a 28 px row the arrow is 12×12 at (6, 8) and the icon 20×20 at (20, 4). The name
		// starts at x=44, y=6 and is 15 px high and width-40 wide.
		lblSelectionArrow.setBounds(6, (height - SELECT_ARROW_WIDTH) / 2, SELECT_ARROW_WIDTH, SELECT_ARROW_WIDTH);
		lblIcon.setBounds(8 + SELECT_ARROW_WIDTH, (height - 20) / 2, 20, 20);
		lblValue.setBounds(8 + SELECT_ARROW_WIDTH + 20 + 4, 6, width - 20 - 20, 15);
	}
	
	public void setParentCombo(ComboFolderSelection _parentWCombo) {
		this.parentWCombo = _parentWCombo;
		
		this.child_on = false;
	}
	
	/**
	 * Keeps `isSelect` and the arrow in step. The combo changes the arrow directly through
	 * `getSelectionArrow`, which leaves `isSelect` untouched.
	 */
	public void setSelected(boolean select) {
		this.isSelect = select;
		lblSelectionArrow.setVisible(select);
	}
	
	public boolean isSelected() {
		return this.isSelect;
	}
}
