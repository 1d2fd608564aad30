/*
 * Builds the main-folder panel of the resource preview: a 29-pixel head row holding the sort
 * controls, and below it a vertically scrolling items area filled by
 * ResourceMainFolderFactoryItemsController. Both are created as children of
 * CompositeResourcePreview.compResourcePreviewMainFolder rather than of this composite. Before
 * building, a disposed folder composite causes the controller's stored height and Y to be seeded
 * and ResourceCollector to redraw the preview. A live folder in an open project gets the drop
 * action instead, unless isRedrawMainFolder is set. resizeWindow later shrinks the folder and its
 * items area by the same amount.
 */
package brabevo.resource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import brabevo.ProjectConfig;
import brabevo.common.ApplicationUX;
import brabevo.composites.ScrollableComposite;
import brabevo.composites.resourcepreview.CompositeResourcePreview;

public class ResourceMainFolderFactory extends Composite {

	static int rowNumber = 20;
	
	/**
	 * Static so that resizeWindow can reach the latest items area without an instance. Each
	 * construction replaces it.
	 */
	protected static ScrollableComposite compResourcePreviewMainFolderItems;
	Composite compResourcePreviewMainFolderItemsHead;
	Composite compResourcePreviewMainFolderItemsHeadName;
	Composite compResourcePreviewMainFolderItemsHeadDate;
	Composite compResourcePreviewMainFolderItemsInner;
	
	MyCompositeBuilderMainFolderTreeView resourceMainFolderRowComposite;
	protected static final int RESOURCE_PREVIEW_MAIN_FOLDER_HEIGHT = 156;
	protected static final int RESOURCE_PREVIEW_MAIN_FOLDER_TREE_HEIGHT = 128;

	public static final Font FONT_TITLE_TEXT_RESOURCE_PREVIEW = ApplicationUX.FONT_DEFAULT_11_REGULAR;
	public static final Color COLOR_TITLE_TEXT_RESOURCE_PREVIEW = new Color(null, 240, 240, 240);
	public static final Color COLOR_MAIN_FOLDER = new Color(null, 70, 75, 77);
	
	/**
	 * When true, the constructor skips installing the drop action on an existing folder.
	 */
	public static boolean isRedrawMainFolder = false;
	
	@SuppressWarnings("static-access")
	public ResourceMainFolderFactory(Composite parent, int style) {
		super(parent, style);

		boolean iscompResourcePreviewMainFolderNotExist = CompositeResourcePreview.compResourcePreviewMainFolder.isDisposed();
		
		if(iscompResourcePreviewMainFolderNotExist){
			
			// Seeded only when still zero, so a position stored by the controller survives later
			// rebuilds.
			if(ResourceMainFolderFactoryItemsController.prevCompositeHeight == 0){
				ResourceMainFolderFactoryItemsController.prevCompositeHeight = ApplicationUX.WINDOW_RESOURCE_PREIVEW_MAIN_FOLDER_HEIGHT;
				ResourceMainFolderFactoryItemsController.prevCompositeY = 363;
			}
			ResourceCollector.redrawResourcePreview();
			
		}else{
			if(ProjectConfig.getInstance().getProjectName() != null){
				if(!isRedrawMainFolder){
					ResourceMainFolderFactoryItemsController.dropAction(CompositeResourcePreview.compResourcePreviewMainFolder);
				}
			}
		}
		
		//================== mainFolder Composite Head height ================
		compResourcePreviewMainFolderItemsHead = new Composite(CompositeResourcePreview.compResourcePreviewMainFolder, SWT.NONE);
		// The head covers y 0 to 28, and the items area starts at y 29.
		compResourcePreviewMainFolderItemsHead.setBounds(0, 0, 290, 29);

		//================== mainFolder Composite Head and Line ================
		new ResourceMainFolderFactoryHead(compResourcePreviewMainFolderItemsHead, SWT.NONE);
		
		
		//================== mainFolder Composite Items/folder ================
		Rectangle rectangleItems = new Rectangle(0, 29, 290, ApplicationUX.WINDOW_RESOURCE_PREIVEW_MAIN_FOLDER_HEIGHT - 28 );
		// The items area is 28 pixels shorter than the folder, e.g. a folder height of 156 gives
		// 128. It scrolls vertically within that rectangle.
		compResourcePreviewMainFolderItems = new ScrollableComposite(
				CompositeResourcePreview.compResourcePreviewMainFolder, SWT.V_SCROLL, rectangleItems);

		new ResourceMainFolderFactoryItemsController(compResourcePreviewMainFolderItems, SWT.NONE);
		
	}

	/**
	 * Both heights shrink by extraHeight: with folder height H and extraHeight 40, the folder
	 * becomes H-40 at y 362 and the items area H-68 at y 29. The null checks let this run before
	 * any panel is built.
	 */
	public static void resizeWindow(final int extraHeight) {
		System.out.println(
				new StringBuilder().append("##### JORDAN --> ResourceMainFolderFactory :: resizeWindow()").append(" WINDOW_RESOURCE_PREIVEW_HEIGHT: ")
				.append(ApplicationUX.WINDOW_RESOURCE_PREIVEW_HEIGHT)
				.append("\nWINDOW_RESOURCE_PREIVEW_MAIN_FOLDER_HEIGHT: ")
				.append(ApplicationUX.WINDOW_RESOURCE_PREIVEW_MAIN_FOLDER_HEIGHT)			
				.toString());

		if (CompositeResourcePreview.compResourcePreviewMainFolder != null) {
			CompositeResourcePreview.compResourcePreviewMainFolder.setBounds(0,
					362,
					290,
					ApplicationUX.WINDOW_RESOURCE_PREIVEW_MAIN_FOLDER_HEIGHT - extraHeight);
		}
		if (compResourcePreviewMainFolderItems != null) {
			compResourcePreviewMainFolderItems.setBounds(0,
					29,
					290,
					ApplicationUX.WINDOW_RESOURCE_PREIVEW_MAIN_FOLDER_HEIGHT - 28 - extraHeight);
		}
	}
}
