/*
 * A folder picker styled as a combo box. It shows the current folder's name, and its drop-down
 * list holds that folder and each of its ancestors below the filesystem root. The list container
 * is built in the parent composite and moved above the sibling `pa`. That way `setBounds` can
 * place it with the combo's own x and y. Mouse-down on the combo toggles the list. Clicking an
 * item calls `selectItem`, which stores the chosen path in `ProjectConfig`, notifies
 * `DialogControlListeners`, hides the list and rebuilds it from the new folder. The list is also
 * rebuilt whenever an "UPDATE_FOLDER_HISTORY" property change arrives.
 */
package brabevo.composites.resourcepreview.dialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.ProjectConfig;
import brabevo.common.ApplicationUX;
import brabevo.composites.CompositeMouseListener;
import brabevo.customwidgets.ScrollableComposite;
import brabevo.utils.Util;

public class ComboFolderSelection extends Composite implements MouseListener, PropertyChangeListener {
	public Label lblFolderIcon;
	public StyledText txtComboValue;
	private Label lblComboDropDownArrow;
	private Composite cmpDropDownContainer;
	
	private ArrayList<ComboFolderSelectionItem> mList;
	/**
	 * Mirrors whether `cmpDropDownContainer` is shown. Only `setDropCompVisibility` writes it, and
	 * `mouseDown` reads it to decide which way to toggle.
	 */
	private boolean isDropCompositeVisible = false;
	
	private String mFilterFileType = "*.png";
	
	ScrollableComposite compDropdownItems; 
	
	/**
	 * Starts at 512 but `setBounds` overwrites it with the combo's width, so rows built after the
	 * first layout match the combo's width.
	 */
	public int WCOMBO_ITEM_WIDTH = 512;
	public int WCOMBO_ITEM_HEIGHT = 28;
	private final int WCOMBO_DROP_GAP = 6;
	private final int WCOMBO_AUTO_GAP = 1;
	private final int WCOMBO_LEFT_MARGIN = 8;
	private final int WCOMBO_TOP_MARGIN = 1;
	private final int WCOMBO_RIGHT_MARGIN = 20;
	private final int WCOMBO_TXT_HEIGHT = 19;
	private final int WCOMBO_ARROW_SIZE = 10;
	private final int WCOMBO_ICON_SIZE = 20;
	int WCOMBO_DROP_HEIGHT = 0;
	
	
	
	public ComboFolderSelection(Composite parent, int style,Composite pa) {
		super(parent, style);
		
		setForeground(ApplicationUX.COLOR_WHITE);
		setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		
		lblFolderIcon = new Label(this, SWT.NONE);
		lblFolderIcon.setImage(Util.getPluginImage("icn_folder_nor.png"));
		
		txtComboValue = new StyledText(this, SWT.SINGLE);
		txtComboValue.setForeground(ApplicationUX.COLOR_COMBOBOX_TXT);
		txtComboValue.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		txtComboValue.setTopMargin(2);
		txtComboValue.setEditable(false);
		txtComboValue.setEnabled(false);
		
		lblComboDropDownArrow = new Label(this, SWT.NONE);
		lblComboDropDownArrow.setImage(Util.getPluginImage("btn_dropdown.png"));
		
		// the drop-down list lives in the parent so it can overlap sibling controls
		cmpDropDownContainer = new Composite(parent, SWT.NONE);
		// Raises the container in the z-order above `pa`, so the open list paints over that
		// sibling instead of under it.
		cmpDropDownContainer.moveAbove(pa);
		
		
		compDropdownItems = new ScrollableComposite(cmpDropDownContainer, SWT.V_SCROLL);
		compDropdownItems.setBackgroundMode(SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		

		compDropdownItems.setBackground(new Color(null, 193, 196, 196));
		
		// Must run after `txtComboValue` and `compDropdownItems` exist, because it writes the
		// combo text and puts rows into the scrollable content.
		createDropdownList();
		
		setDropCompVisibility(false);
		
		CompositeMouseListener.addMouseListenerAction(this, this);		
		
		
		// Subscribes only to this property name. The dispose listener removes the same
		// subscription, so the shared registry stops calling into this widget once it is disposed.
		DialogControlListeners.mListeners.addPropertyChangeListener("UPDATE_FOLDER_HISTORY", this);
		addDisposeListener(e -> DialogControlListeners.mListeners.removePropertyChangeListener("UPDATE_FOLDER_HISTORY", this));
		
		
	}

	MouseListener mouseListener = new MouseAdapter() {
		public void mouseDown(MouseEvent e) {

		}
	};
	
	public void setDropCompVisibility(boolean flag){
		
		if(flag){
			System.out.println("Show");
			cmpDropDownContainer.setVisible(true);
		}
		else{
			System.out.println("hide");
			cmpDropDownContainer.setVisible(false);
		}
		
		isDropCompositeVisible = flag;
	}
	
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		
		 WCOMBO_ITEM_WIDTH = width;
		
		// With height 28 the icon sits at y=(28-20)/2=4 and the text at y=(28-19)/2=4 (integer
		// division). The text starts at x=28 and is width-48 wide. The arrow sits at x=width-16.
		lblFolderIcon.setBounds(WCOMBO_LEFT_MARGIN / 2, (height - WCOMBO_ICON_SIZE) / 2, WCOMBO_ICON_SIZE, WCOMBO_ICON_SIZE);
		txtComboValue.setBounds(WCOMBO_LEFT_MARGIN + WCOMBO_ICON_SIZE, (height - WCOMBO_TXT_HEIGHT) / 2, width - (WCOMBO_LEFT_MARGIN + WCOMBO_ICON_SIZE) - WCOMBO_RIGHT_MARGIN, WCOMBO_TXT_HEIGHT);
		lblComboDropDownArrow.setBounds(width - (WCOMBO_ICON_SIZE) + 4, 5, WCOMBO_ARROW_SIZE, WCOMBO_ARROW_SIZE);
		
		WCOMBO_DROP_HEIGHT = height;
		// The container shares this combo's parent, so x and y are the combo's own position. The
		// list opens 25 px lower (19+6) and is always eight rows tall: 8×28=224.
		cmpDropDownContainer.setBounds(x, y + WCOMBO_TXT_HEIGHT + WCOMBO_DROP_GAP, WCOMBO_ITEM_WIDTH, WCOMBO_ITEM_HEIGHT * 8);
	}
	
	/**
	 * Discards any earlier `mList` reference and builds fresh rows from `ProjectConfig`'s last
	 * opened folder. The combo text is set to that folder's name, and the first row gets the
	 * selection arrow.
	 */
	public void createDropdownList(){
		mList = new ArrayList<ComboFolderSelectionItem>();
		
		int yPos = 0;
		int height = 0;
		
		String lastOpenedFolder = ProjectConfig.getInstance().lastOpenedResourceFolder;
		String folderName;
		String folderPath;
		File mFolder = new File(lastOpenedFolder);
		
		txtComboValue.setText(mFolder.getName());
		
		// one item per folder, walking up from the last opened folder
		do{
			folderName = mFolder.getName();
			folderPath = mFolder.getAbsolutePath();
			
			ComboFolderSelectionItem item = new ComboFolderSelectionItem(compDropdownItems.getContent(), SWT.NONE);
			item.setBounds(0, yPos, WCOMBO_ITEM_WIDTH, WCOMBO_ITEM_HEIGHT);
			
			item.setFolderName(folderName);
			item.setFolderPath(folderPath);
			item.setParentCombo(this);
			
			if(yPos == 0){
				item.getSelectionArrow().setVisible(true);
			}
			
			mList.add(item);
			
			yPos += WCOMBO_ITEM_HEIGHT;
			height += WCOMBO_ITEM_HEIGHT;
			
			// The loop stops once the parent has no parent of its own, so the root is never
			// listed. For /a/b/c the rows are c, b, a. Because it is a do-while, at least one row
			// is always made.
			mFolder = mFolder.getParentFile();
			
		}while(mFolder != null && mFolder.getParentFile() != null);
		
		
		// The viewport stays eight rows high while the content height counts every row. Six rows
		// give 168 px; more than eight rows scroll.
		compDropdownItems.setBounds(0, 0, WCOMBO_ITEM_WIDTH, WCOMBO_ITEM_HEIGHT * 8);
		compDropdownItems.setContentHeight(height);
		
	}
	
	/**
	 * Disposes every current row and rebuilds from the configured folder. If the list is empty it
	 * returns without rebuilding.
	 */
	public void updateDropdownList(){
		if(mList.size() > 0){
			
			for(int i = 0; i < mList.size(); i++){
				mList.get(i).dispose();
			}
			
		}else{
			return;
		}
		
		createDropdownList();
	}
	
	/**
	 * Rows are matched by name, not path, so every row with an equal name gets the arrow. The path
	 * is written to `ProjectConfig` before the rebuild at the end, so the new list starts from the
	 * chosen folder.
	 */
	public void selectItem(String folderName, String folderPath){
		
		
		for(int i = 0; i < mList.size(); i++){
			if(mList.get(i).getFolderName().equals(folderName)){
				txtComboValue.setText(folderName);
				mList.get(i).getSelectionArrow().setVisible(true);
			}else{
				mList.get(i).getSelectionArrow().setVisible(false);
			}
		}
		
		ProjectConfig.getInstance().lastOpenedResourceFolder = folderPath;
		
		DialogControlListeners.actionChangeFolder();
		
		setDropCompVisibility(false);
		
		this.updateDropdownList();
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		
	}

	@Override
	public void mouseDown(MouseEvent e) {
		System.out.println("JORDAN mouse down");
		
		// Toggles between shown and hidden on each mouse-down.
		if(isDropCompositeVisible){
			setDropCompVisibility(false);
		}else{
			setDropCompVisibility(true);
		}
	}

	@Override
	public void mouseUp(MouseEvent e) {
		
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		
		if("UPDATE_FOLDER_HISTORY".equals(name)){
			this.updateDropdownList();
		}
	}
}
