/*
 * Builds the editor's main window content and keeps the shared state that other classes reach
 * through static fields: the top-level container, the child panels, the GEF edit domain and
 * command stack, the component sets and the clipboards. The constructor creates the normal and run
 * component sets and registers this view for their property events. createPartControl then builds
 * the widgets and places the eight resize borders on every shell resize. propertyChange redraws
 * the preview, swaps the viewer contents while a run is active, or mirrors selection state into
 * the layers list. Most editor methods are no-ops, so the part never reports unsaved changes.
 */
package brabevo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

import brabevo.common.ApplicationUX;
import brabevo.composites.CompositeRun;
import brabevo.composites.CompositeSplitResizeBorder;
import brabevo.composites.conditionalline.CompositeConditionalLine;
import brabevo.composites.preview.CompositePreview;
import brabevo.composites.properites.CompositeProperties;
import brabevo.composites.resourcepreview.CompositeResourcePreview;
import brabevo.composites.titlebar.CompositeTitlebar;
import brabevo.composites.toolbar.CompositeToolbar;
import brabevo.customwidgets.ResizeBorder;
import brabevo.gef.BodyElement;
import brabevo.gef.ComponentData;
import brabevo.gef.ComponentDataAmbient;
import brabevo.gef.ComponentDataAmbientRun;
import brabevo.gef.ComponentDataAnimationMode;
import brabevo.gef.ComponentDataNormal;
import brabevo.gef.ComponentDataNormalRun;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelPivot;
import brabevo.handlers.file.NewProjectHandler;
import brabevo.update.UpdateChecker;
import brabevo.utils.Util;

/**
 * Implements IEditorPart only to be usable as a GEF edit domain owner; input, site and saving are
 * stubs.
 */
public class View extends ViewPart implements PropertyChangeListener, IEditorPart {
	public static final String ID = "brabevo.View";

	/**
	 * Width in pixels of each edge and corner grip placed by the shell resize listener.
	 */
	public static final int RESIZE_BORDER_THICKNESS = 4;

	/**
	 * Parent of every panel; other classes also use its Display to run code on the UI thread.
	 */
	public static Composite container;

	public static CompositeTitlebar  compTitlebar;
	public static CompositeToolbar   compToolbar;
	public static CompositePreview   compPreview;
	public static CompositeProperties    compProperties;
	public static CompositeResourcePreview    compResourcePreview;
	public static CompositeSplitResizeBorder compSplitResizeBorder;
	public static CompositeConditionalLine compConditionalLine;

	ResizeBorder resizeBorderN;
	ResizeBorder resizeBorderS;
	ResizeBorder resizeBorderE;
	ResizeBorder resizeBorderW;
	ResizeBorder resizeBorderNE;
	ResizeBorder resizeBorderSE;
	ResizeBorder resizeBorderSW;
	ResizeBorder resizeBorderNW;

	/**
	 * Filled once by loadTizenFonts when the part control is created; it stays empty when the font
	 * folder is missing.
	 */
	public static List<CFontData> tizenFontList = new ArrayList<CFontData>();
	
	public static boolean isCtrlKeyPressed = false;
	public static boolean isShiftKeyPressed = false;


	/**
	 * The ambient and animation-mode sets start null here and are assigned only through their
	 * setters.
	 */
	public View(){
		editDomain = new DefaultEditDomain( this );
		commandStack = editDomain.getCommandStack();


		normalComponents = new ComponentDataNormal();
		normalRunComponents = new ComponentDataNormalRun();
		ambientRunComponents = new ComponentDataAmbientRun();

		setActiveComponents(normalComponents);
		// Preview events come only from the normal set, run events from both run sets, and
		// selection changes only from the normal set.
		normalComponents.listeners.addPropertyChangeListener("UPDATE_PREVIEW", this);
		
		normalRunComponents.listeners.addPropertyChangeListener("UPDATE_RUN", this);
		ambientRunComponents.listeners.addPropertyChangeListener("UPDATE_RUN", this);
			
		normalComponents.listeners.addPropertyChangeListener("CHANGE_SELECTED_ITEM", this);
	}


	@Override
	public void createPartControl(Composite parent) {
		// Logging is configured from conf/log.conf under the base path before anything else logs.
		PropertyConfigurator.configure(ProjectConfig.getInstance().getBasePath() + File.separator + "conf" + File.separator + "log.conf");
		
		loadTizenFonts();

		// INHERIT_FORCE makes every child paint this dark background unless it sets its own.
		container = new Composite(parent, SWT.NONE);
		container.setFont(ApplicationUX.FONT_DEFAULT_9_REGULAR);
		container.setBackgroundMode(SWT.INHERIT_FORCE);
		container.setBackground(new Color(null, 35, 35, 37));

		// Corners are built before edges, each with the SWT direction flags it resizes toward.
		resizeBorderNW = new ResizeBorder(container, SWT.UP|SWT.LEFT);
		resizeBorderNE = new ResizeBorder(container, SWT.UP|SWT.RIGHT);
		resizeBorderSE = new ResizeBorder(container, SWT.DOWN|SWT.RIGHT);
		resizeBorderSW = new ResizeBorder(container, SWT.DOWN|SWT.LEFT);

		resizeBorderN = new ResizeBorder(container, SWT.UP);
		resizeBorderS = new ResizeBorder(container, SWT.DOWN);
		resizeBorderW = new ResizeBorder(container, SWT.LEFT);
		resizeBorderE = new ResizeBorder(container, SWT.RIGHT);

		compTitlebar   = new CompositeTitlebar(container, SWT.NONE);
		compToolbar    = new CompositeToolbar(container, SWT.NONE);
		compConditionalLine = new CompositeConditionalLine(container, SWT.NONE);
		compPreview    = new CompositePreview(container, 9);
		compProperties     = new CompositeProperties(container, SWT.NONE);
		compResourcePreview = new CompositeResourcePreview(container, SWT.NONE);
		compSplitResizeBorder = new CompositeSplitResizeBorder(container, SWT.NONE);

		// The first layout uses the current shell size, and UPDATE_LAYER is fired on the active
		// set with null old and new values.
		ApplicationUX.resizeWindow(Application.getMainShellBounds().width, Application.getMainShellBounds().height);
		getActiveComponents().getListener().firePropertyChange("UPDATE_LAYER", null, null);

		Application.getMainShell().addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event e) {
				if( Application.getMainShell().isDisposed() == true ){
					return;
				}

				// For an 800x600 shell the corners are 4x4 at x 0 or 796 and y 0 or 596; the top
				// edge starts at x 4 with width 792, and the side edges start at y 4 with height
				// 592.
				Rectangle shellRect = Application.getMainShellBounds();
				resizeBorderNW.setBounds(0, 0, RESIZE_BORDER_THICKNESS, RESIZE_BORDER_THICKNESS);
				resizeBorderNE.setBounds(shellRect.width-RESIZE_BORDER_THICKNESS, 0, RESIZE_BORDER_THICKNESS, RESIZE_BORDER_THICKNESS);
				resizeBorderSE.setBounds(shellRect.width-RESIZE_BORDER_THICKNESS, shellRect.height-RESIZE_BORDER_THICKNESS, RESIZE_BORDER_THICKNESS, RESIZE_BORDER_THICKNESS);
				resizeBorderSW.setBounds(0, shellRect.height-RESIZE_BORDER_THICKNESS, RESIZE_BORDER_THICKNESS, RESIZE_BORDER_THICKNESS);

				resizeBorderN.setBounds( RESIZE_BORDER_THICKNESS, 0, shellRect.width-RESIZE_BORDER_THICKNESS*2, RESIZE_BORDER_THICKNESS);
				resizeBorderS.setBounds( RESIZE_BORDER_THICKNESS, shellRect.height-RESIZE_BORDER_THICKNESS, shellRect.width-RESIZE_BORDER_THICKNESS*2, RESIZE_BORDER_THICKNESS);
				resizeBorderW.setBounds( 0, RESIZE_BORDER_THICKNESS, RESIZE_BORDER_THICKNESS, shellRect.height-RESIZE_BORDER_THICKNESS*2 );
				resizeBorderE.setBounds( shellRect.width-RESIZE_BORDER_THICKNESS, RESIZE_BORDER_THICKNESS, RESIZE_BORDER_THICKNESS, shellRect.height-RESIZE_BORDER_THICKNESS*2 );
			}
		});

		Application.getMainShell().setBackgroundImage(Util.getPluginImage("bg_newproject.png"));

		// Deferred until the event loop runs, after the widgets exist: it checks for updates,
		// activates the shell and opens the new-project handler with a null event.
		container.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				UpdateChecker.checkUpdate(); 

				Application.getMainShell().setActive();
				try {
					new NewProjectHandler().execute(null);
				} catch (ExecutionException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads every .ttf file in the font folder under the base path, skipping other files and any
	 * font for which FontConfig.LoadFont returns null.
	 */
	private void loadTizenFonts(){
		File font = new File( ProjectConfig.getInstance().getBasePath() + File.separator + "font" );

		String[] fonts = null;
		if( font.isDirectory() ){
			fonts = font.list();
		}else{
			return;
		}

		for( int i = 0; i < fonts.length; i++ ){
			if( fonts[i].endsWith(".ttf") == false ){
				continue;
			}

			CFontData data = FontConfig.LoadFont( ProjectConfig.getInstance().getBasePath() + File.separator + "font" + File.separator + fonts[i] );
			if( data == null ){
				continue;
			}

			tizenFontList.add(data);
		}
	}

	public static Composite getContainer() {
		return container;
	}

	public static void setContainer(Composite container) {
		View.container = container;
	}

	/**
	 * graphicalViewer starts null, so focus is passed on only once a viewer has been assigned.
	 */
	@Override
	public void setFocus() {
		if (getGraphicalViewer() != null) {
			getGraphicalViewer().getControl().setFocus();
		}
	}


	/**
	 * Dispatches on the property name to choose preview redraw, run content swap or selection
	 * sync.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent arg0) {
		String name = arg0.getPropertyName();
		if (name == "UPDATE_PREVIEW") {
			getGraphicalViewer().getRootEditPart().addNotify()	;
			
			View.compPreview.compFilterGef.redraw();

		} else if (name == "UPDATE_RUN") {
			// Run updates replace the viewer contents only while CompositeRun reports a running
			// state.
			if(CompositeRun.isRunning() ){
				getGraphicalViewer().setContents(getActiveComponents());
			}
		} else if (name == "CHANGE_SELECTED_ITEM") {
			// For selection events the old value carries the component and the new value the
			// boolean selection state; pivots have no layers row and are ignored.
			ModelComponent obj = (ModelComponent)arg0.getOldValue();
			
			if( obj instanceof ModelPivot ){
				return;
			}
			
			if (obj.layersRow != null && !obj.layersRow.isDisposed())
				obj.layersRow.setSelected((boolean)arg0.getNewValue());
		}
	}

	protected void firePropertyChange(int property) {
		super.firePropertyChange(property);
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public boolean isSaveOnCloseNeeded() {
		return false;
	}

	/**
	 * Returns null for both input and site because this part is not opened through an editor
	 * input.
	 */
	public IEditorInput getEditorInput() {
		return null;
	}

	public IEditorSite getEditorSite() {
		return null;
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
	}

	/**
	 * The edit domain's active tool is cleared before the part itself is disposed.
	 */
	public void dispose() {
		getEditDomain().setActiveTool(null);
		
		super.dispose();
	}

	public static DefaultEditDomain editDomain;
	/**
	 * Starts null; setFocus and the preview handlers use whatever viewer is assigned here.
	 */
	public static PreviewViewer graphicalViewer = null;
	public static CommandStack commandStack = null;

	public static BodyElement activeComponents;

	public static ComponentDataNormal normalComponents;
	public static ComponentDataAmbient ambientComponents;
	public static ComponentDataNormalRun normalRunComponents;
	public static ComponentDataAmbientRun ambientRunComponents;
	public static ComponentDataAnimationMode  animationModeComponents;

	protected DefaultEditDomain getEditDomain() {
		return editDomain;
	}

	protected PreviewViewer getGraphicalViewer() {
		return graphicalViewer;
	}

	/**
	 * Switching the active component set also empties the copy clipboard, so copied models never
	 * carry over from one set into another.
	 */
	public static void setActiveComponents(BodyElement active) {
		activeComponents = active;
		clipboard.clear();
	}

	public static ComponentData getActiveComponents() {
		return activeComponents;
	}

	public static ComponentDataNormal getNormalComponents() {
		return normalComponents;
	}

	public static ComponentDataAmbient getAmbientComponents() {
		return ambientComponents;
	}
	
	public static ComponentDataAmbientRun getAmbientRunComponents() {
		return ambientRunComponents;
	}
	
	public static ComponentDataNormalRun getRunComponents() {
		return normalRunComponents;
	}

	public static void setAmbientComponents(ComponentDataAmbient ambient) {
		ambientComponents = ambient;
	}

	public static void setAmbientRunComponents(ComponentDataAmbientRun ambientRun) {
		ambientRunComponents = ambientRun;
	}

	public static void setSmartComponents(ComponentDataAnimationMode animationMode) {
		animationModeComponents = animationMode;
	}

	/**
	 * The list clipboard and the animation clipboard hold copied components; Styleclipboard holds
	 * at most one component.
	 */
	static public List<ModelComponent> clipboard = new ArrayList<ModelComponent>();
	static public List<ModelComponent> AnimationClipboard = new ArrayList<ModelComponent>();
	
	static public ModelComponent Styleclipboard = null;
	
}
