/*
 * Builds a 26-pixel strip at the bottom of a parent composite with three icon buttons that act on
 * the project's resource folder. The add button copies picked files or folders into the resources
 * folder on disk, or `.ttf` fonts into a `fonts` subfolder. It then registers each item with
 * `ResourceCollector` and adds a tree node through `ResourceMainFolderFactoryItemsController`. The
 * remove button deletes the selected items from disk and, only if every deletion succeeds, from
 * the tree. The new-folder button asks for a name, creates the directory and registers it. All
 * three read and update the shared static selection in `ApplicationUX` and the controller, and
 * they stay disabled until `setActiveBottom` runs.
 */
package brabevo.resource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.Application;
import brabevo.CFontData;
import brabevo.FontConfig;
import brabevo.ProjectConfig;
import brabevo.common.ApplicationUX;
import brabevo.composites.CompositeResourceInput;
import brabevo.composites.MessagePopup;
import brabevo.composites.resourcepreview.dialog.CompositeFileFolderChooser;
import brabevo.composites.resourcepreview.dialog.DialogOpenAction;
import brabevo.utils.ImageUtil;
import brabevo.utils.Util;

/**
 * Although this extends Composite, the strip and its buttons are built as children of the parent
 * passed in. The static label fields let `setActiveBottom` and other classes reach the most
 * recently built strip.
 */
public class ResourceBottomToolBarFactory extends Composite{
	
	
	
	private ResourceImagePreviewFactory imagePreviewFactory;

	// info
	int BOTTOM_TOOLBAR_WIDTH = 290;
	/**
	 * Fixes the strip's height and sets its top at the parent's height minus this value. The
	 * 20-pixel icons sit 3 pixels from the top, leaving 3 below: 3 + 20 + 3 = 26.
	 */
	public static final int BOTTOM_TOOLBAR_HEIGHT = 26;
	
	// style
	int BOTTOM_TOOLBAR_HORIZONTAL_PADDING = 12;
	int BOTTOM_TOOLBAR_VERTICAL_PADDING = 3;
	int BOTTOM_TOOLBAR_ICON_WIDTH = 20;
	int BOTTOM_TOOLBAR_ICON_HEIGHT = 20;
	int BOTTOM_TOOLBAR_PADDING_BETWEEN_ICONS = 4;
	
	// build position
	int BOTTOM_TOOLBAR_REMOVE_BUTTON_X = BOTTOM_TOOLBAR_HORIZONTAL_PADDING + BOTTOM_TOOLBAR_ICON_WIDTH + BOTTOM_TOOLBAR_PADDING_BETWEEN_ICONS;
	/**
	 * The buttons sit left to right. Add is at 12, remove at 12 + 20 + 4 = 36, and new folder at
	 * 36 + 20 + 4 = 60.
	 */
	int BOTTOM_TOOLBAR_NEWFOLDER_BUTTON_X = BOTTOM_TOOLBAR_REMOVE_BUTTON_X + BOTTOM_TOOLBAR_ICON_WIDTH + BOTTOM_TOOLBAR_PADDING_BETWEEN_ICONS;
	
	public static final int RESOURCE_BOTTOM_TOOLBAR_START_POSITION_y = 300;
	
	
	// core objects
	public static Composite compBottomToolBar;
	/**
	 * Static, so each new toolbar overwrites these with its own labels.
	 */
	public static Label lblAddIcon;
	public static Label lblRemoveIcon;
	
	public static Label lblAddNewFolderIcon;
	
	/**
	 * Set to true just before each folder-name input is opened by the new-folder button.
	 */
	public static boolean isFolderDialogOpen = false;
	/**
	 * Cleared to null before the name input opens and read right after it returns. A name from an
	 * earlier click is therefore never reused, and null means no folder is created.
	 */
	public static String newfodlerName = null;
	private JFileChooser chooser;
	
	public ResourceBottomToolBarFactory(Composite parent, int style) {
		super(parent, style);
		
		buildBottomToolBar(parent);
	}
	
	public ResourceBottomToolBarFactory(Composite parent, int style, ResourceImagePreviewFactory imagePreviewFact) {
		super(parent, style);
		
		this.imagePreviewFactory = imagePreviewFact;
		
		buildBottomToolBar(parent);
	}
	private String choosertitle = "Select File or Folder";
	/**
	 * Shows a Swing chooser allowing several files and directories and returns the picks, or null
	 * when the dialog is not approved. It also remembers the folder of the first pick so the next
	 * call opens there.
	 */
	public File[] mulipleChooserActionPerformed() {
		try
		{
			// Applies the platform look so the chooser looks native. A failure is only printed,
			// and the dialog still opens with the current look.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(Exception e)
		{
			System.err.println("Error: " + e.getMessage());
		}
			
		String builder_path = ProjectConfig.getInstance().getBasePath()+ File.separator;
		// A throwaway frame serves as the dialog's parent and carries the window icon. It is
		// disposed before the method returns.
		JFrame jf = new JFrame();
		ImageIcon img = new ImageIcon(builder_path+"icons/icn_topbar_circle.png");
		jf.setIconImage(img.getImage());
		File[] files = null;
		chooser = new JFileChooser(); 
		chooser.setMultiSelectionEnabled(true);
	    // Starts in the folder remembered from the last approved pick, or in the workspace path
	    // the first time.
	    if (ProjectConfig.getInstance().lastOpenedResourceBottomToolbarAddFolder !=null)	    	
	    	chooser.setCurrentDirectory(new File(ProjectConfig.getInstance().lastOpenedResourceBottomToolbarAddFolder));
	    else
	    	chooser.setCurrentDirectory(new File(ProjectConfig.getInstance().getWorkspacePath()));
	    chooser.setDialogTitle(choosertitle);
	    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	    // With the all-files filter removed, only the listed extensions are shown among files.
	    // Directories stay pickable because of FILES_AND_DIRECTORIES.
	    chooser.setAcceptAllFileFilterUsed(false);
	    chooser.addChoosableFileFilter(new FileNameExtensionFilter("Image Files", "jpg", "png", "gif", "bmp", "ttf")) ;
	    if (chooser.showOpenDialog(jf) == JFileChooser.APPROVE_OPTION) {
	    	System.out.println("getCurrentDirectory(): " + chooser.getCurrentDirectory());
	    	System.out.println("getSelectedFile() : " + chooser.getSelectedFile());
	    	files = chooser.getSelectedFiles();
	    	assert files.length != 0;
	    } else {
	      System.out.println("No Selection ");
	    }
	    // For a picked directory its own path is remembered; for a picked file its parent folder
	    // is remembered.
	    if (files!=null) {
	    	if (files[0].isDirectory())
	    		ProjectConfig.getInstance().lastOpenedResourceBottomToolbarAddFolder = files[0].getPath();
	    	else
	    		ProjectConfig.getInstance().lastOpenedResourceBottomToolbarAddFolder = files[0].getParent();
	    }
	    jf.dispose();
	    return files;
	  } 
	
	
	public void buildBottomToolBar(Composite parent) {
		
		// Created on the parent rather than on this composite, so it draws over the parent's other
		// children at the computed bounds.
		compBottomToolBar = new Composite(parent, SWT.NONE);
				
		// bounds
		int bottomToolBarStartY = parent.getBounds().height - BOTTOM_TOOLBAR_HEIGHT;
		System.out.println("BootmToolBarStartY :" + bottomToolBarStartY);
		
		// Example: a parent 400 pixels high puts the strip at y = 400 - 26 = 374.
		compBottomToolBar.setBounds(0, bottomToolBarStartY, 290, BOTTOM_TOOLBAR_HEIGHT);
		compBottomToolBar.setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		
		
		// Tags the strip with the string "bottom", readable by any code holding the widget through
		// getData.
		compBottomToolBar.setData("bottom");
			
		// add button
		lblAddIcon = new Label(compBottomToolBar, SWT.NONE);
		lblAddIcon.setBounds(BOTTOM_TOOLBAR_HORIZONTAL_PADDING, BOTTOM_TOOLBAR_VERTICAL_PADDING, BOTTOM_TOOLBAR_ICON_WIDTH, BOTTOM_TOOLBAR_ICON_HEIGHT);
		lblAddIcon.setImage(Util.getPluginImage("icn_add_nor.png"));
		// Hover shows the press background and the tooltip, and leaving clears the background.
		// Down shows the over background and up restores the press background while the pointer is
		// still inside.
		lblAddIcon.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				System.out.println("mouse enter");
				lblAddIcon.setImage(Util.getPluginImage("icn_add_nor.png"));
				lblAddIcon.setBackgroundImage(Util.getPluginImage("btn_layers_press.png"));
				lblAddIcon.setToolTipText("Add");
			}
			@Override
			public void mouseExit(MouseEvent e) {
				System.out.println("mouse exit");
				lblAddIcon.setImage(Util.getPluginImage("icn_add_nor.png"));
				lblAddIcon.setBackgroundImage(null);
			}
		});
		// The listfiles helper below belongs to this anonymous listener, so only the add handler
		// can call it.
		lblAddIcon.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				
				System.out.println("mouse down");
				lblAddIcon.setImage(Util.getPluginImage("icn_add_nor.png"));
				lblAddIcon.setBackgroundImage(Util.getPluginImage("btn_layers_over.png"));
				
				//open the file name dialog box
				
				String addedFileName = "";
				// The controller's selected folder holds a node id followed by one extra
				// character, or an empty string when nothing is selected. The new-folder handler
				// stores an id with a trailing "0".
				String addingContainerId = ResourceMainFolderFactoryItemsController.selectedFolder;
				String filewithPath = "";
				String selectedType =  ResourceMainFolderFactoryItemsController.selectedObjectType;
				boolean isFileAlreadyexist = false;
				boolean isFont= false;
				boolean isFontDirectoryExist = false;
				String fontConatinerFolderName = "fonts";

				System.out.println("Selected object type" +selectedType);
				String commonPath = ProjectConfig.getInstance().getProjectFullPath() + File.separator
					+ ProjectConfig.PATH_WORKSPACE_RESOURCES;
				// Captured once before the loop. Later changes to the global selection made inside
				// the loop do not change which branch later files take.
				File selectedItemContainer = ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM;
				// project check
				if (!ProjectConfig.getInstance().isActiveProjectExist()) {
					// Nothing is read from or written to disk without an active project.
					MessagePopup.openWarning("This requires new project");
					return;
				}

				File[] files = null;
				// macOS uses the project's own open dialog action; other platforms use the Swing
				// chooser above.
				if (Application.isMacOS()) {
					DialogOpenAction mFileFolderDialog = new DialogOpenAction();
					try {
						mFileFolderDialog.execute(new ExecutionEvent());
					} catch (ExecutionException e1) {
						e1.printStackTrace();
					}
					files = mFileFolderDialog.getSelectedFiles();					
				}
				else
				{
					files = mulipleChooserActionPerformed();
				}
				
				// A cancelled or empty pick ends the handler with no changes.
				if ( files==null || files.length <= 0)
					return;	
				
				for (File fileFile : files) {							
		    		String strFile = fileFile.getName();
		    		boolean isFolder = fileFile.isDirectory();
		    		addedFileName = strFile;
		    		// each selected file starts from the selected folder and is not a font until checked
		    		isFont = false;
		    		// Resets the font flag and the container id for each file, so the fonts folder
		    		// id found for one font does not become the target of the next file.
		    		addingContainerId = ResourceMainFolderFactoryItemsController.selectedFolder;
		    		
		    		if (ProjectConfig.getInstance().getProjectFullPath() != null) {
						try {
							
							// The extension check ignores case, so `FONT.TTF` is also treated as a
							// font.
							if(strFile.toLowerCase().endsWith(".ttf")){	
								isFont = true;
								// Checked before mkdirs creates the folder. It tells whether a
								// `fonts` node already exists in the tree or must be created
								// below. It is recomputed for each font, so once the first font
								// creates the folder, later fonts in the same pick take the
								// existing-folder branch.
								isFontDirectoryExist = new File(
								commonPath + fontConatinerFolderName)
								.exists(); // if fonts already exist or not
								// if fontname with that name already exist
								isFileAlreadyexist = new File(commonPath + fontConatinerFolderName + File.separator + strFile).exists();
	
								// create folder if not exist
								final File targetDir = new File(commonPath + fontConatinerFolderName);
								targetDir.mkdirs();
								String fontPath = commonPath + fontConatinerFolderName+ File.separator + strFile;
								// The existence flag was read before this copy; checking
								// afterwards would always report the file as present.
								ImageUtil.dirCopyWithoutChecking(fileFile, new File(fontPath));
								// load font
								CFontData data = FontConfig.LoadFont(fontPath);
								// Only a font that loads is added to the project's custom fonts.
								// The file stays copied either way.
								if (data != null) {
									ProjectConfig.getInstance().getActiveProject().addCustomFont(data);
								}
	
							} else {
								if(selectedItemContainer!=null) {
									if (selectedItemContainer.isFile()) {
										System.out.println("DEV :: selectedItemContainer is File");
										String fileContainerPath = selectedItemContainer.getParent();
										// When a file is selected, its parent folder becomes the
										// global selection and the copy goes beside the file.
										ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM = new File(fileContainerPath);
										
										System.out.println("DEV :: selectedItemContainer: " + selectedItemContainer.getParent());
										System.out.println("DEV :: strFile " + strFile);
	
										// Existence is tested before the copy so that the warning
										// below reflects the state before this add.
										isFileAlreadyexist = new File(fileContainerPath + File.separator + strFile).exists();
										System.out.println("DEV :: isFileAlreadyexist: " + isFileAlreadyexist);
										filewithPath = selectedItemContainer.getParent()+ File.separator + strFile;
										System.out.println("DEV :: Src fileFile: " + fileFile);
										System.out.println("DEV :: Des filewithPath: " + filewithPath);
										
										final File des = new File(filewithPath);
										ImageUtil.dirCopyWithoutChecking(fileFile, des);
										
									} else {
										System.out.println("DEV :: selectedItemContainer: " + selectedItemContainer.toString());
										System.out.println("DEV :: strFile " + strFile);
	
										isFileAlreadyexist = new File(selectedItemContainer.toString() + File.separator + strFile).exists();
										System.out.println("DEV :: isFileAlreadyexist: " + isFileAlreadyexist);
										filewithPath = selectedItemContainer.toString()+ File.separator + strFile;
										System.out.println("DEV :: Src fileFile: " + fileFile);
										System.out.println("DEV :: Des filewithPath: " + filewithPath);
										
										final File des = new File(filewithPath);
										ImageUtil.dirCopyWithoutChecking(fileFile, des);
									}
								} else {
									if(isFolder) {
										// For a picked folder only an existing directory of that
										// name counts as a clash; a plain file with the same name
										// does not.
										isFileAlreadyexist = new File(commonPath + strFile).isDirectory();
										System.out.println("directory found");
									} else {
										isFileAlreadyexist = new File(commonPath + strFile).exists();
									}
									
									// With nothing selected, the name is joined directly to
									// commonPath with no separator, so the value of
									// `PATH_WORKSPACE_RESOURCES` decides where it lands.
									filewithPath = commonPath + strFile;
									ImageUtil.dirCopyWithoutChecking(fileFile, new File(filewithPath));
								}
							}
						} catch (IOException ex) {
							System.out.println(ex.getMessage());
							// A failed copy is printed and skipped, so that item is never
							// registered, and the rest of the selection is still processed.
							continue;
						}
		    		}
									
		    		// Registration with the model and tree happens only for items not already
		    		// present, using the flags set during the copy.
		    		if(!isFolder) {
		    			if (!isFileAlreadyexist) {
							if (isFont) {
								int fontFolder_id = 0;
								System.out.println("Font will be added");
								if (isFontDirectoryExist) {
			
									// loop through the font directory to find the id
									for (ModelResourceItems resourceItem : ResourceCollector.listofresourceobj) {
										// The break only leaves the inner loop and the outer loop
										// keeps scanning. If several top-level items hold a child
										// named `fonts`, the last one found supplies the id.
										for (ModelResourceItems iteratorChild : resourceItem
												.getChildren()) {
											if (iteratorChild.getName().equals(
													fontConatinerFolderName)) {
												// This model id is used as is, without the trailing
												// character that is stripped from selectedFolder in
												// the non-font branch.
												addingContainerId = String.valueOf(iteratorChild.getId()); // it will be replaced by font parent folder id
												System.out.println("got font root");
												break;
											}
										}
			
									}
									System.out.println("font root id "
											+ addingContainerId);
			
									String folderwithPath = commonPath+fontConatinerFolderName;
									filewithPath = folderwithPath + File.separator + addedFileName;
									// Registers the font under the existing `fonts` node, then
									// adds its tree node under the same container id.
									int id = ResourceCollector.addFileresource(
											Integer.valueOf(addingContainerId),
											addedFileName, "File",
											filewithPath);
									ResourceMainFolderFactoryItemsController
											.createResourcePreviewMainFolderNewTree(
													addingContainerId, id, "File",
													addedFileName);
									ProjectConfig.getInstance().setDirty();
			
								} else {
									// The container id "0" places the new `fonts` folder node at
									// the root.
									addingContainerId = "0";
			
									// font folder not found so add it into root
									String folderwithPath = commonPath+fontConatinerFolderName;
									// The folder node is created first, so its returned id can
									// serve as the parent of the font file registered next.
									fontFolder_id = ResourceCollector.addFileresource(
											Integer.valueOf(addingContainerId),
											fontConatinerFolderName, "Folder",
											folderwithPath);
									ResourceCollector.logPrintData();
									ResourceMainFolderFactoryItemsController
											.createResourcePreviewMainFolderNewTree(
													addingContainerId,
													fontFolder_id, "Folder",
													fontConatinerFolderName);
									filewithPath = folderwithPath + File.separator + addedFileName;
									System.out.println("fonts" + filewithPath);
									int id = ResourceCollector.addFileresource(
											fontFolder_id, addedFileName, "File",
											filewithPath);
									ResourceCollector.logPrintData();
			
									ResourceMainFolderFactoryItemsController
											.createResourcePreviewMainFolderNewTree(
													String.valueOf(fontFolder_id), id,
													"File", addedFileName);
									ProjectConfig.getInstance().setDirty();
			
								}
							} else {
			
								String tempAddingContainerId = "";
								System.out.println("Font will not be added");
								// An empty selection means the item goes under the root id "0".
								if (addingContainerId == "") {
			
									tempAddingContainerId = "0";
			
									System.out.println("not selected");
								}
								else
								{
									// Drops the trailing character of the stored selection.
									// Example: "120" becomes "12", the node id passed to the
									// model.
									tempAddingContainerId = addingContainerId.substring(0,addingContainerId.length()-1);
								}
			
								System.out.println("addingContainerId"+tempAddingContainerId);
								System.out.println("added"+filewithPath);
								// The model records the destination path on disk computed during
								// the copy, not the source path.
								int id = ResourceCollector.addFileresource(
										Integer.valueOf(tempAddingContainerId), addedFileName, "File",
										filewithPath);
								ResourceCollector.logPrintData();
								System.out.println("added"+addedFileName+tempAddingContainerId+filewithPath+"new"+id);
								// create a new file
								ResourceMainFolderFactoryItemsController
										.createResourcePreviewMainFolderNewTree(
												tempAddingContainerId, id, "File",
												addedFileName);
								ProjectConfig.getInstance().setDirty();
							}
			
						} else {
							// The copy above has already run; only the model and tree registration
							// is skipped.
							MessagePopup.openWarning(addedFileName+" file already exist in the selected folder!");
						}
		    		}
		    		else{
		    			if(!isFileAlreadyexist){
		    				
		    				String tempAddingContainerId = "";
		    				System.out.println("Font will not be added");
							if (addingContainerId == "") {
		    					
								tempAddingContainerId = "0";
								
								System.out.println("not selected");
							}
							else
							{
								tempAddingContainerId = addingContainerId.substring(0,addingContainerId.length()-1);
							}
							
							System.out.println("addingContainerId folder"+tempAddingContainerId);
								
							
							// The folder node is registered first, so its id can parent every item
							// found inside it.
							int newID = ResourceCollector.addFileresource(
									Integer.valueOf(tempAddingContainerId), addedFileName, "Folder",
									filewithPath);
							ResourceMainFolderFactoryItemsController.createResourcePreviewMainFolderNewTree(
									tempAddingContainerId, newID, "Folder",
									addedFileName);
							   ArrayList <File> allSubFiles = new  ArrayList <File>();
							// Walks the copied destination, not the source, registering its
							// contents under the new folder node.
							listfiles(filewithPath, allSubFiles, newID,filewithPath);
							
							ProjectConfig.getInstance().setDirty();
		    				
		    			}
		    			else{
		    				MessagePopup.openWarning("This folder already exist in selected folder!!!!! please select another one..");
		    			}
		    		}
				}
			}
			// Registers every file with a valid extension and every subfolder under rootID,
			// recursing into each subfolder with that subfolder's new id. directoryName must name
			// a readable directory, since File.listFiles returns null otherwise. Path builds the
			// stored model paths, while directoryName is the folder actually listed.
			public void listfiles(String directoryName, ArrayList<File> files, int rootID,String Path) {
		        File directory = new File(directoryName);

		        // get all the files from a directory
		        File[] fList = directory.listFiles();
		        for (File file : fList) {
		        	String fileExtension = FilenameUtils.getExtension(file.getName());
		            // Files whose extension the chooser does not accept are skipped: neither
		            // collected nor registered.
		            if (file.isFile() && CompositeFileFolderChooser.isValidFileExtension(fileExtension)) {
		                files.add(file);
		                int newID = ResourceCollector.addFileresource(rootID, file.getName(), "File",Path + File.separator + file.getName());
		                ResourceMainFolderFactoryItemsController.createResourcePreviewMainFolderNewTree(
								String.valueOf(rootID), newID, "File",
								file.getName());
		                System.out.println("new folder added");
		            
		                ResourceCollector.logPrintData();
		            } else if (file.isDirectory()) { 
		            	System.out.println("folder added");
		            	int newID = ResourceCollector.addFileresource(rootID, file.getName(), "Folder",Path + File.separator + file.getName());
		                ResourceMainFolderFactoryItemsController.createResourcePreviewMainFolderNewTree(
								String.valueOf(rootID), newID, "Folder",
								file.getName());
		                System.out.println("folder name new"+file.getName());
		                // Recursion goes one level deeper per subfolder, passing the subfolder's
		                // new id as the parent.
		                listfiles(file.getAbsolutePath(), files, newID, Path+ File.separator + file.getName());
		            }
		        }
		 
		    }
			@Override
			public void mouseUp(MouseEvent e) {
				
				System.out.println("mouse up");
				lblAddIcon.setImage(Util.getPluginImage("icn_add_nor.png"));
				lblAddIcon.setBackgroundImage(Util.getPluginImage("btn_layers_press.png"));
			} 			
		}); 
		
		// remove button
		lblRemoveIcon = new Label(compBottomToolBar, SWT.NONE);
		// Placed at x = 36, immediately right of the add icon.
		lblRemoveIcon.setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		lblRemoveIcon.setBounds(BOTTOM_TOOLBAR_REMOVE_BUTTON_X, BOTTOM_TOOLBAR_VERTICAL_PADDING, BOTTOM_TOOLBAR_ICON_WIDTH, BOTTOM_TOOLBAR_ICON_HEIGHT);
		lblRemoveIcon.setImage(Util.getPluginImage("icn_out_nor.png"));
		lblRemoveIcon.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				System.out.println("mouse enter");
				// Only this button swaps to a dimmed icon on hover; it returns to the normal icon
				// on exit.
				lblRemoveIcon.setImage(Util.getPluginImage("icn_out_dim.png"));
				lblRemoveIcon.setBackgroundImage(Util.getPluginImage("btn_layers_press.png"));
				lblRemoveIcon.setToolTipText("Remove");
			}
			@Override
			public void mouseExit(MouseEvent e) {
				System.out.println("mouse exit");
				lblRemoveIcon.setImage(Util.getPluginImage("icn_out_nor.png"));
				lblRemoveIcon.setBackgroundImage(null);
			}
		});
		lblRemoveIcon.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				boolean deleteSuccess = false;
				lblRemoveIcon.setImage(Util.getPluginImage("icn_out_nor.png"));
				lblRemoveIcon.setBackgroundImage(Util.getPluginImage("btn_layers_over.png"));
				
				// Returns early with a warning when the controller holds no selected ids, before
				// any confirmation is shown.
				if(ResourceMainFolderFactoryItemsController.selectedCompositeId.size()<=0){
					MessagePopup.openWarning("Select item to remove");
					return;
				}
				
				// Deletion goes ahead only when the popup returns 1; any other answer leaves
				// everything unchanged.
				int answer = MessagePopup.openWarning("ResourceBottomToolBarFactory delete","Are you sure to delete?", 3);
				if (answer == 1) {

					
					// check if an item is selected
					if (ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM == null) {
						// A non-empty id list with no selected preview item still stops here with
						// nothing deleted.
						MessagePopup.openWarning("Select item to remove");
						return;
					}
					if(ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM!=null)
						System.out.println("Going to be deleted"+ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM);
					
					
					
					for(int i=0;i<ResourceMainFolderFactoryItemsController.selectedCompositeId.size(); i++)
					{
						// Each selected id is resolved to its path on disk through the controller.
						String myPathSring = ResourceMainFolderFactoryItemsController.findMyPath(ResourceMainFolderFactoryItemsController.selectedCompositeId.get(i));
						File myPath = new File(myPathSring );
						// Every item is still deleted because the call comes first, but the flag
						// stays true only if all calls succeed. Example: results true, false, true
						// give true, then false, then true && false = false.
						deleteSuccess = ImageUtil.deleteWithDirectory(myPath) && (i == 0 || deleteSuccess);
					}			 
				
					
					// The tree and selection change only after every item was deleted on disk, so
					// after a failure the tree still lists the selected items.
					if (deleteSuccess) {

						// Set before deleteSelectedItems is called, where the controller can read
						// it.
						ResourceMainFolderFactoryItemsController.onlyDelete = true;
						ResourceMainFolderFactoryItemsController.deleteSelectedItems();
						// set also the image preview to null
						ApplicationUX.IAMGE_PREVIEW_FACTORY.clearPreview();
						// Clears the shared selection so that later add and new-folder actions
						// fall back to the root.
						ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM = null;
						ResourceMainFolderFactoryItemsController.selectedObject = "";						
						ResourceMainFolderFactoryItemsController.selectedObjectType = "";
						
					} else {
						MessagePopup.openWarning("Unexpected error occurred while deleting!");
						return;
					}
				}
			}
			@Override
			public void mouseUp(MouseEvent e) {
				
				System.out.println("mouse up");
				lblRemoveIcon.setImage(Util.getPluginImage("icn_out_nor.png"));
				lblRemoveIcon.setBackgroundImage(Util.getPluginImage("btn_layers_press.png"));
			}

		});
		
		// Add new folder button
		lblAddNewFolderIcon = new Label(compBottomToolBar, SWT.NONE);
		lblAddNewFolderIcon.setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		// Placed at x = 60, immediately right of the remove icon.
		lblAddNewFolderIcon.setBounds(BOTTOM_TOOLBAR_NEWFOLDER_BUTTON_X, BOTTOM_TOOLBAR_VERTICAL_PADDING, BOTTOM_TOOLBAR_ICON_WIDTH, BOTTOM_TOOLBAR_ICON_HEIGHT);
		lblAddNewFolderIcon.setImage(Util.getPluginImage("icn_folder_nor.png"));
		lblAddNewFolderIcon.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				System.out.println("mouse enter");
				lblAddNewFolderIcon.setImage(Util.getPluginImage("icn_folder_nor.png"));
				lblAddNewFolderIcon.setBackgroundImage(Util.getPluginImage("btn_layers_press.png"));
				lblAddNewFolderIcon.setToolTipText("New Folder");
			}
			@Override
			public void mouseExit(MouseEvent e) {
				System.out.println("mouse exit");
				lblAddNewFolderIcon.setImage(Util.getPluginImage("icn_folder_nor.png"));
				lblAddNewFolderIcon.setBackgroundImage(null);
			}
		});
		lblAddNewFolderIcon.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				
				System.out.println("mouse down");
				lblAddNewFolderIcon.setImage(Util.getPluginImage("icn_folder_nor.png"));
				lblAddNewFolderIcon.setBackgroundImage(Util.getPluginImage("btn_layers_over.png"));
				
				//open the folder creator dialog box
				newfodlerName = null;
				String addedFolderName ="";
				// Captured before the dialog opens; this is the container the new folder is
				// registered under.
				String addingContainerId = ResourceMainFolderFactoryItemsController.selectedFolder;
				String folderwithPath = "";
				boolean folderAlreadyExist = false;
				
				// There are three targets. A selected directory receives the folder inside it, a
				// selected file receives it beside itself, and with no selection it goes in the
				// resources root.
				if (ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM != null) {
					
					
					if(ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM.isDirectory()) {	
						isFolderDialogOpen = true;
						CompositeResourceInput.openInput("");
						addedFolderName = newfodlerName;
						System.out.println("new folder name "+addedFolderName);
						
						if (addedFolderName!=null && !(addedFolderName.equals(""))) {	
							// check if folder already exist in path
							if (new File(ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM.toString() + File.separator + newfodlerName).exists())
								folderAlreadyExist = true;
							else
							{
								// now create folder if not exist
								new File(ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM.toString() + File.separator + newfodlerName).mkdirs();
								folderwithPath = ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM.toString() + File.separator + addedFolderName;
							}
						}
						
					} else {		
						isFolderDialogOpen = true;
						CompositeResourceInput.openInput("");
						
						addedFolderName = newfodlerName;
						
						if (addedFolderName!=null && !(addedFolderName.equals(""))) {		
							String pathString = ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM.getParent();
							// The global selection moves to the file's parent only when a name was
							// entered.
							ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM = new File(pathString);
							
							// check if folder already exist in path
							if (new File(ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM.toString() + File.separator + addedFolderName).exists())
								folderAlreadyExist = true;
							else {
								// now create folder if not exist
								new File(ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM.toString() + File.separator + addedFolderName).mkdirs();
								folderwithPath = ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM.toString() + File.separator + addedFolderName;
							}
						}
					}
				} else {
					//here is the root create folder
					System.out.println("File selected2");
					isFolderDialogOpen = true;
					CompositeResourceInput.openInput("");
					
					addedFolderName = newfodlerName;
					
					if (addedFolderName!=null && !(addedFolderName.equals(""))) {		
						
						// check if folder already exist in path
						System.out.println("Folder created"+ProjectConfig.getInstance().getProjectFullPath()+File.separator+ ProjectConfig.PATH_WORKSPACE_RESOURCES + newfodlerName);
						// The name is joined to the resources path with no separator, as the add
						// handler does for root items.
						if (new File(ProjectConfig.getInstance().getProjectFullPath() + File.separator + ProjectConfig.PATH_WORKSPACE_RESOURCES + newfodlerName).exists())
							folderAlreadyExist = true;
						else {
							// now create folder if not exist
							new File(ProjectConfig.getInstance().getProjectFullPath() + File.separator + ProjectConfig.PATH_WORKSPACE_RESOURCES + newfodlerName).mkdirs();
							folderwithPath = ProjectConfig.getInstance().getProjectFullPath() + File.separator + ProjectConfig.PATH_WORKSPACE_RESOURCES + newfodlerName;
						}
					}
				}
				
				
				
				// Null means no name was entered through the input, and nothing else happens.
				if (addedFolderName!=null) {
					
					if (folderAlreadyExist == false) {
				
						if(!(addedFolderName.equals("")))
						{
					
							System.out.println("folder path is"+folderwithPath);
							if (addingContainerId.equals("")) {
								
								addingContainerId = "0";
								
							}
							else
							{
								// Strips the trailing character from the stored selection, as in
								// the add handler, to get the model parent id.
								addingContainerId = addingContainerId.substring(0,addingContainerId.length()-1);
							}
							
								int id = ResourceCollector.addFileresource(Integer.valueOf(addingContainerId), addedFolderName, "Folder", folderwithPath);
								ResourceCollector.logPrintData();
								System.out.println("added"+addedFolderName+addingContainerId+folderwithPath+"new"+id);
								// create a new folder
								ResourceMainFolderFactoryItemsController.createResourcePreviewMainFolderNewTree(addingContainerId, id, "Folder", addedFolderName);
								String tempFolderId = String.valueOf(id);
								// Stores the new id with a trailing "0" in the same format the
								// handlers strip. Example: id 7 becomes "70", which a later strip
								// turns back into 7.
								tempFolderId = tempFolderId + "0";
								ResourceMainFolderFactoryItemsController.selectedFolder = tempFolderId;
								// Makes the new folder the current selection on disk as well, so a
								// following add or new-folder click targets it.
								ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM = new File(folderwithPath);
								
							}
						else{
							MessagePopup.openWarning("Folder name can not be empty");
						}
							
					} else {
						MessagePopup.openWarning("Folder already exist. Change the folder name");
					}
				}
				
			}
			@Override
			public void mouseUp(MouseEvent e) {
				
				System.out.println("mouse up");
				lblAddNewFolderIcon.setImage(Util.getPluginImage("icn_folder_nor.png"));
				lblAddNewFolderIcon.setBackgroundImage(Util.getPluginImage("btn_layers_press.png"));
			} 			
		});

		// disable the buttons first
		lblAddIcon.setEnabled(false);
		// All three buttons stay disabled after construction until setActiveBottom is called.
		lblRemoveIcon.setEnabled(false);
		lblAddNewFolderIcon.setEnabled(false);
	
	
	}
	
	/**
	 * An overload taking the parent, not an override of Control.setBounds. It re-anchors the strip
	 * to the parent's bottom after a resize. It uses width 290, the same as BOTTOM_TOOLBAR_WIDTH's
	 * initial value.
	 */
	public void setBounds(Composite parent) {
		int bottomToolBarStartY = parent.getBounds().height - BOTTOM_TOOLBAR_HEIGHT;
		compBottomToolBar.setBounds(0, bottomToolBarStartY, 290, BOTTOM_TOOLBAR_HEIGHT);
	}
	
	
	
	
	
	/**
	 * Enables the buttons of the most recently built toolbar through the static labels. It needs
	 * buildBottomToolBar to have run at least once, otherwise the labels are null.
	 */
	public static void setActiveBottom() {
		lblAddIcon.setEnabled(true);
		lblRemoveIcon.setEnabled(true);
		lblAddNewFolderIcon.setEnabled(true);
	}
	
}
