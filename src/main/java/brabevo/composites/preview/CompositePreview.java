/*
 * Builds the editor's watch-face preview panel: a draggable title bar with a toggle for the
 * component list, a GEF viewer showing the active component set, a filter overlay, a
 * smart-component bar and a footer. Dragging the title bar past its left or right edge asks
 * ApplicationUX to move the panel to a neighbouring layout slot, and the no-argument setBounds
 * re-reads the ApplicationUX geometry and lays out every child again. Drops on the panel take
 * their file from ResourceImagePreviewFactory's last selection, copy it into the project and add a
 * model through View.commandStack. setMode swaps the normal and ambient component sets and fires
 * refresh events.
 */
package brabevo.composites.preview;

import java.io.File;
import java.io.IOException;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.CFontData;
import brabevo.FontConfig;
import brabevo.PreviewViewer;
import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.common.ApplicationUX.LayoutCase;
import brabevo.composites.conditionalline.layers.CompositeLayers;
import brabevo.composites.preview.components.CompositeComponents;
import brabevo.customwidgets.MovableTitleBar;
import brabevo.gef.commands.AddComponentCommand;
import brabevo.gef.editparts.ComponentFactory;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelBackground;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelHands;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelIndex;
import brabevo.resource.ResourceCollector;
import brabevo.resource.ResourceImagePreviewFactory;
import brabevo.utils.ImageUtil;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

public class CompositePreview extends Composite {
	
	public static enum PreviewMode
	{
		NORMAL_MODE,
		AMBIENT_MODE
	}	
	
	/**
	 * Position and size are static and mutable: they start from ApplicationUX and are refreshed by
	 * setBounds(), so every instance and every reader shares the latest layout. Y is the only
	 * fixed coordinate.
	 */
	public static int X = ApplicationUX.WINDOW_PREVIEW_X;
	public static final int Y = 67;
	public static int WIDTH = ApplicationUX.WINDOW_PREVIEW_WIDTH;
	public static int HEIGHT = ApplicationUX.WINDOW_PREVIEW_HEIGHT; 
	
	public static final int GRAPHICAL_VIEWER_X = 0;
	public static final int GRAPHICAL_VIEWER_Y = 30;
	/**
	 * The viewer sits under the 30-pixel title bar and spans the full width; its height leaves 26
	 * pixels below it, and setBounds() recomputes it the same way.
	 */
	public static int GRAPHICAL_VIEWER_WIDTH = ApplicationUX.WINDOW_PREVIEW_WIDTH;
	public static int GRAPHICAL_VIEWER_HEIGHT = ApplicationUX.WINDOW_PREVIEW_HEIGHT-GRAPHICAL_VIEWER_Y-26; 
	
	/**
	 * Static, so each new preview replaces the list that other code reaches through this field.
	 */
	public static CompositeComponents compComponents;
	
	public CompositePreviewFooter compPreviewScale;
	public CompositeFilterGef compFilterGef;
	
	public CompositeSmartComponent compSmart;
	
	MovableTitleBar titleBar;
	CLabel lblComponent;
	Label lblArrow;
	
	/**
	 * Tracks whether the component list is shown; showHideComponent flips it and restyles the
	 * title bar to match.
	 */
	boolean isOpen = true;
	/**
	 * Set only while the mouse button is held on the title bar, so mouse moves count as drags only
	 * then.
	 */
	boolean mouseDown = false;
	
	/**
	 * Component whose smart bar is showing; hideSmartComponent clears its showSmartComponent flag
	 * through this reference.
	 */
	private ModelComponent obj;
	
	PreviewMode mode = PreviewMode.NORMAL_MODE;
	
	public DropTarget dt;
	
	int radius = 1;
	
	final Image imgShadow = Util.getPluginImage("bg_shadow.9.png");
	/**
	 * Nine-patch over the shadow image, used to paint the 5-pixel strip under the title bar at
	 * whatever width the panel has.
	 */
	final NinePatch npShadow = new NinePatch(imgShadow.getImageData(), new Rectangle (2, 2, 3, 3));
	
	public CompositePreview(Composite parent, int style) {
		super(parent, style);

		setBounds(X, Y, WIDTH, HEIGHT);
		
		setBackground(ApplicationUX.COLOR_BG_PREVIEW);

		titleBar = new MovableTitleBar(this, SWT.CENTER, false);
		titleBar.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		titleBar.setText("No project");
		titleBar.setForeground(new Color(null, 165, 165, 165));
		titleBar.setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		titleBar.setBounds(0,0,WIDTH,30);

		titleBar.addMouseListener(new MouseAdapter(){

			@Override
			public void mouseDown(MouseEvent e) {
				mouseDown = true;
			}

			@Override
			public void mouseUp(MouseEvent e) {				
				mouseDown = false;
			}
			
		});
		
		// Event x is relative to the title bar, so x > WIDTH means the pointer went past the right
		// edge and x < 0 past the left. Slots move along two chains, ONE–THREE–FOUR and
		// TWO–FIVE–SIX; an edge with no neighbour in the current slot does nothing.
		titleBar.addMouseMoveListener(new MouseMoveListener() {			
			@Override
			public void mouseMove(MouseEvent e) {
				if(mouseDown == true){
					if(ApplicationUX.LAYOUT_CASE == LayoutCase.ONE){
						if(e.x > WIDTH){
							ApplicationUX.changePreviewLocation(LayoutCase.THREE);
						}					
					}else if(ApplicationUX.LAYOUT_CASE == LayoutCase.TWO){
						if(e.x > WIDTH){
							ApplicationUX.changePreviewLocation(LayoutCase.FIVE);
						}
					}else if(ApplicationUX.LAYOUT_CASE == LayoutCase.THREE){
						if(e.x > WIDTH){
							ApplicationUX.changePreviewLocation(LayoutCase.FOUR);
						}else if(e.x < 0){
							ApplicationUX.changePreviewLocation(LayoutCase.ONE);
						}
					}else if(ApplicationUX.LAYOUT_CASE == LayoutCase.FOUR){
						if(e.x < 0){
							ApplicationUX.changePreviewLocation(LayoutCase.THREE);
						}					
					}else if(ApplicationUX.LAYOUT_CASE == LayoutCase.FIVE){
						if(e.x > WIDTH){
							ApplicationUX.changePreviewLocation(LayoutCase.SIX);
						}	else if(e.x < 0){
							ApplicationUX.changePreviewLocation(LayoutCase.TWO);
						}
					}else if(ApplicationUX.LAYOUT_CASE == LayoutCase.SIX){
						if(e.x < 0){
							ApplicationUX.changePreviewLocation(LayoutCase.FIVE);
						}	
					}
				}
			}
		});
		

		lblComponent = new CLabel(titleBar, SWT.CENTER);
		lblComponent.setBounds(10, 0, 80, 30);
		lblComponent.setText("Component");
		lblComponent.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		lblComponent.setForeground(new Color(null, 255, 255, 255));					
		
		lblArrow = new Label(titleBar, SWT.CENTER);
		lblArrow.setBounds(98,4,20,20);
		lblArrow.setImage(Util.getPluginImage("btn_arrow_close.png"));
		lblArrow.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				showHideComponent();
			}
			
		});
		
		Label lblSeparator = new Label(titleBar, SWT.CENTER);
		lblSeparator.setBounds(129, 0, 1, 28);
		lblSeparator.setImage(Util.getPluginImage("icn_split.png"));		
		
		// Created before the shadow strip, footer and viewer; the footer is then placed below the
		// list so the list draws over it where they overlap.
		compComponents = new CompositeComponents(this, SWT.V_SCROLL);
	
		Composite compTitleBarShadow = new Composite(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		compTitleBarShadow.setBounds(0, 30, WIDTH, 5);
		compTitleBarShadow.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				// Paints from the panel's current static WIDTH, so after a resize the shadow
				// matches the new width on the next repaint.
				npShadow.fill(e.gc, new Rectangle(0, 0, WIDTH, 5));
			}
		});
		
		compPreviewScale = new CompositePreviewFooter(this, SWT.NONE);		
		compPreviewScale.moveBelow(compComponents);

		try {
			// The viewer is kept in View's static field, and the bounds and filter code reach it
			// there; it is registered with the shared edit domain before contents are set, so its
			// edits go through the same command stack.
			View.graphicalViewer = new PreviewViewer();
			View.graphicalViewer.createControl(this);							
			View.graphicalViewer.getControl().setBackground(ApplicationUX.COLOR_BG_MAIN_9);
			
			View.editDomain.addViewer(View.graphicalViewer);
			
			View.graphicalViewer.setEditPartFactory(new ComponentFactory());
			View.graphicalViewer.setContents(View.getActiveComponents());
							
			FigureCanvas canvs = (FigureCanvas)View.graphicalViewer.getControl();
			// Scroll bars stay hidden; the viewer's area comes from setBounds() instead.
			canvs.setScrollBarVisibility (FigureCanvas.NEVER);	
			
			// The filter composite is created after the viewer so it sits on top of it;
			// setBounds() later sizes it to the viewer's area and moves it above again.
			compFilterGef = new CompositeFilterGef(this, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
		}catch (Exception e1) {
			System.out.println("showView(brabevo.View) failed");
		}
		
		// The smart bar is a child of the filter overlay, so it floats over the viewer instead of
		// taking layout space in the panel.
		compSmart = new CompositeSmartComponent(compFilterGef, SWT.NONE);
		compSmart.setVisible(false);
				
		// Drop listener
		dt = new DropTarget(this, DND.DROP_MOVE);	
		dt.setTransfer(new Transfer[] { TextTransfer.getInstance() });
		dt.addDropListener (new DropTargetAdapter()
		{

			@Override
			public void dragOver(DropTargetEvent event) {
				// While an animation is being edited the drag is refused with DROP_NONE, so no
				// drop event follows.
				if(CompositeLayers.AnimationEditing) {
					event.detail = DND.DROP_NONE;
				}
			}

			@Override
			public void drop(DropTargetEvent event)
			{
				File selectedFile;
				String typeName;
				System.out.println("Dropped test successful");
				System.out.println("Data type: " + event.data);
				// The dropped text is checked only against "no data"; the file itself comes from
				// ResourceImagePreviewFactory's static last-selected file, so a drop adds whatever
				// the resource panel selected last.
				if(!(event.data.toString().equals("no data")))				
				{
					try 
					{						
						// Checks run in order: not-draggable items are rejected first, then ttf
						// fonts, then files with a valid image extension or whose type name ends
						// in "Smart".
						if(ResourceImagePreviewFactory.lastSelectedItemIsNotDraggable)
						{
							System.out.println("Item is not draggable. Only Image and font files are allowed");
							return;
						}
						else if(ResourceImagePreviewFactory.lastSelectedFileExt.equals("ttf"))
						{
							System.out.println("Its a font");
							String fontFolderName = "font";
							selectedFile = ResourceImagePreviewFactory.lastSelectedFile;
							String fileName = selectedFile.getName();

							if((ProjectConfig.getInstance().getProjectFullPath()) != null){
								new File(ProjectConfig.getInstance().getProjectFullPath()+ File.separator +ProjectConfig.PATH_WORKSPACE_RESOURCES+ File.separator +fontFolderName).exists();

								// Fonts go under the project's custom font path; the existence
								// check runs before mkdirs and copy, so dropping a font already in
								// that folder copies and registers nothing.
								final String destFileName = ProjectConfig.getInstance().getProjectFullPath()+ File.separator +ProjectConfig.PATH_CUSTOM_FONT+ File.separator +fileName;
								final boolean isFileAlreadyExist = new File(destFileName).exists();							

								new File(ProjectConfig.getInstance().getProjectFullPath() + File.separator + ProjectConfig.PATH_CUSTOM_FONT).mkdirs();

								if(!isFileAlreadyExist)
								{
									ImageUtil.dirCopyWithoutChecking(selectedFile, new File(destFileName));
									CFontData font = FontConfig.LoadFont(destFileName);

									// A font is added to the active project only when it was newly
									// copied and FontConfig could load it.
									if(font != null)
										ProjectConfig.getInstance().getActiveProject().addCustomFont(font);																		
								}																	
							}
						}
						else if(ResourceImagePreviewFactory.ArrayContainsValidExt(ResourceImagePreviewFactory.lastSelectedFileExt) || (ResourceCollector.getUpdatedTypeName(ResourceImagePreviewFactory.lastSelectedFile.getAbsolutePath())).endsWith("Smart"))
						{
							{
								selectedFile = ResourceImagePreviewFactory.lastSelectedFile;
								// The type name from ResourceCollector picks which model is built;
								// names not matched below fall to the final branch and become a
								// plain ModelImage.
								typeName = ResourceCollector.getUpdatedTypeName(selectedFile.getAbsolutePath());

								if(typeName.equals("Image"))
								{										
									if((ProjectConfig.getInstance().getProjectFullPath()) != null){																			
										// Add file to project directory
										try { 													
											// The file is copied into the project's XML path
											// before the model is made; on IOException the drop
											// ends without adding anything. With no project path
											// the copy is skipped but the model is still added,
											// pointing at the source folder.
											ImageUtil.dirCopy(new File(selectedFile.getParent() + "/", selectedFile.getName()), new File(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML + selectedFile.getName()));
										} catch (IOException ex) { 
											System.out.println(ex.getMessage()); 
											return;
										}
									}	
									ModelImage objImage = new ModelImage(selectedFile.getParent() + File.separator, selectedFile.getName());
									objImage.setModelID();
									// Adding through the command stack keeps the change undoable;
									// the new model is then made the only selection and its edit
									// part marked selected.
									View.commandStack.execute(new AddComponentCommand(objImage));	
									View.getActiveComponents().deselectAll();
									View.getActiveComponents().select(objImage);
									objImage.getEditpart().setSelected(2);								
									System.out.println("Image");

								}
								else if(typeName.equals("WHand"))
								{										
									if((ProjectConfig.getInstance().getProjectFullPath()) != null){									
										// Add file to project directory
										try {													
											ImageUtil.dirCopy(new File(selectedFile.getParent() + "/", selectedFile.getName()), new File(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML + selectedFile.getName()));
										} catch (IOException ex) { 
											System.out.println(ex.getMessage()); 
											return;
										}
									}	
									ModelComponent objHands = new ModelHands(selectedFile.getParent() + File.separator, selectedFile.getName(), null);
									((ModelHands) objHands).setModelID();
									
									// Center the hands on the 360x360 preview
									org.eclipse.draw2d.geometry.Rectangle rect = objHands.getRectangle();
									// Worked example: a hand image 100 wide and 60 high gets x =
									// (360 − 100) / 2 = 130 and y = (360 − 60) / 2 = 150.
									rect.x = (360 - rect.width) / 2;
									rect.y = (360 - rect.height) / 2;
									((ModelHands) objHands).setRect(rect);
									View.commandStack.execute(new AddComponentCommand(objHands));									
									View.getActiveComponents().deselectAll();
									View.getActiveComponents().select(objHands);
									objHands.getEditpart().setSelected(2);									
									System.out.println("WHand");

								}
								else if(typeName.equals("BG"))
								{										
									if((ProjectConfig.getInstance().getProjectFullPath()) != null){																			
										// Add file to project directory
										try {													
											ImageUtil.dirCopy(new File(selectedFile.getParent() + "/", selectedFile.getName()), new File(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML + selectedFile.getName()));
										} catch (IOException ex) { 
											System.out.println(ex.getMessage()); 
											return;
										}
									}
									
									
									// Same copy, add and select sequence as for images, but the
									// model is a ModelBackground.
									ModelComponent objBG = new ModelBackground(selectedFile.getParent() + File.separator, selectedFile.getName());
									((ModelBackground) objBG).setModelID();
									View.commandStack.execute(new AddComponentCommand(objBG));								
									View.getActiveComponents().deselectAll();
									View.getActiveComponents().select(objBG);
									objBG.getEditpart().setSelected(2);									
									System.out.println("BG");

								}
								else if(typeName.equals("Index"))
								{
									if((ProjectConfig.getInstance().getProjectFullPath()) != null){																			
										// Add file to project directory
										try {													
											ImageUtil.dirCopy(new File(selectedFile.getParent() + "/", selectedFile.getName()), new File(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML + selectedFile.getName()));
										} catch (IOException ex) { 
											System.out.println(ex.getMessage()); 
											return;
										}
									}	
									System.out.println("Index");
									// Same sequence again, building a ModelIndex; the type name is
									// printed before the model is built.
									ModelIndex objIndex = new ModelIndex(selectedFile.getParent() + File.separator, selectedFile.getName());
									objIndex.setModelID();

									View.commandStack.execute(new AddComponentCommand(objIndex));
									
									View.getActiveComponents().deselectAll();
									View.getActiveComponents().select(objIndex);
									objIndex.getEditpart().setSelected(2);									

								}
								else if(typeName.equals("Smart"))
								{
									try
									{
										// For a Smart item the selected path is a folder; each
										// regular file in it becomes one frame of a new
										// ModelAnimation.
										File mFolder = new File(selectedFile.getPath());
										File mImageList[] = mFolder.listFiles(); 											

										ModelAnimation mAnimation = new ModelAnimation();
										mAnimation.setModelID();
										// The index i counts every entry, directories included, so
										// frame conditions follow listing positions: files at
										// positions 0 and 2 with a directory at 1 get ranges (0,1)
										// and (2,3). File.listFiles gives no ordering guarantee,
										// so frame order follows whatever order it returns.
										for(int i = 0; i < mImageList.length; i++){
											if (mImageList[i].isFile()) {
												
												try {													
													// Each frame file is copied into the project's XML
													// path; a failed copy ends the drop before the
													// animation is added.
													ImageUtil.dirCopy(new File(mImageList[i].getParent() + File.separator, mImageList[i].getName()), new File(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML + mImageList[i].getName()));
												} catch (IOException ex) { 
													System.out.println(ex.getMessage()); 
													return;
												}
												
												String itemPath = mImageList[i].getParent() + File.separator;
												String itemName = mImageList[i].getName();
												String itemType = ResourceCollector.getUpdatedTypeName(mImageList[i].getAbsolutePath());
												System.out.println("Path: " + itemPath + "  Name: " + itemName + "   Type: " + itemType);
												ModelImage mImage = new ModelImage(itemPath, itemName);
												mAnimation.getImageList().add(mImage);
												mImage.condition.deleteAll();
												// Each frame's condition list is cleared and given
												// the single range i to i+1.
												mImage.condition.addItem(i, i+1);
											}else if(mImageList[i].isDirectory()){
												System.out.println("Directory " + mImageList[i].getName());
											}
										}
										
										// The animation takes its size from the first image in the
										// list, placed at 0,0. A folder without files adds nothing.
										if (mAnimation.getImageList().isEmpty())
											return;
										// The animation's rectangle starts at 0,0 with the first
										// frame's pixel size, e.g. a 120×80 first frame gives (0,
										// 0, 120, 80).
										org.eclipse.swt.graphics.Rectangle rect = ((ModelImage)mAnimation.getImageList().get(0)).image.getBounds();
										mAnimation.setRect(new org.eclipse.draw2d.geometry.Rectangle(0, 0, rect.width, rect.height));
										View.commandStack.execute(new AddComponentCommand(mAnimation));
										View.getActiveComponents().deselectAll();
										View.getActiveComponents().select(mAnimation);
									} catch(Error e) {}
																			
									System.out.println("Smart");
								}
								else
								{
									if((ProjectConfig.getInstance().getProjectFullPath()) != null){																			
										// Add file to project directory
										try {													
											ImageUtil.dirCopy(new File(selectedFile.getParent() + "/", selectedFile.getName()), new File(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML + selectedFile.getName()));
										} catch (IOException ex) { 
											System.out.println(ex.getMessage()); 
											return;
										}
									}				

									// Fallback for unmatched type names: the same copy, add and
									// select sequence with a plain ModelImage.
									ModelImage objDefault = new ModelImage(selectedFile.getParent() + File.separator, selectedFile.getName());
									objDefault.setModelID();
									View.commandStack.execute(new AddComponentCommand(objDefault));	
									View.getActiveComponents().deselectAll();
									View.getActiveComponents().select(objDefault);
									objDefault.getEditpart().setSelected(2);									
									System.out.println("matched none. added with default type");
								}
							}
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		});
		
	}

	/**
	 * Replaces the title bar text set to "No project" in the constructor.
	 */
	public void setTitle(String title){
		titleBar.setText(title);
	}
	
	/**
	 * Toggles the component list, swapping the arrow image and the colours of the label and title
	 * bar between the two states. The smart bar is then resized: with the list shown it starts at
	 * x 120 and is WIDTH − 120 wide, otherwise it spans the full viewer width. The same rule
	 * appears in setBounds() and showSmartComponent.
	 */
	public void showHideComponent(){
		System.out.println("Clicked isOpen: " + isOpen);
		if(isOpen)
		{
			isOpen = false;
			
			lblArrow.setImage(Util.getPluginImage("btn_arrow_open.png"));
			compComponents.setVisible(false);
			lblComponent.setForeground(new Color(null, 181, 182, 182));
			titleBar.setForeground(ApplicationUX.COLOR_WHITE);
		}
		else
		{
			isOpen = true;
			
			lblArrow.setImage(Util.getPluginImage("btn_arrow_close.png"));
			compComponents.setVisible(true);		
			lblComponent.setForeground(new Color(null, 255, 255, 255));
			titleBar.setForeground(new Color(null, 165, 165, 165));
		}
		
		if(compSmart != null)
		{
			if(compComponents.isVisible())
				compSmart.setBounds(new org.eclipse.swt.graphics.Rectangle(120,0,WIDTH-120,30));
			else
				compSmart.setBounds(new org.eclipse.swt.graphics.Rectangle(0,0,GRAPHICAL_VIEWER_WIDTH,30));
		}		
	}
	
	/**
	 * Re-reads the preview geometry from ApplicationUX into the static fields and lays out every
	 * child. Call it after ApplicationUX changes its window values; the viewer and filter overlay
	 * depend on the height derived here.
	 */
	public void setBounds(){
		
		X = ApplicationUX.WINDOW_PREVIEW_X;
		WIDTH = ApplicationUX.WINDOW_PREVIEW_WIDTH;	
		HEIGHT = ApplicationUX.WINDOW_PREVIEW_HEIGHT;
		
		GRAPHICAL_VIEWER_WIDTH = WIDTH;
		GRAPHICAL_VIEWER_HEIGHT = HEIGHT-GRAPHICAL_VIEWER_Y-26;
		
		View.graphicalViewer.getControl().setBounds(GRAPHICAL_VIEWER_X,GRAPHICAL_VIEWER_Y,GRAPHICAL_VIEWER_WIDTH,GRAPHICAL_VIEWER_HEIGHT);
		compFilterGef.setBounds(GRAPHICAL_VIEWER_X,GRAPHICAL_VIEWER_Y,GRAPHICAL_VIEWER_WIDTH,GRAPHICAL_VIEWER_HEIGHT);
		// Keeps the overlay above the viewer after both are resized.
		compFilterGef.moveAbove(View.graphicalViewer.getControl());
		
		if(compSmart != null)
		{
			if(compComponents.isVisible())
				compSmart.setBounds(new org.eclipse.swt.graphics.Rectangle(120,0,WIDTH-120,30));
			else
				compSmart.setBounds(new org.eclipse.swt.graphics.Rectangle(0,0,GRAPHICAL_VIEWER_WIDTH,30));
		}
		
		// Set height of Components list
		if(663 > GRAPHICAL_VIEWER_HEIGHT)
		{
			// The list's height is capped at 663: with a viewer height of 500 the list gets 500
			// plus the footer height, and with 700 it gets 663. Its content height stays 663 in
			// both cases.
			compComponents.setBounds(4, 30, 120, GRAPHICAL_VIEWER_HEIGHT+compPreviewScale.getBounds().height);
		}
		else
		{
			compComponents.setBounds(4, 30, 120, 663);
		}
		compComponents.setContentHeight(663);
		
		// The footer lays itself out after the viewer height is updated; the title bar and the
		// panel are then resized last to the new width.
		compPreviewScale.setBounds();
		titleBar.setBounds(0,0,WIDTH,30);
		
		this.setBounds(X, Y, WIDTH, HEIGHT);
	}	
	
	/**
	 * Stores the component and sets its showSmartComponent flag before filling and showing the
	 * bar, then sizes the bar by the same list-visibility rule as showHideComponent and raises it
	 * above View.compPreview.
	 */
	public void showSmartComponent(ModelComponent obj){
		
		this.obj = obj;
		obj.showSmartComponent = true;
		
		if(compComponents.isVisible())
			compSmart.setBounds(new org.eclipse.swt.graphics.Rectangle(120,0,WIDTH-120,30));
		else
			compSmart.setBounds(new org.eclipse.swt.graphics.Rectangle(0,0,GRAPHICAL_VIEWER_WIDTH,30));
		
		compSmart.setComponent(obj);
		compSmart.setVisible(true);
		compSmart.moveAbove(View.compPreview);
	}
	
	/**
	 * The bar only becomes visible through showSmartComponent, which sets obj, so a visible bar
	 * always has a component whose flag is cleared here.
	 */
	public void hideSmartComponent(){
		if(compSmart != null)
		if(compSmart.isVisible()){
			obj.showSmartComponent = false;
			compSmart.setVisible(false);
		}
	}
	
	/**
	 * Ambient mode swaps in View's ambient component set and disables the complications and
	 * animation items; normal mode restores the normal set and enables them again.
	 */
	public void setMode(PreviewMode _mode)
	{
		mode = _mode;
		if(mode == PreviewMode.AMBIENT_MODE)
		{
			View.setActiveComponents(View.getAmbientComponents());
			compComponents.setEnabled(CompositeComponents.ITEM_COMPLICATIONS, false);
			compComponents.setEnabled(CompositeComponents.ITEM_ANIMATION , false);
		}
		else
		{
			View.setActiveComponents(View.getNormalComponents());
			compComponents.setEnabled(CompositeComponents.ITEM_COMPLICATIONS, true);
			compComponents.setEnabled(CompositeComponents.ITEM_ANIMATION , true);
		}
		// The viewer is given the new set, then three property events are fired on it for the
		// preview, properties and layer refreshes; the set has to be active before they fire.
		View.graphicalViewer.setContents(View.getActiveComponents());
		
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", null, null);
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", null, null);
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_LAYER", null, null);
	}
	
	public PreviewMode getMode()
	{
		return mode;
	}	
}
