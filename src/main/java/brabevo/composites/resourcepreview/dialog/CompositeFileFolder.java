/*
 * One row of a file listing. It shows an icon and fixed-position columns for name, date, size and
 * type. The columns start at x=25, 264, 384 and 474 and end at 567. Setters store each value and
 * put it on its label. `setFileType` also picks a folder or layer icon. `setSelectionState` swaps
 * the background, switches to the pressed icon and changes the text colours. Hover only recolours
 * an unselected row, so the selected highlight survives mouse movement. `setFileType` must run
 * before `setSelectionState`, which reads the stored type.
 */
package brabevo.composites.resourcepreview.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.common.ApplicationUX;
import brabevo.composites.CompositeMouseListener;
import brabevo.utils.Util;

public class CompositeFileFolder extends Composite {
	
	Label lblIcon;
	CLabel lblFileName;
	CLabel lblFileDate;
	CLabel lblFileSize;
	CLabel lblFileType;
	String mFileName;
	String mFilePath;
	String mFileDate;
	String mFileSize;
	String mFileType;
	/**
	 * Drives both the colours in `setSelectionState` and the hover guard. Only `setSelectionState`
	 * changes it after construction.
	 */
	boolean isSelected = false;
	
	public static final Color COLOR_STATE_SELECTED = new Color(null, 68, 176, 206);
	public static final Color COLOR_STATE_NORMAL = new Color(null, 56, 59, 62);
	public static final Color COLOR_STATE_HOVER = new Color(null, 50, 53, 55);
	/**
	 * These two text colours apply only to the date, size and type labels. The name label keeps
	 * the colour set in the constructor.
	 */
	private static final Color COLOR_TEXT_SELECTED = new Color(null, 240, 240, 240);
	private static final Color COLOR_TEXT_NORMAL = new Color(null, 178, 180, 180);

	public CompositeFileFolder(Composite parent, int style) {
		super(parent, style);
		
		
		setBackground(COLOR_STATE_NORMAL);
		
		lblIcon = new Label(this, SWT.NONE);
		
		lblIcon.setBounds(5, 2, 20, 20);
		
		lblFileName = new CLabel(this, SWT.NONE);
		lblFileName.setForeground(new Color(null, 240, 240, 240));
		lblFileName.setAlignment(SWT.LEFT);
		lblFileName.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblFileName.setLeftMargin(5);
		// Name spans 25–264 (239 px), date 264–384, size 384–474 and type 474–567. Changing one
		// width means shifting every later column.
		lblFileName.setBounds(25, 0, 239, 24);
		
		lblFileDate = new CLabel(this, SWT.NONE);
		lblFileDate.setForeground(new Color(null, 178, 180, 180));
		lblFileDate.setAlignment(SWT.LEFT);
		lblFileDate.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblFileDate.setLeftMargin(9);
		lblFileDate.setBounds(264, 0, 120, 24);
		
		lblFileSize = new CLabel(this, SWT.NONE);
		lblFileSize.setForeground(new Color(null, 178, 180, 180));
		// Sizes are right-aligned with an 8 px margin so their last digits line up down the list.
		lblFileSize.setAlignment(SWT.RIGHT);
		lblFileSize.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblFileSize.setRightMargin(8);
		lblFileSize.setBounds(384, 0, 90, 24);
		
		lblFileType = new CLabel(this, SWT.NONE);
		lblFileType.setForeground(new Color(null, 178, 180, 180));
		lblFileType.setAlignment(SWT.LEFT);
		lblFileType.setFont(ApplicationUX.FONT_DEFAULT_10_REGULAR);
		lblFileType.setLeftMargin(11);
		lblFileType.setBounds(474, 0, 93, 24);
		
		// `isSelected` is still false at this point, so a new row always starts in the normal
		// colour.
		if(isSelected){
			setBackground(COLOR_STATE_SELECTED);
		}else{
			setBackground(COLOR_STATE_NORMAL);
		}
		
		// Enter and hover both set the hover colour and exit restores the normal one. All three
		// skip a selected row so its highlight stays.
		CompositeMouseListener.addMouseTrackListener(this, new MouseTrackListener() {
			
			@Override
			public void mouseHover(MouseEvent e) {
				
				if(!isSelected){
					setBackground(COLOR_STATE_HOVER);
				}
			}
			
			@Override
			public void mouseExit(MouseEvent e) {
				
				if(!isSelected){
					setBackground(COLOR_STATE_NORMAL);
				}
			}
			
			@Override
			public void mouseEnter(MouseEvent e) {
				
				if(!isSelected){
					setBackground(COLOR_STATE_HOVER);
				}
			}
		});
	}
	
	
	public void setFileName(String fileName){
		mFileName = fileName;
		lblFileName.setText(mFileName);
	}
	
	public String getFileName(){
		return mFileName;
	}
	
	public void setFilePath(String filePath){
		mFilePath = filePath;
	}
	
	public String getFilePath(){
		return mFilePath;
	}
	
	public void setFileSize(String fileSize){
		mFileSize = fileSize;
		lblFileSize.setText(mFileSize);
	}
	
	public String getFileSize(){
		return mFileSize;
	}
	
	public void setFileType(String fileType){
		mFileType = fileType;
		lblFileType.setText(mFileType);
		// The match ignores case, so "Folder" and "FOLDER" both get the folder icon. Any other
		// type gets the layer icon. A null type throws before any icon is set.
		if(mFileType.toLowerCase().equalsIgnoreCase("folder")){
			lblIcon.setImage(Util.getPluginImage("icn_folder_nor.png"));
		}else{
			lblIcon.setImage(Util.getPluginImage("icn_list_layer_nor.png"));
		}
	}
	
	public String getFileType(){
		
		return mFileType;
	}
	
	public void setFileDate(String fileDate){
		mFileDate = fileDate;
		lblFileDate.setText(mFileDate);
	}
	
	public String getFileDate(){
		return mFileDate;
	}
	
	/**
	 * Needs `mFileType` set first, since both branches call `toLowerCase` on it. Selecting swaps
	 * in the "_press" icon; deselecting restores the "_nor" icon that `setFileType` would choose.
	 */
	public void setSelectionState(boolean flag){
		isSelected = flag;
		if(isSelected){
			setBackground(COLOR_STATE_SELECTED);
			if(mFileType.toLowerCase().equalsIgnoreCase("folder")){
				lblIcon.setImage(Util.getPluginImage("icn_list_folder_press.png"));
			}else{
				lblIcon.setImage(Util.getPluginImage("icn_list_layer_press.png"));
			}
			
			
			// Only the date, size and type labels change colour on selection; the name stays as
			// the constructor set it.
			lblFileDate.setForeground(COLOR_TEXT_SELECTED);
			lblFileSize.setForeground(COLOR_TEXT_SELECTED);
			lblFileType.setForeground(COLOR_TEXT_SELECTED);
			
		}else{
			setBackground(COLOR_STATE_NORMAL);
			if(mFileType.toLowerCase().equalsIgnoreCase("folder")){
				lblIcon.setImage(Util.getPluginImage("icn_folder_nor.png"));
			}else{
				lblIcon.setImage(Util.getPluginImage("icn_list_layer_nor.png"));
			}
			
			lblFileDate.setForeground(COLOR_TEXT_NORMAL);
			lblFileSize.setForeground(COLOR_TEXT_NORMAL);
			lblFileType.setForeground(COLOR_TEXT_NORMAL);
		}
		
	}

}
