/*
 * Floating properties panel that shows editing sections for the single selected model and rebuilds
 * them whenever an "UPDATE_PROPERTIES" event arrives. propertyChange clears the panel for
 * multi-selection or unknown models, and otherwise positions the header and scroll area depending
 * on whether the model is a button. It then calls showProperty, which picks sections by the
 * model's exact class and stacks them top to bottom through attachPropertiesComposite using the
 * shared nextY cursor. Per-type flags let repeated updates for the same type keep the current
 * sections instead of hiding everything first. Dragging the title bar past its edges switches the
 * application's preview layout case.
 */
package brabevo.composites.properites;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.common.ApplicationUX.LayoutCase;
import brabevo.composites.preview.CompositePreview;
import brabevo.customwidgets.MovableTitleBar;
import brabevo.customwidgets.ScrollableComposite;
import brabevo.customwidgets.ShadowedLabel;
import brabevo.customwidgets.WCombo;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelBackground;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelDigitalclock;
import brabevo.gef.models.ModelHands;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelIndex;
import brabevo.gef.models.ModelPivot;
import brabevo.gef.models.ModelText;
import brabevo.utils.NinePatch;
import brabevo.utils.Util;

/**
 * The Normal/Action tab strip, the header and the section stack share one model reference, obj,
 * which the tab and Enter handlers re-post in their own update events.
 */
public class CompositeProperties extends Composite implements PropertyChangeListener{
	
	public static enum TabState{
		NORMAL, PRESS, ACTION,
	}
	
	/**
	 * X and HEIGHT are mutable statics that the no-argument setBounds refreshes from
	 * ApplicationUX, so every instance reads the same values.
	 */
	public static int X = ApplicationUX.WINDOW_PROPERITIES_X; 
	public static final int Y = 67;
	public static final int WIDTH = 290;
	public static int HEIGHT = ApplicationUX.WINDOW_PROPERITIES_HEIGHT;
	
	public static final int WINDOW_PROPERTIES_ITEMS_X = 0;
	public static final int WINDOW_PROPERTIES_ITEMS_Y = 71;
	public static final int WINDOW_PROPERTIES_ITEMS_WIDTH = 290;
	/**
	 * The item area sits below the 70-pixel header and a 1-pixel separator; for example, a HEIGHT
	 * of 800 leaves 729 pixels for the scroll area.
	 */
	public static int WINDOW_PROPERTIES_ITEMS_HEIGHT = HEIGHT - 70 - 1;
	
	
	/**
	 * Model whose sections are showing; set last in showProperty, reset to null by dettachAll, and
	 * null while the panel is empty or a pivot is selected.
	 */
	public ModelComponent obj = null;
	
	MovableTitleBar titleBar;
	Composite compButton;
	CompositePropertiesHead compPropertiesHead;
	public ScrollableComposite compPropertiesItems;
	CompositeDrawerPopup compDrawerPopup;
	
	/**
	 * Chooses between the property sections and the action setting for button models; the handlers
	 * here only ever assign NORMAL or ACTION.
	 */
	TabState tabState = TabState.NORMAL;
	ShadowedLabel lblNormal;
	ShadowedLabel lblAction;
	
	/**
	 * True between mouse-down and mouse-up on the title bar; the move listener switches layouts
	 * only while it is set.
	 */
	boolean mouseDown = false;
	
	//global
	CompositeDimensions compDimensions;
	CompositePlacement compPlacement;
	CompositeRotate compRotate;
	CompositeAppearance compAppearance;
	CompositeAppearance2 compAppearance2;
	CompositeAppearance3 compAppearance3;
	/**
	 * These two are static, so each new CompositeProperties overwrites the sections any earlier
	 * instance created.
	 */
	public static CompositeRotateMovement compRotateMovement;
	public static CompositeDigitalclockType compDigitalclockType;
	CompositeActionSetting compActionSetting;
	
	//model text
	CompositeTextData compTextData;
	CompositeDigitalClockAppearance compDigitalClockAppearance;
	CompositeTextAppearance compTextAppearance;
	//model index
	CompositeIndexSetting compositeIndexSetting;
	//model image
	CompositeImageData compImageData;
	
	//ambient
	CompositeAmbientColor compAmbientColor;
	CompositeAmbientDigitalclockAppearance compAmbientDigitalclockAppearance;
		
	/**
	 * At most one flag is true at a time: dettachAll clears them all, and showProperty sets only
	 * the one for the type it just attached.
	 */
	boolean propertyModelImage		 			= false;
	boolean propertyModelBacground 				= false;
	boolean propertyModelIndex 					= false;
	boolean propertyModelHands 					= false;
	boolean propertyModelDigitalClock 			= false;
	
	boolean propertyModelText 					= false;
	boolean propertyModelComponent				= false;
	boolean propertyModelAnimation 				= false;
		
	/**
	 * Vertical cursor for stacking sections; reset to 0 per showProperty call, and its final value
	 * becomes the scroll content height.
	 */
	int nextY;
	
	final Color COLOR_TAB_NORMAL	= new Color(null, 55, 58, 60);
	final Color COLOR_TAB_SELECTED	= new Color(null, 94, 100, 102);
	final Color COLOR_TEXT_NORMAL	= new Color(null, 112, 113, 115);
	final Color COLOR_TEXT_SELECTED	= new Color(null, 255, 255, 255);
	
	public CompositeProperties(Composite parent, int style) {
		super(parent, style);
		// Listens on the normal components' listener object, while the handlers below fire on
		// whichever component set is active.
		View.normalComponents.listeners.addPropertyChangeListener("UPDATE_PROPERTIES", this);
		
		setBounds(X, Y, WIDTH, HEIGHT);
		
		titleBar = new MovableTitleBar(this, SWT.NONE, false);
		titleBar.setFont(ApplicationUX.FONT_DEFAULT_11_REGULAR);
		titleBar.setText("    "+"Properties");
		titleBar.setForeground(ApplicationUX.COLOR_WHITE);
		titleBar.setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		titleBar.setBounds(0, 0, WIDTH, 30);
		titleBar.addMouseMoveListener(new MouseMoveListener() {

			@Override
			public void mouseMove(MouseEvent e) {
				// e.x is relative to the title bar. Each layout case crosses into another only
				// past a specific edge: ONE goes to TWO beyond WIDTH and to THREE below WIDTH -
				// CompositePreview.WIDTH; TWO returns to ONE below 0; THREE returns beyond the
				// preview width; FOUR goes to SIX; FIVE goes to SIX; SIX goes to FIVE or FOUR.
				if(mouseDown){
					
					if(ApplicationUX.LAYOUT_CASE == LayoutCase.ONE){
						
						if(e.x > WIDTH){
							ApplicationUX.changePreviewLocation(LayoutCase.TWO);
						} else if(e.x < WIDTH - CompositePreview.WIDTH){
							ApplicationUX.changePreviewLocation(LayoutCase.THREE);
						}
						
					} else if(ApplicationUX.LAYOUT_CASE == LayoutCase.TWO){
						
						if(e.x < 0){
							ApplicationUX.changePreviewLocation(LayoutCase.ONE);
						}
						
					} else if(ApplicationUX.LAYOUT_CASE == LayoutCase.THREE){
						
						if(e.x > CompositePreview.WIDTH){
							ApplicationUX.changePreviewLocation(LayoutCase.ONE);
						}
						
					} else if(ApplicationUX.LAYOUT_CASE == LayoutCase.FOUR){
						
						if(e.x > WIDTH){
							ApplicationUX.changePreviewLocation(LayoutCase.SIX);
						}
						
					} else if(ApplicationUX.LAYOUT_CASE == LayoutCase.FIVE){
						
						if(e.x < WIDTH - CompositePreview.WIDTH){
							ApplicationUX.changePreviewLocation(LayoutCase.SIX);
						} 
							
					} else if(ApplicationUX.LAYOUT_CASE == LayoutCase.SIX){
						
						if(e.x > CompositePreview.WIDTH){
							ApplicationUX.changePreviewLocation(LayoutCase.FIVE);
						} else if(e.x < 0){
							ApplicationUX.changePreviewLocation(LayoutCase.FOUR);
						}
					}
				}
			}
		});
		
		titleBar.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				mouseDown = true;
			}
			public void mouseUp(MouseEvent e) {
				mouseDown = false;
			}
		});
		
		// Raised above the title bar in z-order and right-aligned directly beneath it at y 30.
		compDrawerPopup = new CompositeDrawerPopup(this, SWT.NONE);
		compDrawerPopup.moveAbove(titleBar);
		compDrawerPopup.setLocation(WIDTH - compDrawerPopup.getBounds().width, 30);
		
		Label lblOptionOpen = new Label(titleBar, SWT.NONE);
		lblOptionOpen.setImage(Util.getPluginImage("icn_option_open.png"));
		lblOptionOpen.setBounds(258, 13, 7, 7);
		
		Label label = new Label(titleBar, SWT.NONE);
		label.setImage(Util.getPluginImage("icn_drawer.png"));
		label.setBounds(266, 10, 12, 12);
		label.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseUp(MouseEvent e) {
				
				// The drawer popup opens only when the scroll content has height, so an empty
				// panel, whose height dettachAll sets to 0, opens nothing.
				if(compPropertiesItems.getContent().getBounds().height > 0){
					compDrawerPopup.show();
				}
			}
		});
		
		// Tab strip occupying the 27 pixels below the title bar; it stays hidden until
		// propertyChange shows a button model.
		compButton = new Composite(this, SWT.NONE);
		compButton.setBounds(0, 30, 290, 27);
		compButton.setBackground(new Color(null, 46, 46, 46));
		compButton.setVisible(false);
		
		lblNormal = new ShadowedLabel(compButton, SWT.NONE);
		lblNormal.setBounds(0, 1, 145, 26);
		lblNormal.setText("Normal");
		lblNormal.setAlignment(SWT.CENTER);
		lblNormal.setForeground(COLOR_TEXT_SELECTED);
		lblNormal.setBackground(COLOR_TAB_SELECTED);
		lblNormal.setShadowLocation(0, 1);
		
		lblNormal.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				
				lblNormal.setForeground(COLOR_TEXT_SELECTED);
				lblNormal.setBackground(COLOR_TAB_SELECTED);
				
				lblAction.setForeground(COLOR_TEXT_NORMAL);
				lblAction.setBackground(COLOR_TAB_NORMAL);
				
				// The true new value makes propertyChange detach all sections, so the panel
				// rebuilds for the newly chosen tab instead of keeping the other tab's sections.
				tabState = TabState.NORMAL;
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", CompositeProperties.this.obj, true);
			}
		});
		
		lblAction = new ShadowedLabel(compButton, SWT.NONE);
		lblAction.setBounds(145, 1, 145, 26);
		lblAction.setText("Action");
		lblAction.setAlignment(SWT.CENTER);
		lblAction.setForeground(COLOR_TEXT_NORMAL);
		lblAction.setBackground(COLOR_TAB_NORMAL);
		lblAction.setShadowLocation(0, 1);
		
		lblAction.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				
				lblNormal.setForeground(COLOR_TEXT_NORMAL);
				lblNormal.setBackground(COLOR_TAB_NORMAL);
				
				lblAction.setForeground(COLOR_TEXT_SELECTED);
				lblAction.setBackground(COLOR_TAB_SELECTED);
				
				// Same recolor-and-rebuild flow as the Normal tab, but showProperty will then
				// attach only the action setting for button models.
				tabState = TabState.ACTION;
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", CompositeProperties.this.obj, true);
			}
		});
		
		compPropertiesHead = new CompositePropertiesHead(this, SWT.NONE);
		compPropertiesHead.setBounds(0, 0, 290, 70);
		
		compPropertiesHead.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				
				// Enter commits the typed text as the model ID, when a model is shown: a selected
				// pivot shows none. The null new value refreshes the panel without detaching, and
				// focus then leaves the field.
				if((e.character == '\r' || e.character == '\n') && CompositeProperties.this.obj != null){
					CompositeProperties.this.obj.setModelID(CompositeProperties.this.compPropertiesHead.getText());
					View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", CompositeProperties.this.obj, null);
					getParent().setFocus();
				}
			}
		});
		
		// One-pixel line at y 70, between the 70-pixel header and the item area that starts at y
		// 71.
		final Label lblSeperator = new Label(this, SWT.NONE);
		lblSeperator.setBounds(0, 70, WIDTH, 1);
		lblSeperator.setBackground(ApplicationUX.COLOR_BG_MAIN_9);
		
		compPropertiesItems = new ScrollableComposite(this, SWT.V_SCROLL);
		compPropertiesItems.setScrollImage(new NinePatch(Util.getPluginImage("icn_properties_scroll.9.png").getImageData(),  new Rectangle(4, 4, 2, 2)));
		compPropertiesItems.setBounds(WINDOW_PROPERTIES_ITEMS_X, WINDOW_PROPERTIES_ITEMS_Y, WINDOW_PROPERTIES_ITEMS_WIDTH, WINDOW_PROPERTIES_ITEMS_HEIGHT);
		compPropertiesItems.setBackground(new Color(null, 35, 35, 37));
		compPropertiesItems.getContent().setBackground(ApplicationUX.COLOR_BG_MAIN_2);
		
		
		//global
		compDimensions 			= new CompositeDimensions(		compPropertiesItems.getContent(), SWT.NONE);
		compPlacement 			= new CompositePlacement(		compPropertiesItems.getContent(), SWT.NONE);
		compRotate 				= new CompositeRotate(			compPropertiesItems.getContent(), SWT.NONE);
		compAppearance 			= new CompositeAppearance(		compPropertiesItems.getContent(), SWT.NONE);
		compAppearance2			= new CompositeAppearance2(		compPropertiesItems.getContent(), SWT.NONE);
		compAppearance3			= new CompositeAppearance3(		compPropertiesItems.getContent(), SWT.NONE);
		compRotateMovement		= new CompositeRotateMovement(	compPropertiesItems.getContent(), SWT.NONE);
		compActionSetting		= new CompositeActionSetting(	compPropertiesItems.getContent(), SWT.NONE);
		
		compDigitalclockType	= new CompositeDigitalclockType(compPropertiesItems.getContent(), SWT.NONE);
		
		//model text
		compTextData 			= new CompositeTextData(compPropertiesItems.getContent(), SWT.NONE);
		compDigitalClockAppearance = new CompositeDigitalClockAppearance(compPropertiesItems.getContent(), SWT.NONE);
		compTextAppearance 		= new CompositeTextAppearance(compPropertiesItems.getContent(), SWT.NONE);
		//model index
		compositeIndexSetting 	= new CompositeIndexSetting(compPropertiesItems.getContent(), SWT.NONE);
		//model image
		compImageData 			= new CompositeImageData(compPropertiesItems.getContent(), SWT.NONE);
		
		//ambient
		compAmbientColor = new CompositeAmbientColor(compPropertiesItems.getContent(), SWT.NONE);
		compAmbientDigitalclockAppearance = new CompositeAmbientDigitalclockAppearance(compPropertiesItems.getContent(), SWT.NONE);
		
		// Clicking empty space anywhere in the item area moves keyboard focus to the scroll
		// composite; text and combo children are skipped so they keep their own focus behavior.
		addMouseClickListener(compPropertiesItems, new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				compPropertiesItems.forceFocus();
			}
		});
		
		// Must run after all sections exist, because it calls setVisible on each one; it starts
		// the panel empty with no model.
		dettachAll();
	}
	
	/**
	 * Re-applies the window geometry from ApplicationUX and returns early when neither X nor
	 * HEIGHT changed, so repeated calls do no relayout.
	 */
	public void setBounds(){
		if( X == ApplicationUX.WINDOW_PROPERITIES_X && HEIGHT == ApplicationUX.WINDOW_PROPERITIES_HEIGHT ) return;
		
		X = ApplicationUX.WINDOW_PROPERITIES_X;
		HEIGHT = ApplicationUX.WINDOW_PROPERITIES_HEIGHT;
		
		setBounds(X, Y, WIDTH, HEIGHT);
		
		// The item height is recomputed from the new HEIGHT with the same 70 + 1 offset used in
		// the static initializer.
		WINDOW_PROPERTIES_ITEMS_HEIGHT = HEIGHT - 70 - 1;
		compPropertiesItems.setBounds(
				WINDOW_PROPERTIES_ITEMS_X, 
				WINDOW_PROPERTIES_ITEMS_Y, 
				WINDOW_PROPERTIES_ITEMS_WIDTH, 
				WINDOW_PROPERTIES_ITEMS_HEIGHT);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// The old value carries the model; the new value is either Boolean true, which forces a
		// full detach, or null, which refreshes in place.
		if( event.getPropertyName() == "UPDATE_PROPERTIES" ) {
			
			ModelComponent obj = null;
			obj = (ModelComponent) event.getOldValue();
			
			//multiselect action
			if(View.getActiveComponents().getSelectList().size() > 1 || 
					!View.getActiveComponents().objList.contains(obj) || !View.getActiveComponents().getSelectList().contains(obj) ){
				// More than one selected model, or a model missing from the object list or the
				// selection, empties the panel and resets the header and items to their non-button
				// positions.
				compPropertiesHead.setModel(null);
				compDrawerPopup.item.setSelect(false);
				compButton.setVisible(false);
				compPropertiesHead.setLocation(0, 0);
				compPropertiesItems.setLocation(0,  71);
				dettachAll();
				return;
			}
			
			// Without this detach, sections from the previous state of the same model type would
			// stay visible next to the new ones.
			if(event.getNewValue() != null && (boolean) event.getNewValue() == true ){
				dettachAll();
			}
			
			if(obj != null){
				
				// Button models show the tab strip, which pushes the item area down 27 pixels: 71
				// + 27 = 98.
				if(obj.isButton()){
					compDrawerPopup.item.setSelect(true);
					compButton.setVisible(true);
					compPropertiesHead.setLocation(0, 27);
					compPropertiesHead.setModel(obj);
					compPropertiesItems.setLocation(0, 98);
					showProperty(obj);
				} else {
					compDrawerPopup.item.setSelect(false);
					compButton.setVisible(false);
					compPropertiesHead.setLocation(0, 0);
					compPropertiesHead.setModel(obj);
					compPropertiesItems.setLocation(0, 71);
					showProperty(obj);
				}
				
			} else {
				// A null model clears the panel the same way as the multi-selection branch.
				compPropertiesHead.setModel(null);
				compDrawerPopup.item.setSelect(false);
				compButton.setVisible(false);
				compPropertiesHead.setLocation(0, 0);
				compPropertiesItems.setLocation(0,  71);
				dettachAll();
			}
		}
	}
	
	private void showProperty(ModelComponent obj){
		// Pivots return before any section is attached and before obj or the content height is
		// updated.
		nextY = 0;
		
		if( obj instanceof ModelPivot ) return;
		
		// getClass() equality matches exact classes only, so a subclass of any model listed here
		// falls through to the unsupported-type branch.
		if( obj.getClass() == ModelBackground.class ){
			// Hiding everything only when switching type keeps the open sections in place while
			// the same kind of model is edited repeatedly.
			if( !propertyModelBacground ) dettachAll();
			
			compPropertiesHead.setText(obj.Model_ID);
			
			// The action tab only matters for button models; a non-button model shows the normal
			// sections even when tabState is ACTION.
			if(tabState == TabState.ACTION && obj.isButton()){
				attachPropertiesComposite(compActionSetting, obj);
			} else {
				
				attachPropertiesComposite(compRotate, obj);
				attachPropertiesComposite(compAppearance3, obj);
			}
			
			propertyModelBacground = true;
		} else if( obj.getClass() == ModelIndex.class ){
			if( !propertyModelIndex ) dettachAll();
			
			compPropertiesHead.setText(obj.Model_ID);
			
			if(tabState == TabState.ACTION && obj.isButton()){
				attachPropertiesComposite(compActionSetting, obj);
			} else {
				
				attachPropertiesComposite(compDimensions, obj);
				attachPropertiesComposite(compPlacement, obj);
				attachPropertiesComposite(compRotate, obj);
				attachPropertiesComposite(compositeIndexSetting, obj);
				
				// Which component set is active decides whether the ambient color section or the
				// normal appearance section is added last.
				if(View.getActiveComponents() == View.getAmbientComponents()){
					attachPropertiesComposite(compAmbientColor, obj);
				}
				
				if(View.getActiveComponents() == View.getNormalComponents()){
					attachPropertiesComposite(compAppearance3, obj);
				}
			}
			
				
			propertyModelIndex = true;
		} else if( obj.getClass() == ModelHands.class ){
			if( !propertyModelHands ) dettachAll();
			
			compPropertiesHead.setText(obj.Model_ID);
			
			if(tabState == TabState.ACTION && obj.isButton()){
				attachPropertiesComposite(compActionSetting, obj);
			} else {
				attachPropertiesComposite(compDimensions, obj);
				attachPropertiesComposite(compPlacement, obj);
				attachPropertiesComposite(compRotate, obj);
				attachPropertiesComposite(compRotateMovement, obj);
				
				if(View.getActiveComponents() == View.getAmbientComponents()){
					attachPropertiesComposite(compAmbientColor, obj);
				}
				
				if(View.getActiveComponents() == View.getNormalComponents()){
					attachPropertiesComposite(compAppearance3, obj);
				}
				
			}
			propertyModelHands = true;
		} else if( obj.getClass() == ModelDigitalclock.class ){
			if( !propertyModelDigitalClock ) dettachAll();
			
			compPropertiesHead.setText(obj.Model_ID);
			
			if(tabState == TabState.ACTION && obj.isButton()){
				attachPropertiesComposite(compActionSetting, obj);
			} else {
				attachPropertiesComposite(compDimensions, obj);
				attachPropertiesComposite(compPlacement, obj);
				attachPropertiesComposite(compRotate, obj);
				attachPropertiesComposite(compDigitalclockType, obj);
				// Digital clocks also choose their appearance section by active set: the ambient
				// variant in ambient mode, the regular one in normal mode.
				if(View.getActiveComponents() == View.getAmbientComponents()){
					attachPropertiesComposite(compAmbientDigitalclockAppearance, obj);
				}
				
				if(View.getActiveComponents() == View.getNormalComponents()){
					attachPropertiesComposite(compDigitalClockAppearance, obj);
				}			}
			
			
			propertyModelDigitalClock = true;
		} else if( obj.getClass() == ModelText.class ){
			if( !propertyModelText ) dettachAll();
			
			compPropertiesHead.setText(obj.Model_ID);
			
			if(tabState == TabState.ACTION && obj.isButton()){
				attachPropertiesComposite(compActionSetting, obj);
			} else {
				
				attachPropertiesComposite(compDimensions, obj);
				attachPropertiesComposite(compPlacement, obj);
				attachPropertiesComposite(compRotate, obj);
				attachPropertiesComposite(compTextData, obj);
				attachPropertiesComposite(compTextAppearance, obj);
			}
			
			propertyModelText = true;
		} else if( obj.getClass() == ModelImage.class ){
			if( !propertyModelImage ) dettachAll();
			
			compPropertiesHead.setText(obj.Model_ID);
			
			if(tabState == TabState.ACTION && obj.isButton()){
				attachPropertiesComposite(compActionSetting, obj);
			} else {
			
				// Images inside an animation skip dimensions and placement, so the rotate section
				// stacks at y 0.
				if(!(obj.getParent() instanceof ModelAnimation)){
					attachPropertiesComposite(compDimensions, obj);
					attachPropertiesComposite(compPlacement, obj);
				}
				attachPropertiesComposite(compRotate, obj);
				
				attachPropertiesComposite(compAppearance3, obj);
			}
			
			propertyModelImage = true;
		} else if( obj.getClass() == ModelComponent.class ){
			
			if( !propertyModelComponent ) dettachAll();
			
			// Plain components have no ID to show, and this branch ignores the tab state and
			// button flag.
			compPropertiesHead.setText("");
			attachPropertiesComposite(compDimensions, obj);
			attachPropertiesComposite(compPlacement, obj);
			attachPropertiesComposite(compAppearance, obj);
			
			propertyModelComponent = true;
		} else if( obj.getClass() == ModelAnimation.class ){
			if( !propertyModelAnimation ) dettachAll();
			
			// An animation gets its ID assigned lazily the first time its properties are shown.
			if(((ModelAnimation)obj).Model_ID == null) ((ModelAnimation)obj).setModelID();
			compPropertiesHead.setText(((ModelAnimation)obj).Model_ID);
			
			attachPropertiesComposite(compDimensions, obj);
			attachPropertiesComposite(compPlacement, obj);
			attachPropertiesComposite(compRotate, obj);
			attachPropertiesComposite(compAppearance, obj);
			
			propertyModelAnimation = true;
		} else {
			// Unsupported types still reach the lines below, which set the content height to 0 and
			// record the model as obj.
			System.out.println("showProperty : not supported type");
		}
		// For example, five collapsed text sections give 5 × (28 + 1) = 145 pixels of scroll
		// content.
		compPropertiesItems.setContentHeight(nextY);
		this.obj = obj;
	}
	
	/**
	 * Resets everything showProperty builds: the model reference, all type flags, every section's
	 * visibility, the header text and the content height.
	 */
	private void dettachAll(){
		obj = null;
		
		propertyModelImage	 					= false;
		propertyModelBacground 					= false;
		propertyModelIndex 						= false;
		propertyModelHands 						= false;
		propertyModelDigitalClock 				= false;
		propertyModelText 						= false;
		propertyModelComponent					= false;
		propertyModelAnimation 					= false;
		
		compDimensions.setVisible(false);
		compPlacement.setVisible(false);
		compRotate.setVisible(false);
		compRotateMovement.setVisible(false);
		compDigitalclockType.setVisible(false);
		compTextData.setVisible(false);
		compDigitalClockAppearance.setVisible(false);
		compTextAppearance.setVisible(false);
		compAppearance.setVisible(false);
		compAppearance2.setVisible(false);
		compAppearance3.setVisible(false);
		compositeIndexSetting.setVisible(false);
		compImageData.setVisible(false);
		compActionSetting.setVisible(false);
		
		compAmbientColor.setVisible(false);
		compAmbientDigitalclockAppearance.setVisible(false);
		
		compPropertiesHead.setText("");
		
		compPropertiesItems.setContentHeight(0);
	}
	
	/**
	 * Call order sets the vertical order, because each section is placed at the current nextY,
	 * which then moves past it.
	 */
	private void attachPropertiesComposite(PropertiesComposite composite, ModelComponent obj){
		composite.setVisible(true);
		composite.setComponent(obj);
		composite.setLocation(0, nextY);
		
		// Expanded sections take their full HEIGHT, collapsed ones take 28 pixels, and a 1-pixel
		// gap always follows.
		if( composite.showBody ) {
			nextY += composite.HEIGHT;
		} else {
			nextY += 28;
		}
		nextY += 1;
	}
	
	/**
	 * Installs the listener on the control and recursively on the children it has at this moment;
	 * StyledText, WCombo and CCombo children, along with everything below them, are skipped.
	 */
	private void addMouseClickListener(Control control, MouseListener listener) {
		control.addMouseListener(listener);
		
		if (control instanceof Composite) {
			for (Control c : ((Composite) control).getChildren()) {
				if(c instanceof StyledText) continue;
				if(c instanceof WCombo) continue;
				if(c instanceof CCombo) continue;
				
				addMouseClickListener(c, listener);
			}
		}
	}
		
}
