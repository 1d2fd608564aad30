/*
 * Lays out the toolbar strip at y = 30, 28 pixels high, as three containers anchored to the
 * window's right edge: normal-mode layout tools, text-editing tools, and the common project tools
 * with the ambient toggle. The first two containers end where the common container begins, and
 * only one of them is visible at a time. propertyChange listens on the active component set:
 * TEXT_EDITING swaps the two containers and UPDATE_TOOLBAR repaints the ambient controls.
 * setBounds() re-anchors everything when ApplicationUX.WINDOW_WIDTH changes.
 */
package brabevo.composites.toolbar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.composites.titlebar.CompositeTitlebarMenuContainer;
import brabevo.handlers.CAbstractHandler;
import brabevo.handlers.project.RunOnDeviceHandler;
import brabevo.utils.Util;

public class CompositeToolbar extends Composite implements PropertyChangeListener {
	public static final int X = 0;
	public static final int Y = 30;
	/**
	 * Not final because setBounds() overwrites it with the current window width and compares
	 * against it to skip relayout when nothing changed.
	 */
	public static int WIDTH = ApplicationUX.WINDOW_WIDTH;
	public final static int HEIGHT = 28;
	
	/**
	 * ToolbarTools fires this same constant, which matters because propertyChange compares names
	 * by reference.
	 */
	public final static String UPDATE_TOOLBAR = "UPDATE_TOOLBAR";
	public final static int STATE_NORMAL = 0;
	public final static int STATE_TEXT = 1;
	static int state = STATE_NORMAL;
	
	/**
	 * Container widths include a closing separator: normal 728 = selection end 568 + 159, plus 1;
	 * text 353 = 352 + 1.
	 */
	public final static int NORMAL_MODE_CONTAINER_WIDTH 		= 728;
	public final static int TEXT_MODE_CONTAINER_WIDTH			= 353;
	public final static int COMMON_TOOLS_CONTAINER_WIDTH		= 366;
	
	//seperator
	public final static int SEPERATOR_WIDTH 	= 1;
	public final static int SEPERATOR_HEIGHT 	= 28;
	//alignment pos center
	public final static int ALIGN_CENTER_X = 0; 
	public final static int ALIGN_CENTER_WIDTH = 48;
	//alignment
	public final static int ALIGNMENT_CONTAINER_X = 75; 
	public final static int ALIGNMENT_CONTAINER_WIDTH = 183;
	//distribution
	public final static int DISTRIBUTION_CONTAINER_X = 259;
	public final static int DISTRIBUTION_CONTAINER_WIDTH = 209;
	//auto
	public final static int AUTO_CONTAINER_X = 469;
	public final static int AUTO_CONTAINER_WIDTH = 98;
	//selection
	public final static int SELECTION_CONTAINER_X = 568;
	public final static int SELECTION_CONTAINER_WIDTH = 159;
	
	//text edit
	public final static int TEXT_CONTAINER_X = 0;
	public final static int TEXT_CONTAINER_WIDTH = 352;

	//design/code toggle
	public final static int DESIGN_CODE_TOGGLE_NORMAL_MODE_X = 30;
	public final static int DESIGN_CODE_TOGGLE_NORMAL_MODE_WIDTH = 92;
	
	//project tools container
	public final static int PROJECT_TOOLS_CONTAINER_X = DESIGN_CODE_TOGGLE_NORMAL_MODE_X;
	public final static int PROJECT_TOOLS_CONTAINER_WIDTH = 150;
	
	public final static int AMBIENT_TOGGLE_X = 210;
	
	/**
	 * Static and replaced whenever a toolbar is constructed, so other classes see the latest
	 * toolbar's containers.
	 */
	public static Composite compNormalModeToolsContainer;
	public static Composite compTextModeToolsContainer;
	public static Composite compCommonToolsContainer;

	CompositeTitlebarMenuContainer toolbarMenus;
	ToolbarTools toolbarTools;
	
	//normal mode toolbars
	ToolbarToolsAlignment toolbarToolsAlignment;
	ToolbarToolsDistribution toolbarToolsDistribution;
	ToolbarToolsAuto toolbarToolsAuto;
	ToolbarToolsSelection toolbarToolsSelection;
	
	//text mode toolbars
	ToolbarToolsText toolbarToolsText;
	
	CompositeAmbientToggle compAmbientToggle;
	
	Image imgSeparator = Util.getPluginImage("icn_split.png");
	
	public CompositeToolbar(Composite parent, int style) {
		super(parent, style);
		
		// Registers on the listeners of the component set that is active at construction time.
		View.getActiveComponents().listeners.addPropertyChangeListener("TEXT_EDITING", this);
		View.getActiveComponents().listeners.addPropertyChangeListener(UPDATE_TOOLBAR, this);
		
		setBounds(X, Y, WIDTH, HEIGHT);
		setBackground(ApplicationUX.COLOR_BG_MAIN_TOP_9);
		
		compNormalModeToolsContainer = new Composite(this, SWT.NONE);
		// Right-aligned: in a 1920-pixel window the container starts at 1920 - 728 - 366 = 826 and
		// ends at 1554, where the common container begins.
		compNormalModeToolsContainer.setBounds(WIDTH - NORMAL_MODE_CONTAINER_WIDTH - COMMON_TOOLS_CONTAINER_WIDTH,
				0, NORMAL_MODE_CONTAINER_WIDTH, HEIGHT);
		
		ToolbarButton lblAlignCenter = new ToolbarButton(compNormalModeToolsContainer, SWT.CENTER);
		// ToolbarButton fixes its own 22x22 size, so only the position is passed.
		lblAlignCenter.setBounds(0, 3);
		lblAlignCenter.setImage(Util.getPluginImage("icn_aline_center_nor.png"));
		lblAlignCenter.setToolTipText("Align Center");
		lblAlignCenter.setHandler(new CAbstractHandler() {
			@Override
			public Object execute(final ExecutionEvent event) throws ExecutionException {
				View.getActiveComponents().alignCenter();
				return null;
			}
		});
		
		Label lblSeparator = new Label(compNormalModeToolsContainer, SWT.CENTER);
		lblSeparator.setBounds(ALIGN_CENTER_X + ALIGN_CENTER_WIDTH, 0, SEPERATOR_WIDTH, SEPERATOR_HEIGHT);
		lblSeparator.setImage(imgSeparator);
		
		toolbarToolsAlignment = new ToolbarToolsAlignment(compNormalModeToolsContainer, SWT.NONE);
		toolbarToolsAlignment.setBounds(ALIGNMENT_CONTAINER_X, 0, ALIGNMENT_CONTAINER_WIDTH, HEIGHT);
		
		lblSeparator = new Label(compNormalModeToolsContainer, SWT.CENTER);
		lblSeparator.setBounds(ALIGNMENT_CONTAINER_X + ALIGNMENT_CONTAINER_WIDTH , 0, SEPERATOR_WIDTH, SEPERATOR_HEIGHT);
		lblSeparator.setImage(imgSeparator);
		
		toolbarToolsDistribution = new ToolbarToolsDistribution(compNormalModeToolsContainer, SWT.NONE);
		toolbarToolsDistribution.setBounds(DISTRIBUTION_CONTAINER_X, 0, DISTRIBUTION_CONTAINER_WIDTH, HEIGHT);
		
		lblSeparator = new Label(compNormalModeToolsContainer, SWT.CENTER);
		lblSeparator.setBounds(DISTRIBUTION_CONTAINER_X + DISTRIBUTION_CONTAINER_WIDTH, 0, SEPERATOR_WIDTH, SEPERATOR_HEIGHT);
		lblSeparator.setImage(imgSeparator);
		
		toolbarToolsAuto = new ToolbarToolsAuto(compNormalModeToolsContainer, SWT.NONE);
		toolbarToolsAuto.setBounds(AUTO_CONTAINER_X, 0, AUTO_CONTAINER_WIDTH, HEIGHT);
		
		lblSeparator = new Label(compNormalModeToolsContainer, SWT.CENTER);
		lblSeparator.setBounds(AUTO_CONTAINER_X + AUTO_CONTAINER_WIDTH, 0, SEPERATOR_WIDTH, SEPERATOR_HEIGHT);
		lblSeparator.setImage(imgSeparator);
		
		toolbarToolsSelection = new ToolbarToolsSelection(compNormalModeToolsContainer, SWT.NONE);
		toolbarToolsSelection.setBounds(SELECTION_CONTAINER_X, 0, SELECTION_CONTAINER_WIDTH, HEIGHT);
		
		lblSeparator = new Label(compNormalModeToolsContainer, SWT.CENTER);
		// Closing separator on the container's last pixel column, x = 727.
		lblSeparator.setBounds(NORMAL_MODE_CONTAINER_WIDTH - 1, 0, SEPERATOR_WIDTH, SEPERATOR_HEIGHT);
		lblSeparator.setImage(imgSeparator);
		
		//text mode container
		compTextModeToolsContainer = new Composite(this, SWT.NONE);
		// Shares its right edge with the normal container; in a 1920-pixel window it spans 1201 to
		// 1554.
		compTextModeToolsContainer.setBounds(WIDTH - TEXT_MODE_CONTAINER_WIDTH - COMMON_TOOLS_CONTAINER_WIDTH, 0, TEXT_MODE_CONTAINER_WIDTH, HEIGHT);
		
		toolbarToolsText = new ToolbarToolsText(compTextModeToolsContainer, SWT.NONE);
		toolbarToolsText.setBounds(TEXT_CONTAINER_X, 0, TEXT_CONTAINER_WIDTH, HEIGHT);
		
		lblSeparator = new Label(compTextModeToolsContainer, SWT.CENTER);
		lblSeparator.setBounds(TEXT_CONTAINER_X + TEXT_CONTAINER_WIDTH, 0, SEPERATOR_WIDTH, SEPERATOR_HEIGHT);
		lblSeparator.setImage(imgSeparator);
		
		
		//project tool container
		compCommonToolsContainer = new Composite(this, SWT.NONE);
		compCommonToolsContainer.setBounds(WIDTH - COMMON_TOOLS_CONTAINER_WIDTH, 0, COMMON_TOOLS_CONTAINER_WIDTH, HEIGHT);
		
		toolbarTools = new ToolbarTools(compCommonToolsContainer, SWT.NONE);
		toolbarTools.setBounds(PROJECT_TOOLS_CONTAINER_X, 0, PROJECT_TOOLS_CONTAINER_WIDTH, HEIGHT);

		compAmbientToggle = new CompositeAmbientToggle(compCommonToolsContainer, SWT.NONE);
		// Same value as AMBIENT_TOGGLE_X; the 140-pixel toggle ends at 350, inside the 366-pixel
		// container, and y = 3 roughly centres its 23 pixels in the 28-pixel bar.
		compAmbientToggle.setLocation(210, 3);
		
		// Normal tools start visible; text tools appear only after a TEXT_EDITING event whose
		// value is true.
		compNormalModeToolsContainer.setVisible(true);
		compTextModeToolsContainer.setVisible(false);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Names are compared with ==, so an event matches only when its name is the same String
		// instance, as with these literal constants.
		if(evt.getPropertyName() == "TEXT_EDITING") {
			// Unboxes the new value, so a TEXT_EDITING event must carry a non-null Boolean.
			if((boolean)evt.getNewValue()) {
				compNormalModeToolsContainer.setVisible(false);
				compTextModeToolsContainer.setVisible(true);
			} else {
				compNormalModeToolsContainer.setVisible(true);
				compTextModeToolsContainer.setVisible(false);
			}
		} else if(evt.getPropertyName() == UPDATE_TOOLBAR) {
			// Repaints both ambient controls after ToolbarTools adds or removes the ambient
			// components.
			compAmbientToggle.redraw();
			toolbarTools.redraw();
		}
	}

	/**
	 * Call after the window width changes. It returns early when the width is unchanged; otherwise
	 * it resizes the strip and re-anchors all three containers to the new right edge.
	 */
	public void setBounds() {
		if(WIDTH == ApplicationUX.WINDOW_WIDTH)
			return;
		
		WIDTH = ApplicationUX.WINDOW_WIDTH;
		
		setBounds(X, Y, WIDTH, HEIGHT);
		compNormalModeToolsContainer.setBounds(WIDTH - NORMAL_MODE_CONTAINER_WIDTH - COMMON_TOOLS_CONTAINER_WIDTH,
				0, NORMAL_MODE_CONTAINER_WIDTH, HEIGHT);
		compTextModeToolsContainer.setBounds(WIDTH - TEXT_MODE_CONTAINER_WIDTH - COMMON_TOOLS_CONTAINER_WIDTH, 0, TEXT_MODE_CONTAINER_WIDTH, HEIGHT);

		compCommonToolsContainer.setBounds(WIDTH - COMMON_TOOLS_CONTAINER_WIDTH, 0, COMMON_TOOLS_CONTAINER_WIDTH, HEIGHT);

		// An open Run on Device panel follows the common container: it is placed at the
		// container's x, 60 pixels lower, and sized 180x315.
		if(RunOnDeviceHandler.compRunOnDevice != null && RunOnDeviceHandler.compRunOnDevice.isVisible()) {
			Rectangle toolbarRect = compCommonToolsContainer.getBounds();
			RunOnDeviceHandler.compRunOnDevice.setBounds(toolbarRect.x, toolbarRect.y + 60,
					180, 315);
		}
	}
}
