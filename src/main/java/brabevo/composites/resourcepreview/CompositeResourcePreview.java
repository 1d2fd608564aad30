/*
 * Builds the fixed-width resource preview panel and lays out its parts: a title bar, the image
 * preview parts, a bottom tool bar and the tree folder composite. Dragging the title bar moves the
 * panel between layout cases through ApplicationUX.changePreviewLocation. The no-argument
 * setBounds resizes the panel to the window size held in ApplicationUX and moves the child areas
 * to fit. The child areas are found either through static fields of the factories or by the tag
 * string each child holds as its data. The constructor must run first, since setBounds reads the
 * widgets it creates.
 */
package brabevo.composites.resourcepreview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import brabevo.common.ApplicationUX;
import brabevo.composites.preview.CompositePreview;
import brabevo.customwidgets.MovableTitleBar;
import brabevo.resource.ResourceAddListener;
import brabevo.resource.ResourceBottomToolBarFactory;
import brabevo.resource.ResourceImagePreviewFactory;
import brabevo.resource.ResourceMainFolderFactoryItemsController;

public class CompositeResourcePreview extends Composite {
	/**
	 * Static handles to the folder and its parent, so other classes can reach them without holding
	 * this panel; the constructor sets both.
	 */
	public static Composite compResourcePreviewMainFolder;
	public static Composite compResourcePreviewMainFolderParent;
	public static Composite compResourcePreviewMainFolderTemp;
	/**
	 * X and HEIGHT copy the ApplicationUX values; setBounds compares them with ApplicationUX to
	 * decide whether a resize is needed.
	 */
	public static int X=ApplicationUX.WINDOW_RESOURCE_PREIVEW_X;
	public static final int Y=67;
	public static final int WIDTH=290;
	public static int HEIGHT=ApplicationUX.WINDOW_RESOURCE_PREIVEW_HEIGHT;
	/**
	 * Panel height at the previous resize; 0 means no resize has happened yet, so setBounds skips
	 * moving the children.
	 */
	public static int LAST_HEIGHT=0;
	/**
	 * Tree area height from the last resize, kept for other classes to read.
	 */
	public static int TREE_HEIGHT=0;
	MovableTitleBar titleBar;
	public ResourceImagePreviewFactory imagePreviewFact;
	public ResourceBottomToolBarFactory resourceBottomToolBarFactory;
	/**
	 * True only between a press and a release on the title bar, so plain mouse moves do not change
	 * the layout.
	 */
	boolean mouseDown=false;
	
	public static boolean isCopiedFromResourcePanel=false;
	
	public CompositeResourcePreview(Composite parent, int style) {
		super(parent,style);
		this.setBounds(X, Y, WIDTH, HEIGHT);	
		this.setBackground(ApplicationUX.COLOR_BG_MAIN_9);
		// Publishes this panel through the static parent field as soon as it exists.
		compResourcePreviewMainFolderParent=this;
	

		titleBar=new MovableTitleBar(this,SWT.CENTER,false);
		
		titleBar.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		titleBar.setText("Resource Preview");
		titleBar.setForeground(ApplicationUX.COLOR_WHITE);
		titleBar.setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		titleBar.setBounds(0,0,150,30);
		titleBar.addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				// e.x is relative to the title bar, so a negative value means the pointer has
				// crossed the panel's left edge. Each layout case checks its own threshold and
				// switches to its neighbouring case. For example, in case TWO, x below WIDTH minus
				// CompositePreview.WIDTH gives FIVE and x above WIDTH gives ONE.
				if(mouseDown){
					//if location is one
					if(ApplicationUX.LAYOUT_CASE == ApplicationUX.LayoutCase.ONE){
						if(e.x<0){
							ApplicationUX.changePreviewLocation(ApplicationUX.LayoutCase.TWO);
						}
					}
					//if location is two
					else if(ApplicationUX.LAYOUT_CASE == ApplicationUX.LayoutCase.TWO){
						if(e.x<(WIDTH-CompositePreview.WIDTH)){
							ApplicationUX.changePreviewLocation(ApplicationUX.LayoutCase.FIVE);
						}
						else if(e.x>WIDTH) //LAYOUT_CASE = LayoutCase.TWO
						{
							ApplicationUX.changePreviewLocation(ApplicationUX.LayoutCase.ONE);
						}
					}
					//if location is three
					else if(ApplicationUX.LAYOUT_CASE == ApplicationUX.LayoutCase.THREE){
						if(e.x<(WIDTH-CompositePreview.WIDTH)){
							ApplicationUX.changePreviewLocation(ApplicationUX.LayoutCase.FOUR);
						}
					}
					//if location is four
					else if(ApplicationUX.LAYOUT_CASE == ApplicationUX.LayoutCase.FOUR){
						if(e.x<0){
							ApplicationUX.changePreviewLocation(ApplicationUX.LayoutCase.SIX);
						}
						else if(e.x>CompositePreview.WIDTH){
							ApplicationUX.changePreviewLocation(ApplicationUX.LayoutCase.THREE);
						}
					}
					//if location is five
					else if(ApplicationUX.LAYOUT_CASE == ApplicationUX.LayoutCase.FIVE){
						if(e.x>CompositePreview.WIDTH){
							ApplicationUX.changePreviewLocation(ApplicationUX.LayoutCase.TWO);
						}
					}
					//if location is six
					else if(ApplicationUX.LAYOUT_CASE == ApplicationUX.LayoutCase.SIX){
						if(e.x>CompositePreview.WIDTH){
							ApplicationUX.changePreviewLocation(ApplicationUX.LayoutCase.FOUR);
						}
					}
				}
			}
		});
		
		titleBar.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				mouseDown=true;
			}
			
			public void mouseUp(MouseEvent e) {
				mouseDown=false;
			}
		});
		
		//resource image preview creation.
		imagePreviewFact=new ResourceImagePreviewFactory(this);
		// Registers the factory in ApplicationUX so other code can reach the image preview through
		// it.
		ApplicationUX.IAMGE_PREVIEW_FACTORY=imagePreviewFact;
		new ResourceAddListener();
		
		//resource bottom tool bar creation.
		resourceBottomToolBarFactory=new ResourceBottomToolBarFactory(this,SWT.NONE);
		
		// The folder starts at y=363. Its "tree" data tag is how setBounds finds it among the
		// children.
		compResourcePreviewMainFolder=new Composite(this,SWT.NONE);
		compResourcePreviewMainFolder.setBounds(0,363,290,ApplicationUX.WINDOW_RESOURCE_PREIVEW_MAIN_FOLDER_HEIGHT);
		compResourcePreviewMainFolder.setData("tree");
	}
	
	/**
	 * Does nothing unless ApplicationUX holds a different X or height than the panel last used.
	 */
	public void setBounds(){
		if(X!=ApplicationUX.WINDOW_RESOURCE_PREIVEW_X || HEIGHT!=ApplicationUX.WINDOW_RESOURCE_PREIVEW_HEIGHT){
			X=ApplicationUX.WINDOW_RESOURCE_PREIVEW_X;
			HEIGHT=ApplicationUX.WINDOW_RESOURCE_PREIVEW_HEIGHT;
			
			this.setBounds(X, Y, WIDTH, HEIGHT);
			
			// Height change since the previous resize. It stays 0 on the first call, when
			// LAST_HEIGHT is still 0, and then only the panel, the tool bar and the recorded start
			// Y are updated.
			int x=0;
			if(LAST_HEIGHT!=0){
				x=HEIGHT-LAST_HEIGHT;
			}
			int imageY=0;	
			int imageInfo=0;
			int treeY=0;
			int bottomY=0;
			
			int height=(this.getBounds().height);
			Control[] Controls = this.getChildren();
			// Space left after the 30 title, 92 search and 26 tool bar pixels is split between
			// image and tree. The image gets half, held between 137 and 240. Height 700 gives 552,
			// halved to 276 and capped at 240, so the tree gets 312. Height 400 gives 252, halved
			// to 126 and raised to 137, so the tree gets 115.
			int totalHeight=height - 30-92 - 26;//title-searchbox-bottomtoolbar
			int imageHeight=totalHeight/2;
			if(imageHeight>240){
				imageHeight=240;
			}
			else if(imageHeight<137){
				imageHeight=137;
			}
			
			int treeHeight=totalHeight-imageHeight;
			TREE_HEIGHT=treeHeight;
			
			if(x!=0){				
				// Offsets are read from children by data tag in the order getChildren returns
				// them. imageInfo and bottomY use imageY, so they hold the search bar height only
				// if the search bar is visited first.
				for (int i = 0; i < Controls.length; i++) {
					if(Controls[i]!=null && Controls[i].getData()!=null){
						if (Controls[i].getData().toString().equals("SearchBar")) {
							imageY = Controls[i].getBounds().height;
						}
						if (Controls[i].getData().toString().equals("compImagePreview")) {
							imageInfo = imageY + imageHeight;
						}
						if (Controls[i].getData().toString().equals("ImagePreviewInfo")) {
							treeY = 92+30+imageHeight;
						}
						if (Controls[i].getData().toString().equals("tree")) {
							bottomY = imageY + imageInfo + treeY +Controls[i].getBounds().height;
						}
					}
				}
				
				//for image update 
				int diffHeight=imageHeight-ResourceImagePreviewFactory.compImagePreview.getBounds().height;
				
				//for image update 
				ResourceImagePreviewFactory.compImagePreview.setBounds(ResourceImagePreviewFactory.compImagePreview.getBounds().x, imageY, ResourceImagePreviewFactory.compImagePreview.getBounds().width, imageHeight);
				ResourceImagePreviewFactory.lblImgPreview.setBounds(ResourceImagePreviewFactory.lblImgPreview.getBounds().x-diffHeight/2, 10, ResourceImagePreviewFactory.lblImgPreview.getBounds().width+diffHeight, ResourceImagePreviewFactory.lblImgPreview.getBounds().height+diffHeight);
				// Called after the label's new bounds are set.
				ResourceImagePreviewFactory.updateResizeImagePreview();
				
				ResourceImagePreviewFactory.compImagePreviewInfo.setBounds(ResourceImagePreviewFactory.compImagePreviewInfo.getBounds().x, imageInfo, ResourceImagePreviewFactory.compImagePreviewInfo.getBounds().width, ResourceImagePreviewFactory.compImagePreviewInfo.getBounds().height);
				
				compResourcePreviewMainFolder.setBounds(compResourcePreviewMainFolder.getBounds().x, treeY+1, compResourcePreviewMainFolder.getBounds().width, treeHeight);
				
				ResourceBottomToolBarFactory.compBottomToolBar.setBounds(ResourceBottomToolBarFactory.compBottomToolBar.getBounds().x, bottomY, ResourceBottomToolBarFactory.compBottomToolBar.getBounds().width, ResourceBottomToolBarFactory.compBottomToolBar.getBounds().height);
				Control[] ControlsMain = compResourcePreviewMainFolder.getChildren();
				// Only the folder's second child is resized, to the tree height minus 29.
				for (int i = 0; i < ControlsMain.length; i++) {
					if(i==1){
						ControlsMain[i].setBounds(ControlsMain[i].getBounds().x, ControlsMain[i].getBounds().y, ControlsMain[i].getBounds().width, treeHeight-29);
					}
				}
			}//end if x
			resourceBottomToolBarFactory.setBounds(this);
			// Stored last, so the next call measures its height change against this size.
			LAST_HEIGHT = HEIGHT;
			
			// Publishes the folder's top edge after any move above.
			ApplicationUX.WINDOW_RESOURCE_PREIVEW_MAIN_FOLDER_START_Y=compResourcePreviewMainFolder.getBounds().y;
			
			//refresh the search-not-found message if it is shown
			if(ResourceMainFolderFactoryItemsController.isExistSearchNotFoundComposite){
				ResourceMainFolderFactoryItemsController.SearchResultNotFound();
			}
		}
	}
}
