/*
 * Keeps the resource tree as a static list of rows that mirrors
 * ResourceCollector.listofresourceobj in depth-first order, each row holding its id, its parent id
 * and its margin. The constructor registers the single instance as the scroller's content and
 * calls buildRows. Adding an item, deleting the selection and clicking a folder arrow edit the
 * list and then call layoutRows, which places only rows whose folders above are all expanded.
 * Search hides and moves rows without changing the list, and afterSearch rebuilds it, with
 * expandedIds and selectedCompositeId restoring the state. Most static entry points do nothing
 * unless isTreeShown holds.
 */
package brabevo.resource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import org.apache.commons.io.FilenameUtils;

import brabevo.ProjectConfig;
import brabevo.common.ApplicationUX;
import brabevo.composites.CompositeResourceInput;
import brabevo.composites.MessagePopup;
import brabevo.composites.ScrollableComposite;
import brabevo.composites.resourcepreview.CompositeResourcePreview;
import brabevo.utils.ImageUtil;

/**
 * The resource tree: one 29-pixel MyCompositeBuilderMainFolderTreeView row per file or folder of
 * ResourceCollector.listofresourceobj, children below their folder and shown while it is expanded.
 * The state is static, because the tree is rebuilt with every sort and every project while the
 * rest of the resource panel reaches it without an instance.
 */
public class ResourceMainFolderFactoryItemsController extends Composite {

	/**
	 * Layout, search slots and content heights are all multiples of this; five visible rows give a
	 * content height of 145.
	 */
	static final int ROW_HEIGHT = 29;
	static final int MARGIN = 14;
	/**
	 * Root rows start at margin 14 and each folder level adds 40, so a file two folders deep has
	 * margin 94.
	 */
	static final int INDENT = 40;

	/**
	 * Set by the constructor and cleared by resetResource; isTreeShown requires it.
	 */
	public static boolean isResourceControllerExist = false;
	public static boolean isExistSearchNotFoundComposite = false;
	/**
	 * Written by disposeMainFolder from the bounds of the folder it disposes, so the next main
	 * folder can take the same place.
	 */
	public static int prevCompositeHeight = 0;
	public static int prevCompositeY = 0;

	/**
	 * The folder that adds go into: its id followed by "0", or "" for the resources root.
	 */
	public static String selectedFolder = "";
	/**
	 * Name, type and path of the last selected item, written by select and emptied by
	 * clearSelection.
	 */
	public static String selectedObject = "";
	public static String selectedObjectType = "";
	public static String selectedPath = "";
	/**
	 * Ids of all selected rows, as strings. They survive a rebuild: createRow marks rows listed
	 * here as selected.
	 */
	public static List<String> selectedCompositeId = new ArrayList<String>();
	public static boolean onlyDelete = false;
	/**
	 * Set by the rename input when it is confirmed.
	 */
	public static String renamedFile;

	/**
	 * The most recently constructed instance; the static methods lay out and size the content
	 * through it.
	 */
	static ResourceMainFolderFactoryItemsController controller;
	/**
	 * Depth-first order, each folder followed by everything inside it; layoutRows and the insert
	 * position in createResourcePreviewMainFolderNewTree rely on it.
	 */
	static List<MyCompositeBuilderMainFolderTreeView> rows = new ArrayList<MyCompositeBuilderMainFolderTreeView>();
	/**
	 * Survives rebuilds so createRow can reopen folders; toggle keeps it in step with each row's
	 * itemExpanded.
	 */
	static Set<String> expandedIds = new HashSet<String>();
	static boolean isSearching = false;
	static Label lblSearchNotFound;

	ScrollableComposite scroller;

	public ResourceMainFolderFactoryItemsController(ScrollableComposite parent, int style) {
		super(parent, style);
		scroller = parent;
		controller = this;
		setBackground(ResourceMainFolderFactory.COLOR_MAIN_FOLDER);
		// Width 290, the same as the not-found label; the height stays 0 here because layoutRows
		// sets the scroller's content height.
		setBounds(0, 0, 290, 0);
		parent.setContent(this);
		isResourceControllerExist = true;
		isSearching = false;
		isExistSearchNotFoundComposite = false;
		// Runs after controller is assigned, since layoutRows reads controller.scroller.
		buildRows();
	}

	/**
	 * Adds the row of an item that ResourceCollector has just added under parentId.
	 */
	public static void createResourcePreviewMainFolderNewTree(String parentId, int id, String type, String name) {
		if (!isTreeShown())
			return;
		// The item must already be in ResourceCollector; otherwise no row is added.
		ModelResourceItems item = findItem(String.valueOf(id));
		if (item == null)
			return;
		// With no parent row, as for parentId "0", the row goes at the end with the root margin.
		int index = rows.size();
		int margin = MARGIN;
		MyCompositeBuilderMainFolderTreeView parent = findRow(parentId);
		if (parent != null) {
			margin = parent.getMargin() + INDENT;
			index = rows.indexOf(parent) + 1;
			// Moves past the folder's descendants so the new row lands after the last of them;
			// with the folder at 2 and its children at 3 and 4, the new row goes to 5.
			while (index < rows.size() && isUnder(rows.get(index), parentId))
				index++;
			// A collapsed folder is opened so the new item can be seen; toggle also records it in
			// expandedIds.
			if (!parent.itemExpanded)
				toggle(parent);
		}
		rows.add(index, controller.createRow(item, margin));
		layoutRows();
	}

	/**
	 * Files dropped from the desktop onto the tree are copied into the resources folder and added
	 * at its root.
	 */
	public static void dropAction(Composite folder) {
		DropTarget target = new DropTarget(folder, DND.DROP_COPY | DND.DROP_DEFAULT);
		target.setTransfer(new Transfer[] { FileTransfer.getInstance() });
		target.addDropListener(new DropTargetAdapter() {
			@Override
			public void dragEnter(DropTargetEvent event) {
				event.detail = DND.DROP_COPY;
			}

			@Override
			public void drop(DropTargetEvent event) {
				// FileTransfer delivers the dropped paths as a String array.
				if (event.data == null || !ProjectConfig.getInstance().isActiveProjectExist() || !isTreeShown())
					return;
				String resources = ProjectConfig.getInstance().getProjectFullPath() + File.separator
						+ ProjectConfig.PATH_WORKSPACE_RESOURCES;
				for (String path : (String[]) event.data) {
					File source = new File(path);
					File dest = new File(resources + source.getName());
					// Skips folders, names already in the resources folder and extensions the
					// preview factory does not accept. A failed copy skips only that file.
					if (!source.isFile() || dest.exists()
							|| !ResourceImagePreviewFactory.ArrayContainsValidExt(FilenameUtils.getExtension(path)))
						continue;
					try {
						ImageUtil.dirCopyWithoutChecking(source, dest);
					} catch (IOException e) {
						e.printStackTrace();
						continue;
					}
					// Parent id 0 is the root. The returned id is what lets the new row find its
					// item.
					int id = ResourceCollector.addFileresource(0, source.getName(), "File", dest.getAbsolutePath());
					createResourcePreviewMainFolderNewTree("0", id, "File", source.getName());
					ProjectConfig.getInstance().setDirty();
				}
			}
		});
	}

	/**
	 * Removes the tree before a sort; the sort builds the main folder again where this one was.
	 */
	public static void clearBeforeSorting() {
		disposeMainFolder();
	}

	public static void beforeSearch() {
		// afterSearch does nothing unless this flag is set.
		isSearching = true;
	}

	/**
	 * Shows only the files in ResourceCollector.fileObjArr, in its order, with the search string
	 * highlighted.
	 */
	public static void SearchResult() {
		if (!isTreeShown())
			return;
		disposeSearchNotFound();
		List<String> hits = new ArrayList<String>();
		for (ModelResourceItems item : ResourceCollector.fileObjArr)
			hits.add(String.valueOf(item.getId()));
		for (MyCompositeBuilderMainFolderTreeView row : rows) {
			// A hit's index in fileObjArr becomes its slot, so results follow that order, not the
			// tree's; the third hit sits at y 58. Every other row is hidden.
			int position = hits.indexOf(row.getId());
			row.desireComposite.setVisible(position >= 0);
			if (position >= 0) {
				row.desireComposite.setLocation(0, position * ROW_HEIGHT);
				row.setActivate(ResourceCollector.searchString);
				// Every hit is drawn at the root margin, whatever its depth.
				row.setSearchMargin(MARGIN);
				row.lblTitle.redraw();
			}
		}
		controller.scroller.setContentHeight(hits.size() * ROW_HEIGHT);
	}

	public static void SearchResultNotFound() {
		if (!isTreeShown())
			return;
		// Any earlier label is removed first, so only one is ever shown.
		disposeSearchNotFound();
		for (MyCompositeBuilderMainFolderTreeView row : rows)
			row.desireComposite.setVisible(false);
		lblSearchNotFound = new Label(controller, SWT.CENTER);
		lblSearchNotFound.setBounds(0, 4, 290, ROW_HEIGHT - 4);
		lblSearchNotFound.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblSearchNotFound.setForeground(MyCompositeBuilderMainFolderTreeView.COLOR_TITLE_TEXT_MAIN_FOLDER_TREE);
		lblSearchNotFound.setText("No results found");
		isExistSearchNotFoundComposite = true;
		controller.scroller.setContentHeight(ROW_HEIGHT);
	}

	/**
	 * Ends a search: the tree comes back as it was, with its selection and expanded folders.
	 */
	public static void afterSearch() {
		if (!isSearching || !isTreeShown())
			return;
		isSearching = false;
		disposeSearchNotFound();
		// Search changed the rows' places, margins and highlight, so they are rebuilt rather than
		// laid out again; expandedIds and selectedCompositeId bring back the state.
		for (MyCompositeBuilderMainFolderTreeView row : rows)
			disposeRow(row);
		rows.clear();
		controller.buildRows();
	}

	/**
	 * Forgets the project's resources: what ResourceCollector gathered, the selection and the
	 * tree, which is replaced by an empty main folder.
	 */
	public static void resetResource() {
		ResourceCollector.listofresourceobj.clear();
		ResourceCollector.listOfAllFileObj.clear();
		ResourceCollector.tyepNameMap.clear();
		ResourceCollector.folderList.clear();
		ResourceCollector.childList.clear();
		ResourceCollector.maxId = 0;
		clearSelection();
		ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM = null;
		expandedIds.clear();
		isSearching = false;
		// With this false, isTreeShown fails for every later call until a new controller is built.
		isResourceControllerExist = false;
		// The preview is redrawn only when a main folder was actually disposed.
		if (disposeMainFolder())
			ResourceCollector.redrawResourcePreview();
	}

	/**
	 * Removes the selected items and everything inside the selected folders from
	 * ResourceCollector and from the tree.
	 */
	public static void deleteSelectedItems() {
		ResourceCollector collector = new ResourceCollector();
		// Both static lists are emptied first because findObject and removeFolderObject work
		// through them. Afterwards each id in childList loses its row, if it has one, and its
		// expanded state.
		ResourceCollector.folderList.clear();
		ResourceCollector.childList.clear();
		for (String id : selectedCompositeId)
			collector.findObject(Integer.valueOf(id));
		collector.removeFolderObject();
		for (int id : ResourceCollector.childList) {
			MyCompositeBuilderMainFolderTreeView row = findRow(String.valueOf(id));
			if (row != null) {
				rows.remove(row);
				disposeRow(row);
			}
			expandedIds.remove(String.valueOf(id));
		}
		// The selected items are gone, so the selection fields are emptied.
		clearSelection();
		if (isTreeShown())
			layoutRows();
	}

	public static String findMyPath(String id) {
		ModelResourceItems item = findItem(id);
		// An unknown id gives "" instead of null.
		return item == null ? "" : item.getPath();
	}

	/**
	 * Expands or collapses the folder whose row composite holds the clicked arrow.
	 */
	public static void arrowMouseClickAction(Composite rowComposite, MouseEvent e) {
		for (MyCompositeBuilderMainFolderTreeView row : rows) {
			// Matched by identity with the composite that received the click.
			if (row.desireComposite == rowComposite) {
				toggle(row);
				layoutRows();
				return;
			}
		}
	}

	/**
	 * Gives the file or folder of the row the name typed in the rename input.
	 */
	static void renameItem(MyCompositeBuilderMainFolderTreeView row) {
		ModelResourceItems item = findItem(row.getId());
		// Reset before the input opens and read right after it, so null, "" or the old name means
		// nothing is renamed.
		renamedFile = null;
		CompositeResourceInput.openInput(item.getName());
		if (renamedFile == null || renamedFile.equals("") || renamedFile.equals(item.getName()))
			return;
		String oldPath = item.getPath();
		// The new name stays in the same parent folder.
		File renamed = new File(new File(oldPath).getParent(), renamedFile);
		// If the target exists or renameTo fails, a warning is shown and the model is left
		// unchanged.
		if (renamed.exists() || !new File(oldPath).renameTo(renamed)) {
			MessagePopup.openWarning(renamedFile + " can not be used as the new name!");
			return;
		}
		String newPath = renamed.getPath();
		// Fixes the item and every path below it: renaming /res/a to /res/b turns /res/a/x.png
		// into /res/b/x.png, while the separator check leaves /res/ab alone.
		for (ModelResourceItems node : ResourceCollector.listofresourceobj) {
			for (ModelResourceItems child : node.getChildren()) {
				if (child.getPath().equals(oldPath)) {
					child.setName(renamedFile);
					child.setPath(newPath);
				} else if (child.getPath().startsWith(oldPath + File.separator)) {
					child.setPath(newPath + child.getPath().substring(oldPath.length()));
				}
			}
		}
		// The keys are copied first because the map changes inside the loop; each moved key keeps
		// its value.
		for (String key : new ArrayList<String>(ResourceCollector.tyepNameMap.keySet())) {
			if (key.equals(oldPath) || key.startsWith(oldPath + File.separator))
				ResourceCollector.tyepNameMap.put(newPath + key.substring(oldPath.length()),
						ResourceCollector.tyepNameMap.remove(key));
		}
		// The searchable data is rebuilt because names and paths changed.
		ResourceCollector.buildSearchableListData();
		row.setTitle(renamedFile);
		row.updateTitleName();
		// Selecting again refreshes selectedPath, selectedObject and the preview with the new
		// path.
		select(row, false);
		ProjectConfig.getInstance().setDirty();
	}

	void buildRows() {
		for (ModelResourceItems node : ResourceCollector.listofresourceobj) {
			// Only the first node with root id 0 is used; its children become the top-level rows.
			if (node.getRootId() == 0) {
				addRows(node, MARGIN);
				break;
			}
		}
		layoutRows();
	}

	/**
	 * Depth-first: a folder's children go right after it, one indent deeper, taken from the node
	 * whose root id equals the folder's id. A folder with no such node adds nothing.
	 */
	private void addRows(ModelResourceItems node, int margin) {
		for (ModelResourceItems item : node.getChildren()) {
			rows.add(createRow(item, margin));
			if (item.getType().equals("Folder")) {
				for (ModelResourceItems folder : ResourceCollector.listofresourceobj) {
					if (folder.getRootId() == item.getId()) {
						addRows(folder, margin + INDENT);
						break;
					}
				}
			}
		}
	}

	private MyCompositeBuilderMainFolderTreeView createRow(ModelResourceItems item, int margin) {
		final MyCompositeBuilderMainFolderTreeView row = new MyCompositeBuilderMainFolderTreeView(this, SWT.NONE);
		// A null type name is treated as "", so the equals checks below work.
		String typeName = item.getTypeName() == null ? "" : item.getTypeName();
		row.setId(String.valueOf(item.getId()));
		row.setParentId(String.valueOf(item.getParentId()));
		row.setMargin(margin);
		row.setTitle(item.getName());
		row.setTypeName(typeName);
		// Folders typed Smart become SMART and other folders FOLDER; files typed Font become FONT
		// and every other file IMAGE.
		if (item.getType().equals("Folder"))
			row.setModelType(typeName.equals("Smart") ? MyCompositeBuilderMainFolderTreeView.ModelType.SMART
					: MyCompositeBuilderMainFolderTreeView.ModelType.FOLDER);
		else
			row.setModelType(typeName.equals("Font") ? MyCompositeBuilderMainFolderTreeView.ModelType.FONT
					: MyCompositeBuilderMainFolderTreeView.ModelType.IMAGE);
		row.createComposite(this, SWT.NONE);
		// Restores expansion recorded before a rebuild. The row's toggles are called directly
		// instead of toggle, since the id is already in expandedIds.
		if (expandedIds.contains(row.getId())) {
			row.toggleArrowIcn();
			row.toggleExpandation();
		}
		if (selectedCompositeId.contains(row.getId()))
			row.setItemSelected();

		ResourceMainFolderFactoryMouseListener.addMouseListenerClick(row.desireComposite, new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// MOD1 is Ctrl, or Command on macOS, and adds to the selection.
				select(row, (e.stateMask & SWT.MOD1) != 0);
			}
		});
		ResourceMainFolderFactoryMouseListener.addRightClickListener(row.desireComposite, e -> {
			Menu menu = new Menu(row.desireComposite.getShell(), SWT.POP_UP);
			MenuItem itemRename = new MenuItem(menu, SWT.PUSH);
			itemRename.setText("Rename");
			itemRename.addListener(SWT.Selection, event -> renameItem(row));
			// Disposal is deferred with asyncExec because the menu hides before its item's
			// Selection event runs; disposing at once could lose the rename.
			menu.addListener(SWT.Hide, hide -> menu.getDisplay().asyncExec(menu::dispose));
			menu.setLocation(e.x, e.y);
			menu.setVisible(true);
		});
		return row;
	}

	/**
	 * Selects the row, or adds it to the selection with the control key, and shows its file in
	 * the image preview.
	 */
	static void select(MyCompositeBuilderMainFolderTreeView row, boolean addToSelection) {
		if (!addToSelection) {
			// Without addToSelection, each row of the old selection is unmarked first; ids with no
			// row left are skipped.
			for (String id : selectedCompositeId) {
				MyCompositeBuilderMainFolderTreeView selected = findRow(id);
				if (selected != null)
					selected.setItemNotSelected();
			}
			selectedCompositeId.clear();
		}
		row.setItemSelected();
		// Clicking a row again does not add its id twice.
		if (!selectedCompositeId.contains(row.getId()))
			selectedCompositeId.add(row.getId());

		ModelResourceItems item = findItem(row.getId());
		boolean isFolder = item.getType().equals("Folder");
		selectedObject = item.getName();
		selectedObjectType = item.getType();
		selectedPath = item.getPath();
		// A folder is its own target and a file gives its parent, with "0" appended: folder 12
		// gives "120", and a file in the root, with parent 0, gives "00".
		selectedFolder = (isFolder ? row.getId() : row.getParentId()) + "0";
		ApplicationUX.RESCOURCE_PREVIEW_SELECTED_ITEM = new File(item.getPath());
		// The image preview can be absent, so it is updated only when it exists.
		if (ApplicationUX.IAMGE_PREVIEW_FACTORY != null)
			ApplicationUX.IAMGE_PREVIEW_FACTORY.updateImagePreviewInfo(new File(item.getPath()));
	}

	/**
	 * Places the rows whose folders are all expanded one below the other and hides the rest.
	 */
	static void layoutRows() {
		int y = 0;
		for (MyCompositeBuilderMainFolderTreeView row : rows) {
			boolean shown = true;
			// Walks up the parent chain and shows the row only if every folder above it is
			// expanded. For a root row the parent id "0" has no row, so the loop ends at once.
			for (MyCompositeBuilderMainFolderTreeView parent = findRow(row.getParentId()); parent != null; parent = findRow(parent.getParentId()))
				shown &= parent.itemExpanded;
			row.desireComposite.setVisible(shown);
			if (shown) {
				row.setCompositePositionY(y);
				row.desireComposite.setLocation(0, y);
				y += ROW_HEIGHT;
			}
		}
		// The content height is the number of visible rows times ROW_HEIGHT.
		controller.scroller.setContentHeight(y);
	}

	private static void toggle(MyCompositeBuilderMainFolderTreeView row) {
		row.toggleArrowIcn();
		row.toggleExpandation();
		if (row.itemExpanded)
			expandedIds.add(row.getId());
		else
			expandedIds.remove(row.getId());
	}

	private static boolean isUnder(MyCompositeBuilderMainFolderTreeView row, String folderId) {
		// True when folderId is any folder above the row; the final check covers a direct parent
		// that has no row.
		for (MyCompositeBuilderMainFolderTreeView parent = findRow(row.getParentId()); parent != null; parent = findRow(parent.getParentId()))
			if (parent.getId().equals(folderId))
				return true;
		return row.getParentId().equals(folderId);
	}

	static MyCompositeBuilderMainFolderTreeView findRow(String id) {
		for (MyCompositeBuilderMainFolderTreeView row : rows)
			if (row.getId().equals(id))
				return row;
		return null;
	}

	static ModelResourceItems findItem(String id) {
		// Searches the children of every node, so an id is found wherever it sits in the tree.
		for (ModelResourceItems node : ResourceCollector.listofresourceobj)
			for (ModelResourceItems child : node.getChildren())
				if (String.valueOf(child.getId()).equals(id))
					return child;
		return null;
	}

	private static boolean isTreeShown() {
		return isResourceControllerExist && controller != null && !controller.isDisposed();
	}

	private static void clearSelection() {
		selectedCompositeId.clear();
		selectedFolder = "";
		selectedObject = "";
		selectedObjectType = "";
		selectedPath = "";
	}

	private static void disposeRow(MyCompositeBuilderMainFolderTreeView row) {
		// The row's composite is disposed as well as the row itself.
		row.desireComposite.dispose();
		row.dispose();
	}

	private static void disposeSearchNotFound() {
		if (lblSearchNotFound != null && !lblSearchNotFound.isDisposed())
			lblSearchNotFound.dispose();
		isExistSearchNotFoundComposite = false;
	}

	/**
	 * Disposes the main folder with the tree in it and keeps its place for the next one.
	 */
	private static boolean disposeMainFolder() {
		Composite folder = CompositeResourcePreview.compResourcePreviewMainFolder;
		// rows is emptied even when there is no folder to dispose, so later calls never reach rows
		// of the old tree.
		rows.clear();
		isExistSearchNotFoundComposite = false;
		if (folder == null || folder.isDisposed())
			return false;
		// The bounds are read before disposal; the next main folder is placed from them.
		prevCompositeY = folder.getBounds().y;
		prevCompositeHeight = folder.getBounds().height;
		folder.dispose();
		return true;
	}
}
