/*
 * Provides a borderless popup used both as a one-line text input (rename or new folder) and as a
 * message box. The static openInput and openMessageBox build a modal shell centred on the main
 * shell and keep the new instance in the static popup field. They lay it out with setHeight, seed
 * the text with setText, then run the event loop until the shell is disposed and return ret.
 * Buttons and Enter set ret and dispose both popup and shell; OK and Enter also publish the typed
 * text to static fields of ResourceBottomToolBarFactory or
 * ResourceMainFolderFactoryItemsController. Style bits choose the width, the title and which
 * buttons show.
 */
package brabevo.composites;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import brabevo.Application;
import brabevo.common.ApplicationUX;
import brabevo.customwidgets.PopupButton;
import brabevo.customwidgets.WStyledText;
import brabevo.handlers.CAbstractHandler;
import brabevo.resource.ResourceBottomToolBarFactory;
import brabevo.resource.ResourceMainFolderFactoryItemsController;
import brabevo.utils.Util;

public class CompositeResourceInput extends RoundComposite 
{
	public static final int WARNING_WIDTH = 478;
	public static final int NORMAL_WIDTH = 368;
	public static final int INPUT_WIDTH = 400;
	
	/**
	 * The style flags are separate powers of two that callers combine with |. openInput always
	 * adds STYLE_WARNING and openMessageBox always adds STYLE_NOTICE. ret holds one of these
	 * values, or stays 0 when the popup is closed with the close label.
	 */
	public static final int STYLE_YES = 1;
	public static final int STYLE_NO = 2;
	public static final int STYLE_CANCEL = 4;
	public static final int STYLE_OK = 8;
	public static final int STYLE_LATER = 16;
	public static final int STYLE_NOT_SHOW_AGAIN = 32;
	public static final int STYLE_WARNING = 64;
	public static final int STYLE_NOTICE = 128;
	
	Label lblClose;
	WStyledText txtInput;
	Label lblDeleteIcon;
	Label lblWarningIcon;
	Composite compFooter;
	int popupStyle;
	int ret;
	
	PopupButton btnYes;
	PopupButton btnNo;
	PopupButton btnCancel;
	PopupButton btnOK;
	PopupButton btnLater;
	CLabel lblSeperator;
	CLabel lblTitle;
	
	/**
	 * Every Color made through newColor is kept here so the SWT.Dispose listener below can free it
	 * together with the composite.
	 */
	private final List<Color> allocatedColors = new ArrayList<Color>();
	
	private Color newColor(int r, int g, int b) {
		Color c = new Color(null, r, g, b);
		allocatedColors.add(c);
		return c;
	}
	
	/**
	 * Dragging state for the title bar. Mouse-down records the press point in label coordinates,
	 * and each move shifts the shell by the distance from that point. For example, a press at
	 * (50,10) followed by a move to (60,12) moves the shell by (10,2). The label moves with the
	 * shell, so the same anchor stays valid.
	 */
	boolean bInMouseDown = false;
	int xPos = 0;
	int yPos = 0;
	
	public CompositeResourceInput(final Composite parent, int style, int _popupStyle) {
		super(parent, style);
		
		popupStyle = _popupStyle;

		setBackgroundMode(1074003968);
		setBackground(newColor(0x43, 0x4a, 0x4c));
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				for (Color c : allocatedColors)
					c.dispose();
			}
		});
		
		setShadow(3);
		
		lblTitle = new CLabel(this, SWT.NONE);
		lblTitle.setForeground(newColor(220, 221, 221));
		lblTitle.setBackground(newColor(96, 100, 102));
		lblTitle.setAlignment(SWT.CENTER);
		lblTitle.setFont(ApplicationUX.FONT_DEFAULT_13_REGULAR);
		lblTitle.addMouseMoveListener(new MouseMoveListener() {
			
			@Override
			public void mouseMove(MouseEvent e) {
				if ( bInMouseDown ) {
					parent.getShell().setLocation( parent.getShell().getLocation().x + (e.x - xPos),
						parent.getShell().getLocation().y + (e.y - yPos) );
				}
			}
		});
		
		lblTitle.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				bInMouseDown = true;
				xPos = e.x;
				yPos = e.y;
			}
			@Override
			public void mouseUp(MouseEvent e) {
				bInMouseDown = false;
			}
		});
		
		lblClose = new Label(lblTitle, SWT.NONE);
		// Closing clears the folder-dialog flag and the pending folder name so the caller sees no
		// new name. ret is not set here.
		lblClose.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				lblClose.setImage(Util.getPluginImage("btn_popup_close_press.png"));
				if(ResourceBottomToolBarFactory.isFolderDialogOpen){
					ResourceBottomToolBarFactory.isFolderDialogOpen = false;
					ResourceBottomToolBarFactory.newfodlerName = null;
				}
				popup.dispose();
				shellDialog.dispose();
			}
			public void mouseUp(MouseEvent e) {
			}
		});
		
		lblClose.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblClose.setImage(Util.getPluginImage("btn_popup_close_mouseover.png"));
			}
			@Override
			public void mouseExit(MouseEvent e) {
				lblClose.setImage(Util.getPluginImage("btn_popup_close_normal.png"));
			}
		});
		lblClose.setImage(Util.getPluginImage("btn_popup_close_normal.png"));
		
		txtInput = new WStyledText(this, SWT.SINGLE);
		txtInput.setForeground(newColor(253, 255, 255));
		txtInput.setFont(ApplicationUX.FONT_DEFAULT_14_REGULAR);
		txtInput.setBackground( newColor(0x32, 0x35, 0x37) );
		txtInput.setLeftMargin(5);
		
		// Shows the delete icon when the field has text and hides it when the field is empty.
		txtInput.addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event e) {
				if ( txtInput.getText().equals("") )
					lblDeleteIcon.setImage( null );
				else
					lblDeleteIcon.setImage(Util.getPluginImage("icn_resources_delete.png"));
			}
		});
		
		txtInput.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Key code 13 is Enter, which does the same as the OK button.
				if(e.keyCode == 13)
				{
					ret = STYLE_OK;
					
					// While a new-folder dialog is open, the text becomes the folder name and the
					// flag is cleared. Otherwise the text is published as the renamed file name.
					if(ResourceBottomToolBarFactory.isFolderDialogOpen)
					{
						ResourceBottomToolBarFactory.newfodlerName = txtInput.getText();
						ResourceBottomToolBarFactory.isFolderDialogOpen = false;
					}
					else
					{
						String updatedText = txtInput.getText();
						ResourceMainFolderFactoryItemsController.renamedFile = updatedText;
					}
					popup.dispose();
					shellDialog.dispose();
				}
			}	
		});
		
		lblDeleteIcon = new Label(this, SWT.CENTER);
		lblDeleteIcon.setImage(Util.getPluginImage("icn_resources_delete.png"));
		lblDeleteIcon.setBackground( newColor(0x32, 0x35, 0x37) );
		lblDeleteIcon.addMouseListener(new MouseListener() {
			public void mouseUp(MouseEvent e) {
			}
			// Clicking the delete icon empties the field and hides the icon.
			public void mouseDown(MouseEvent e) {
				txtInput.setText( "" );
				lblDeleteIcon.setImage( null );
			}
			public void mouseDoubleClick(MouseEvent e) {
			}
		});
		
		compFooter = new Composite(this, SWT.NONE);
		compFooter.setBackground( newColor(0x32, 0x35, 0x37) );
		
		// A one-pixel dark line drawn just above the footer.
		lblSeperator = new CLabel( this, SWT.NONE );
		lblSeperator.setTopMargin( 0 );
		lblSeperator.setForeground( newColor(0x2e, 0x2e, 0x2e) );
		lblSeperator.setBottomMargin( 0 );
		lblSeperator.setBackground( newColor(0x2e, 0x2e, 0x2e) );
		
		btnYes = new PopupButton(compFooter, SWT.NONE);
		btnYes.setText( "Yes" );
		btnYes.setHandler(new CAbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				ret = STYLE_YES;
				popup.dispose();
				shellDialog.dispose();
				return null;
			}
		});
		
		btnNo = new PopupButton(compFooter, SWT.NONE);
		btnNo.setText( "No" );
		btnNo.setHandler(new CAbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				ret = STYLE_NO;
				popup.dispose();
				shellDialog.dispose();
				return null;
			}
		});
		
		btnCancel = new PopupButton(compFooter, SWT.NONE);
		btnCancel.setText( "Cancel" );
		btnCancel.setHandler(new CAbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				ret = STYLE_CANCEL;
				popup.dispose();
				shellDialog.dispose();
				return null;
			}
		});
		
		btnOK = new PopupButton(compFooter, SWT.NONE);
		btnOK.setText( "OK" );
		btnOK.setHandler(new CAbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				ret = STYLE_OK;
				if(ResourceBottomToolBarFactory.isFolderDialogOpen)
				{
					ResourceBottomToolBarFactory.newfodlerName = txtInput.getText();
					ResourceBottomToolBarFactory.isFolderDialogOpen = false;
				}
				else
				{
					String updatedText = txtInput.getText();
					ResourceMainFolderFactoryItemsController.renamedFile = updatedText;
					
				}
				popup.dispose();
				shellDialog.dispose();
				return null;
			}
		});
		
		btnLater = new PopupButton(compFooter, SWT.NONE);
		btnLater.setText( "Later" );
		btnLater.setHandler(new CAbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				ret = STYLE_LATER;
				popup.dispose();
				shellDialog.dispose();
				return null;
			}
		});
	}
	
	/**
	 * Lays out every child for the given height. With STYLE_WARNING the width is INPUT_WIDTH
	 * (400), otherwise NORMAL_WIDTH (368), which matches the shell widths set in openInput and
	 * openMessageBox.
	 */
	public void setHeight(int height) {
		int width;
		if ( (popupStyle & STYLE_WARNING) == STYLE_WARNING ) {
			width = INPUT_WIDTH;
		}
		else {
			width = NORMAL_WIDTH;
		}
		super.setBounds(0, 0, width, height);
		
		lblTitle.setBounds(0, 0, width, 30);
		lblClose.setBounds(width - 25, 6, 18, 18);
		
		Rectangle textRect = new Rectangle(0, 50, width - 20 - 20, height - 30 - 40 - 20 - 20);
		if ( (popupStyle & STYLE_WARNING) == STYLE_WARNING ) {
			textRect.x = 93;
			textRect.width = width - 123;
			// The title is chosen from the folder flag at layout time, so callers must set
			// isFolderDialogOpen before calling openInput.
			if(ResourceBottomToolBarFactory.isFolderDialogOpen)
				lblTitle.setText("Create new folder");
			else
				lblTitle.setText("Rename");
		}
		else {
			textRect.x = 20;

			lblTitle.setText("Notice");
		}
		
		if ( (popupStyle & STYLE_NOT_SHOW_AGAIN) == STYLE_NOT_SHOW_AGAIN ) {
			textRect.height -= 54;
		}
		
		// The field's height is height minus 110 and its width is width minus 80. For openInput
		// with height 140 that gives (20,50,320,30), and the delete icon sits right after it at x
		// 340.
		txtInput.setBounds(20, 50,
				width - 20 - 20 - 40, height - 30 - 40 - 20 - 20);
		lblDeleteIcon.setBounds(20 + width - 20 - 20 - 40, 50, 30, height - 30 - 40 - 20 - 20);
		
		// The footer takes the bottom 40 pixels and the separator sits one pixel above it. With
		// height 140 the separator is at y 99 and the footer at y 100.
		lblSeperator.setBounds(0, height - 40 - 1, width, 1);
		compFooter.setBounds(0, height - 40, width, 40);
		
		// All buttons are hidden first, then one group is shown in this order of priority: OK,
		// then Yes/No/Cancel, then Yes/Later, otherwise Yes/No. Buttons are 128 wide with 10-pixel
		// gaps, so 404 and 266 are the widths of groups of three and two. For example, OK alone at
		// width 400 goes to x 136.
		hideAllButton();
		if ( (popupStyle & STYLE_OK) == STYLE_OK ) {
			btnOK.setLocation((width - 128) / 2, 11);
			btnOK.setVisible(true);
		}
		else if ( (popupStyle & STYLE_CANCEL) == STYLE_CANCEL ) {
			btnYes.setLocation((width - 404) / 2, 11);
			btnNo.setLocation((width - 404) / 2 + 128 + 10, 11);
			btnCancel.setLocation((width - 404) / 2 + 128 + 10 + 128 + 10, 11);
			
			btnYes.setVisible(true);
			btnNo.setVisible(true);
			btnCancel.setVisible(true);
		}
		else if ( (popupStyle & STYLE_LATER) == STYLE_LATER ) {
			btnYes.setLocation((width - 266) / 2, 11);
			btnLater.setLocation((width - 266) / 2 + 128 + 10, 11);
			
			btnYes.setVisible(true);
			btnLater.setVisible(true);
		}
		else {
			btnYes.setLocation((width - 266) / 2, 11);
			btnNo.setLocation((width - 266) / 2 + 128 + 10, 11);
			
			btnYes.setVisible(true);
			btnNo.setVisible(true);
		}
	}
	
	private void hideAllButton() {
		btnYes.setVisible(false);
		btnNo.setVisible(false);
		btnCancel.setVisible(false);
		btnOK.setVisible(false);
		btnLater.setVisible(false);
	}
	
	/**
	 * Puts the caret at the end of the text. _text must not be null.
	 */
	public void setText(String _text) {
		txtInput.setText(_text);
		txtInput.setSelection(_text.length());
	}
	
	/**
	 * Only one dialog is tracked at a time. The handlers dispose whatever these statics hold, and
	 * each open call replaces them.
	 */
	static Shell shellDialog;
	static CompositeResourceInput popup;
	
	public static int openInput(String _text, int _style) {
		// The base height is 140, with 20 more for each extra line. For example, "a\nb" gives 160.
		// String.split drops trailing empty strings, so a final newline adds nothing.
		int height = 140;
		String[] lines = _text.split("\n");
		if ( lines.length != 1 ) {
			height += (lines.length - 1) * 20;
		}
		
		shellDialog = new Shell(Display.getDefault(), SWT.APPLICATION_MODAL | SWT.NO_TRIM | SWT.TOOL);
	
		Rectangle shellRect = Application.getMainShellBounds();
		// Subtracting 184 (half of 368) from the main shell's centre x places the dialog
		// horizontally.
		int runDialogX = shellRect.x + shellRect.width / 2 - 184;
		int runDialogY = shellRect.y + shellRect.height / 2 - height / 2;
		shellDialog.setBounds(runDialogX, runDialogY , 400, height);
		// The union of these two rectangles leaves out the four corner pixels. The region is
		// disposed with the shell.
		final Region region = new Region();
		region.add(1, 0, 398, height);
		region.add(0, 1, 400, height - 2);
		shellDialog.setRegion(region);
		shellDialog.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				region.dispose();
			}
		});
		popup = new CompositeResourceInput(shellDialog, SWT.NONE, STYLE_WARNING | _style);
		popup.setHeight(height);
		popup.setText(_text);
		
		shellDialog.open();
		// This blocks the caller until a handler disposes the shell. ret is then read from the
		// disposed instance as a plain field.
		while (!shellDialog.isDisposed()) {
			if (!Display.getDefault().readAndDispatch()) {
				Display.getDefault().sleep();
			}
		}
		
		return popup.ret;
	}
	
	/**
	 * A variant with only the OK button that discards the result.
	 */
	public static void openInput(String _text) {
		openInput(_text, STYLE_OK);
	}
	
	public static int openMessageBox(String _text, int _style) {
		int height = 140;
		String[] lines = _text.split("\n");
		if ( lines.length != 1 ) {
			height += (lines.length - 1) * 20;
		}
		else {
			// A single line adds 20 pixels for every full 35 characters. For example, an
			// 80-character text gives 140 + 2 × 20 = 180.
			height += _text.length() / 35 * 20;
		}
		
		shellDialog = new Shell(Display.getDefault(), SWT.APPLICATION_MODAL | SWT.NO_TRIM | SWT.TOOL);
	
		Rectangle shellRect = Application.getMainShellBounds();
		int runDialogX = shellRect.x + shellRect.width / 2 - 184;
		int runDialogY = shellRect.y + shellRect.height / 2 - height / 2;
		shellDialog.setBounds(runDialogX, runDialogY , 368, height);
		popup = new CompositeResourceInput(shellDialog, SWT.NONE, STYLE_NOTICE | _style);
		popup.setHeight(height);
		popup.setText(_text);
		
		shellDialog.open();
		while (!shellDialog.isDisposed()) {
			if (!Display.getDefault().readAndDispatch()) {
				Display.getDefault().sleep();
			}
		}
		
		return popup.ret;
	}
}
