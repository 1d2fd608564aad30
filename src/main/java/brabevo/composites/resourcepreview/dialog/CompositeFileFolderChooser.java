/*
 * Builds a fixed-size popup for choosing image or font files: a "Look In" folder combo, a column
 * header, a scrollable file list, a read-only file-name box, a file-type combo, and Cancel and
 * Open buttons. The widgets hold no references to each other and talk through the static events in
 * DialogControlListeners. Open fires the open action, and the list answers with a file-select
 * event when it has a selection. This popup closes its shell when that event arrives, and the list
 * also writes the clicked name into the static txtInput.
 */
package brabevo.composites.resourcepreview.dialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.common.ApplicationUX;
import brabevo.customwidgets.PopupButton;
import brabevo.handlers.CAbstractHandler;
import brabevo.popups.CompositeCommonPopup;

public class CompositeFileFolderChooser extends CompositeCommonPopup implements PropertyChangeListener{
	
	Composite cmpParent;
	CLabel lblFileName, lblFileDate, lblFileSize, lblFileType;
	Composite cmpFileFolderHeader;
	CompositeFileFolderListScrollable cmpFileFolderListScroll;
	/**
	 * Static so CompositeFileFolderList can write the clicked name into it without a reference; it
	 * holds the box of whichever chooser was built most recently.
	 */
	public static StyledText txtInput;
	ComboFolderSelection comFolderSelection;
	ComboFileType comFileType;
	
	public static final int WIDTH = 647;
	public static final int HEIGHT = 545;
	
	/**
	 * Allowed extensions, compared without case and without the dot; a file whose extension is not
	 * here is left out of the list whatever filter is chosen.
	 */
	private static String[] mFileExtensions = {"jpg","png", "gif", "bmp","ttf"};

	/**
	 * Returns true only on a case-insensitive match, so "PNG" passes and "jpeg" does not; a null
	 * argument returns false because equalsIgnoreCase(null) is false.
	 */
	public static boolean isValidFileExtension(String fileExtension) {
		for(String ext : mFileExtensions) {
            if(ext.equalsIgnoreCase(fileExtension)) {
                return true;
            }
        }
        return false;
	}

	public CompositeFileFolderChooser(Composite parent, int style) {
		super(parent, style);
		
		cmpParent = parent;
		
		setTitle("Select File or Folder");
		
		Label lblCurrentFolder = new Label(compContent, SWT.NONE);
		lblCurrentFolder.setForeground(new Color(null, 178, 180, 180));
		lblCurrentFolder.setAlignment(SWT.LEFT);
		lblCurrentFolder.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblCurrentFolder.setBounds(40, 30, 50, 20);
		lblCurrentFolder.setText("Look In:");
		
		comFolderSelection = new ComboFolderSelection(compContent, SWT.NONE, cmpParent.getParent());
		comFolderSelection.setBounds(95, 30, 512, 20);
		
		cmpFileFolderHeader = new Composite(compContent, SWT.NONE);
		// Each header label starts one pixel after the previous one ends (0+264, 265+120, 386+90,
		// 477+90), so the four columns fill the 567-pixel width shared with the list below.
		cmpFileFolderHeader.setBounds(40, 60, 567, 26);
		
		lblFileName = new CLabel(cmpFileFolderHeader, SWT.NONE);
		lblFileName.setForeground(new Color(null, 240, 240, 240));
		lblFileName.setBackground(new Color(null, 75, 82, 85));
		lblFileName.setAlignment(SWT.LEFT);
		lblFileName.setText("Name");
		lblFileName.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblFileName.setLeftMargin(8);
		lblFileName.setBounds(0, 0, 264, 26);
		
		lblFileDate = new CLabel(cmpFileFolderHeader, SWT.NONE);
		lblFileDate.setForeground(new Color(null, 240, 240, 240));
		lblFileDate.setBackground(new Color(null, 75, 82, 85));
		lblFileDate.setAlignment(SWT.LEFT);
		lblFileDate.setText("Date Modified");
		lblFileDate.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblFileDate.setLeftMargin(8);
		lblFileDate.setBounds(265, 0, 120, 26);
		
		lblFileSize = new CLabel(cmpFileFolderHeader, SWT.NONE);
		lblFileSize.setForeground(new Color(null, 240, 240, 240));
		lblFileSize.setBackground(new Color(null, 75, 82, 85));
		lblFileSize.setAlignment(SWT.RIGHT);
		lblFileSize.setText("Size");
		lblFileSize.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblFileSize.setRightMargin(8);
		lblFileSize.setBounds(386, 0, 90, 26);
		
		lblFileType = new CLabel(cmpFileFolderHeader, SWT.NONE);
		lblFileType.setForeground(new Color(null, 240, 240, 240));
		lblFileType.setBackground(new Color(null, 75, 82, 85));
		lblFileType.setAlignment(SWT.LEFT);
		lblFileType.setText("Kind");
		lblFileType.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblFileType.setLeftMargin(8);
		lblFileType.setBounds(477, 0, 90, 26);
		
		// These bounds replace the ones the scrollable's own constructor sets; y 86 is the
		// header's y of 60 plus its height of 26.
		cmpFileFolderListScroll = new CompositeFileFolderListScrollable(compContent, SWT.V_SCROLL);
		cmpFileFolderListScroll.setBounds(40, 86, 567, 349);
		cmpFileFolderListScroll.setBackground(new Color(null, 56, 59, 62));
		
		// A local label, separate from the lblFileName header field.
		Label lblFileName = new Label(compContent, SWT.NONE);
		lblFileName.setForeground(new Color(null, 178, 180, 180));
		lblFileName.setAlignment(SWT.LEFT);
		lblFileName.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblFileName.setBounds(40, 445, 70, 20);
		lblFileName.setText("File Name:");
		
		txtInput = new StyledText(compContent, SWT.SINGLE);
		txtInput.setBounds(115, 445, 392, 20);
		txtInput.setForeground(new Color(null, 128, 128, 128));
		txtInput.setBackground(ApplicationUX.COLOR_PROPERTIES_TEXT_BG);
		txtInput.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		// Disabled and not editable: it only shows the name of the last clicked row, which the
		// list sets.
		txtInput.setEnabled(false);
		txtInput.setLeftMargin(5);
		txtInput.setRightMargin(5);
		txtInput.setTopMargin(2);
		txtInput.setEditable(false);
		
		comFileType = new ComboFileType(compContent, SWT.NONE, cmpParent.getParent());
		comFileType.setBounds(517, 445, 90, 20);
		
		CLabel bottomLine = new CLabel(compContent, SWT.NONE);
		bottomLine.setBounds(0, 478, 647, 1);
		bottomLine.setBackground(new Color(null, 45, 46, 48));
		
		// Starting offset for the footer buttons; each step of 138 places Cancel at x 341 and Open
		// at x 479.
		int pos_x = 203;
		
		PopupButton lblCancel = new PopupButton(compFooter, SWT.NONE);
		pos_x += 138;
		lblCancel.setLocation(pos_x, 10);
		lblCancel.setText("Cancel");
		lblCancel.setHandler(new CAbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// Closes the shell without firing any dialog event, so nothing is passed to
				// DialogOpenAction from here.
				parent.getShell().close();
				return null;
			}
		});
		
		PopupButton lblOk = new PopupButton(compFooter, SWT.NONE);
		pos_x += 138;
		lblOk.setLocation(pos_x, 10);
		lblOk.setText("Open");
		lblOk.setHandler(new CAbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// Fires the open action; CompositeFileFolderList handles it and, only when rows
				// are selected, fires the file-select event that closes this popup in
				// propertyChange.
				DialogControlListeners.actionOpenPressed();
				return null;
			}
		});
		
		// Registering needs a DialogControlListeners instance to exist already, since mListeners
		// is only assigned in its constructor.
		DialogControlListeners.mListeners.addPropertyChangeListener(DialogControlListeners.ACTION_DOUBLE_CLICK_FILE_SELECT, this);
		
		cmpFileFolderListScroll.setFocus();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String name = event.getPropertyName();
		
		// Fired by a double-clicked file or by Open with a selection; in both cases the chosen
		// files were passed to DialogOpenAction before the event, so the shell closes after the
		// data is set.
		if (name == DialogControlListeners.ACTION_DOUBLE_CLICK_FILE_SELECT) {
			System.out.println("File selected");
			
			cmpParent.getShell().close();
		}
		
	}

}
