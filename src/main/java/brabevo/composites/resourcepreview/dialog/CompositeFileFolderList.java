/*
 * Lists one folder's subfolders and allowed files as rows of CompositeFileFolder widgets and
 * tracks which rows are selected. getFileList reads the folder into ModelFileFolder records, and
 * buildCompositeList turns them into rows whose mouse handlers select on click and navigate or
 * choose on double-click. Back, Open, file-type filter and folder-change events arrive through
 * DialogControlListeners and update mCurrentFolderPath, mFilterFileType or the selection before
 * rebuilding. After each event-driven rebuild the change listener is told so its scroll container
 * can resize. Chosen files go into mBundle and from there to DialogOpenAction.
 */
package brabevo.composites.resourcepreview.dialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.CompositeMouseListener;

public class CompositeFileFolderList extends Composite implements PropertyChangeListener {
	

	/**
	 * Static, so every instance shares it, and each rebuild replaces it; getListSize reads it to
	 * size the scroll area.
	 */
	public static List<ModelFileFolder> mFileFolderList;

	List<CompositeFileFolder> mCompositeFileFolderList;
	/**
	 * Rows currently highlighted, in click order; a new empty list is made on each rebuild.
	 */
	List<CompositeFileFolder> mSelectedCompositeList;

	/**
	 * mCurrentFolderPath is the folder shown; mSelectedFileFolderPath is the last clicked or
	 * opened path, which Open uses to remember the folder.
	 */
	public String mCurrentFolderPath;
	public String mSelectedFileFolderPath;
	/**
	 * Either "*", which keeps every allowed extension, or compared without case to each file's
	 * extension.
	 */
	public String mFilterFileType;
	
	OnFileFolderListChangeListener mFileFolderListChangeListener;

	ModelBundle mBundle;
	
	public interface OnFileFolderListChangeListener {
		void onFileFolderListChanged();
	}

	public CompositeFileFolderList(Composite parent, int style) {
		super(parent, style);

		setBackground(new Color(null, 67, 74, 76));

		mBundle = new ModelBundle();

		mFileFolderList = new ArrayList<ModelFileFolder>();
		mCompositeFileFolderList = new ArrayList<CompositeFileFolder>();

		// Starts in the last opened resource folder, or the first file-system root if none is
		// stored or it cannot be listed.
		if (ProjectConfig.getInstance().lastOpenedResourceFolder != null
				&& new File(ProjectConfig.getInstance().lastOpenedResourceFolder).listFiles() != null) {
			mCurrentFolderPath = ProjectConfig.getInstance().lastOpenedResourceFolder;
		} else {
			mCurrentFolderPath = FileSystemView.getFileSystemView().getRoots()[0].getAbsolutePath();
		}
		mSelectedFileFolderPath = mCurrentFolderPath;
		mFilterFileType = ComboFileType.fileTypesValue[0];

		// Rows are built before any change listener is set; buildCompositeList never calls that
		// listener, only the event handlers do.
		buildCompositeList(mCurrentFolderPath);

		DialogControlListeners.mListeners.addPropertyChangeListener(DialogControlListeners.ACTION_PRESSED_BACK, this);
		DialogControlListeners.mListeners.addPropertyChangeListener(DialogControlListeners.ACTION_PRESSED_OPEN, this);
		DialogControlListeners.mListeners.addPropertyChangeListener(DialogControlListeners.ACTION_FILTERED_FILE_TYPE, this);
		DialogControlListeners.mListeners.addPropertyChangeListener(DialogControlListeners.ACTION_CHANGED_FOLDER, this);

	}
	
	public void setFileFolderListChangeListener(OnFileFolderListChangeListener listener) {
		mFileFolderListChangeListener = listener;
	}
	
	public int getListSize() {
		return mFileFolderList.size();
	}

	/**
	 * folderPath must name a listable directory, since File.listFiles returns null otherwise and
	 * the loop reads its length. Entries keep the order listFiles returns, with no sorting. Files
	 * need an allowed extension and must pass the type filter, while folders are kept whatever the
	 * filter.
	 */
	public List<ModelFileFolder> getFileList(String folderPath) {

		File mFolder = new File(folderPath);
		File[] mFileList = mFolder.listFiles();
		List<ModelFileFolder> mModelList = new ArrayList<ModelFileFolder>();

		for (int i = 0; i < mFileList.length; i++) {

			if (mFileList[i].isFile()) {
				File tempFile = mFileList[i];

				String fileExtension = FilenameUtils.getExtension(tempFile.getName());

				if (CompositeFileFolderChooser.isValidFileExtension(fileExtension)) {
					if (mFilterFileType.equalsIgnoreCase("*") || fileExtension.equalsIgnoreCase(mFilterFileType)) {

						ModelFileFolder modelFile = new ModelFileFolder();
						modelFile.setFileName(tempFile.getName());
						modelFile.setFilePath(tempFile.getAbsolutePath());

						Date date = new Date(tempFile.lastModified());
						SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
						modelFile.setFileDate(formatter.format(date));

						// Integer division truncates: 2048 bytes shows "2 KB", 1500 bytes shows "1
						// KB", and anything under 1024, say 700, falls through to "700 bytes".
						long size = tempFile.length() / 1024;
						String strSize = "";

						if (size > 0) {
							strSize = String.valueOf(size) + " KB";
						} else {
							strSize = String.valueOf(tempFile.length()) + " bytes";
						}

						modelFile.setFileSize(strSize);

						// The Kind column shows the extension upper-cased, e.g. "png" becomes
						// "PNG".
						modelFile.setFileType(fileExtension.toUpperCase());
						mModelList.add(modelFile);

					}
				}
			} else if (mFileList[i].isDirectory()) {
					ModelFileFolder modelFolder = new ModelFileFolder();
					modelFolder.setFileName(mFileList[i].getName());
					modelFolder.setFilePath(mFileList[i].getAbsolutePath());

					Date date = new Date(mFileList[i].lastModified());
					SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
					modelFolder.setFileDate(formatter.format(date));
					// Folders get no size and the fixed kind "Folder".
					modelFolder.setFileSize("--");
					modelFolder.setFileType("Folder");

					mModelList.add(modelFolder);
			}

		}

		return mModelList;

	}

	public void buildCompositeList(String rootPath) {
		
		
		
		// A fresh selection list, so no selection carries over into the new folder.
		mSelectedCompositeList = new ArrayList<CompositeFileFolder>();
		mFileFolderList = getFileList(rootPath);
		// Disposes the rows built before so the new ones replace them on screen.
		for (int i=0; i<mCompositeFileFolderList.size(); i++) {
			mCompositeFileFolderList.get(i).dispose();
		}

		for (int i = 0; i < mFileFolderList.size(); i++) {

			final CompositeFileFolder cmpFileFolder = new CompositeFileFolder(this, SWT.NONE);
			// Each row is 24 pixels tall on a 25-pixel pitch, leaving a 1-pixel gap; the third row
			// (i = 2) starts at y 50.
			cmpFileFolder.setBounds(0, i * 25, 647, 24);
			cmpFileFolder.setFileName(mFileFolderList.get(i).getFileName());
			cmpFileFolder.setFilePath(mFileFolderList.get(i).getFilePath());
			cmpFileFolder.setFileDate(mFileFolderList.get(i).getFileDate());
			cmpFileFolder.setFileSize(mFileFolderList.get(i).getFileSize());
			cmpFileFolder.setFileType(mFileFolderList.get(i).getFileType());
			
			CompositeMouseListener.addMouseListenerAction(cmpFileFolder, new MouseListener() {
				
				@Override
				public void mouseUp(MouseEvent e) {
					
				}
				
				@Override
				public void mouseDown(MouseEvent e) {
					// Three cases: an empty selection just takes this row; a plain click clears
					// the others and keeps only this row; a Ctrl click toggles this row in or out
					// of the selection.
					System.out.println("CLicked: " + cmpFileFolder.getFilePath());
					//First time only
					if (mSelectedCompositeList.size() == 0) {
						cmpFileFolder.setSelectionState(true);
						mSelectedCompositeList.add(cmpFileFolder);
						System.out.println("IF: ");
						//Single select with ctrl not pressed
					} else if (View.isCtrlKeyPressed == false) {
						System.out.println("ELSE ELSE: View.isCtrlKeyPressed " + View.isCtrlKeyPressed );
						System.out.println("ELSE ELSE: mSelectedCompositeList.size() " + mSelectedCompositeList.size());
						
						for (int i = 0; i < mSelectedCompositeList.size(); i++) {
							mSelectedCompositeList.get(i).setSelectionState(false);
						}
						mSelectedCompositeList = new ArrayList<CompositeFileFolder>();
						cmpFileFolder.setSelectionState(true);
						mSelectedCompositeList.add(0, cmpFileFolder);
						
					} else {//Multi folder select with ctrl pressed
						System.out.println("ELSE: View.isCtrlKeyPressed " + View.isCtrlKeyPressed );
						System.out.println("Previous mSelectedCompositeList.size() " + mSelectedCompositeList.size());
						// contains and remove work on the row object itself, so the same row
						// Ctrl-clicked twice ends unselected.
						if(mSelectedCompositeList.contains(cmpFileFolder)){
						    System.out.println("Already exist");
						    cmpFileFolder.setSelectionState(false);
						    mSelectedCompositeList.remove(cmpFileFolder);
						}else {
							System.out.println("Not exist");
							cmpFileFolder.setSelectionState(true);
							mSelectedCompositeList.add(cmpFileFolder);
						}
						System.out.println("After mSelectedCompositeList.size() " + mSelectedCompositeList.size());
						
					}
					
					// Runs in every case, so even a Ctrl click that removes the row makes its path
					// the selected path and puts its name in the file-name box.
					mSelectedFileFolderPath = cmpFileFolder.getFilePath();
					CompositeFileFolderChooser.txtInput.setText(cmpFileFolder.getFileName());
				}
				
				@Override
				public void mouseDoubleClick(MouseEvent e) {
					System.out.println("Double CLicked: " + cmpFileFolder.getFilePath());
					
					mSelectedFileFolderPath = cmpFileFolder.getFilePath();
					File tempF = new File(mSelectedFileFolderPath);
					if (tempF.isDirectory()) {
						// A folder that cannot be listed is ignored and the current view stays as
						// it was; this also keeps getFileList from reading a null array.
						if (tempF.listFiles() == null) {
							return;
						}
						mCurrentFolderPath = mSelectedFileFolderPath;
						buildCompositeList(mCurrentFolderPath);
						// Stored as the last folder, so the next chooser's constructor opens here,
						// and the folder history is then told to refresh.
						ProjectConfig.getInstance().lastOpenedResourceFolder = tempF.getAbsolutePath();
						DialogControlListeners.actionUpdateFolderHistory();
						mFileFolderListChangeListener.onFileFolderListChanged();
					} else {
						// The bundle is handed to DialogOpenAction before the select event fires,
						// so the chooser closes only after the data is set.
						mBundle.addFile(tempF);
						DialogOpenAction.setData(mBundle);
						DialogControlListeners.actionFileSelect(); 
						// Set after the event fires; the file's parent folder becomes the start
						// folder for the next chooser.
						ProjectConfig.getInstance().lastOpenedResourceFolder = tempF.getParent();
					}
					
				} 
			});
			mCompositeFileFolderList.add(cmpFileFolder);
		}
		
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String name = event.getPropertyName();
		
		if (name == DialogControlListeners.ACTION_PRESSED_BACK) {
			System.out.println("Back pressd: mCurrentFolderPath: " + mCurrentFolderPath);
			
			File selectedDir = new File(mCurrentFolderPath);
			
			try {
				// At a root getParent returns null, and new File(null) throws
				// NullPointerException, which the catch turns into a no-op; pressing Back at "/"
				// changes nothing.
				File parentDir = new File(selectedDir.getParent());
				
				if (parentDir.isDirectory()) {
					buildCompositeList(parentDir.getAbsolutePath());
					mFileFolderListChangeListener.onFileFolderListChanged();
					mCurrentFolderPath = parentDir.getAbsolutePath();
				}
				
			} catch (Exception e) {
				System.out.println("No parent directory");
			}
		} else if (name == DialogControlListeners.ACTION_PRESSED_OPEN) {
			System.out.println("ACTION_PRESSED_OPEN: mSelectedFileFolderPath: " + mSelectedFileFolderPath);
			
			
			//Add selected files to the bundle
			if (mSelectedCompositeList.size() > 0) {
				for (int i=0; i<mSelectedCompositeList.size(); i++) {
					File tempF = new File(mSelectedCompositeList.get(i).getFilePath());
					mBundle.addFile(tempF);
				}
				DialogOpenAction.setData(mBundle);
				DialogControlListeners.actionFileSelect();
			}
			
			
			
			// Runs even with an empty selection, so the last clicked path still updates the
			// remembered folder.
			setResourceFolderLocation();
		} else if (name == DialogControlListeners.ACTION_FILTERED_FILE_TYPE) {
			
			String filterType = (String)event.getNewValue();
			System.out.println("JORDAN filterType: " + filterType);
			
			// Maps the display name from the combo to its value by their shared index in fileTypes
			// and fileTypesValue; if no name matches, the previous filter stays.
			for (int i=0; i<ComboFileType.fileTypes.length; i++) {
				if(ComboFileType.fileTypes[i].equalsIgnoreCase(filterType)) {
					mFilterFileType = ComboFileType.fileTypesValue[i];
					break;
				}
			}
			
			System.out.println("JORDAN mFilterFileType: " + mFilterFileType);
			
			// Exceptions from the rebuild, such as a folder that can no longer be listed, are
			// printed and dropped.
			try {
				buildCompositeList(mCurrentFolderPath);
				mFileFolderListChangeListener.onFileFolderListChanged();
			} catch (Exception e) {
				System.out.println("Type change exception");
			}
		} else if (name == DialogControlListeners.ACTION_CHANGED_FOLDER) {
			// The folder is read from ProjectConfig rather than from the event, whose old and new
			// values are both null.
			mSelectedFileFolderPath = ProjectConfig.getInstance().lastOpenedResourceFolder;
			if (new File(mSelectedFileFolderPath).listFiles() == null) {
				return;
			}
			mCurrentFolderPath = mSelectedFileFolderPath;
			buildCompositeList(mCurrentFolderPath);
			mFileFolderListChangeListener.onFileFolderListChanged();
		}
	
	}
	
	/**
	 * A folder path is stored as it is, while a file path stores its parent, so "/img/a.png"
	 * stores "/img".
	 */
	public void setResourceFolderLocation() {
		File mFile = new File(mSelectedFileFolderPath);
		if (mFile.isDirectory()) {
			ProjectConfig.getInstance().lastOpenedResourceFolder = mFile.getAbsolutePath();
		} else {
			ProjectConfig.getInstance().lastOpenedResourceFolder = mFile.getParent();
		}
	}

}
