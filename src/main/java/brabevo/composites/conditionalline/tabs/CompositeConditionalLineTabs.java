package brabevo.composites.conditionalline.tabs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.common.EventManager;
import brabevo.composites.conditionalline.CompositeConditionalLine;
import brabevo.composites.conditionalline.layers.CompositeLayers;
import brabevo.customwidgets.ImageButton;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.Util;

/**
 * Tab strip of the conditional line. Tabs sit left to right, the plus tab follows the last one,
 * and a palette lists tabs that can be added.
 */
public class CompositeConditionalLineTabs extends Composite implements PropertyChangeListener {
	// Composite position and size
	public static final int X = 0;
	public static final int Y = 0;
	
	/**
	 * Not final, because setBounds() re-reads it from CompositeConditionalLine.WIDTH.
	 */
	public static int    		WIDTH = CompositeConditionalLine.WIDTH;
	public static final int    	HEIGHT = 27;
	public static final int 	PLUS_TAB_WIDTH = 30;
	public static final int 	PALETTE_SPAN = 4;
	
	public static final Color COLOR_BACKGROUND = new Color(null, 35, 35, 37);
	public static final Color COLOR_PLUS_TAB = ApplicationUX.COLOR_TIMELINE_TAB_PLUS_BG;
	
	// Tab fields
	public List<CompositeTabItem> tabs;
	
	// Plus tab
	Composite 		compTabPlus;
	public ImageButton  	btnPlus;
	CompositeTabPalette 	compTabPalette;
	
	// Active tab
	public static CompositeTabItem activeTab;
	
	// for putting tabs aligning properly next to each other
	// should be updated everytime new tab is created/deleted.
	int nextX = 0;
	
	/**
	 * Conditional Line tabs composite
	 * @param parent
	 * @param style
	 */
	public CompositeConditionalLineTabs(Composite parent, int style) {
		super(parent, style);
		
		// Palette picks and mode switches are handled in propertyChange.
		EventManager.addPropertyChangeListener("CONDITION_PALETTE_ITEM_SELECTED", this);
		EventManager.addPropertyChangeListener("CONDITION_CHANGE_ANIMATION_MODE", this);
		EventManager.addPropertyChangeListener("CONDITION_CHANGE_NORMAL_MODE", this);
		
		// Initialise variables
		this.setBounds(X, Y, WIDTH, HEIGHT);
		this.setBackground(COLOR_BACKGROUND);
		
		// The list and the plus tab must exist before the first addNewTab, which appends to the
		// list and moves compTabPlus.
		tabs = new ArrayList<CompositeTabItem>();
		
		// Create plus tab
		createPlusTab();
		
		// Create default Time line tab
		addNewTab("Timeline");
		
		// Create palette
		createPalette();
		
		// Hide palette (at the beginning)
		hidePalette();
	}
	
	
	private void createPalette() {
		// The palette is parented to the view container, not this strip. moveAbove(null) puts it
		// above its siblings so it can draw over neighbouring composites.
		compTabPalette = new CompositeTabPalette(View.getContainer(), SWT.NONE);
		compTabPalette.moveAbove(null);
	}
	
	
	/**
	 * The palette sits at x=nextX, where the plus tab is. It rises above
	 * CompositeConditionalLine.Y by its own height, less 11 and the PALETTE_SPAN gap. Example: Y
	 * 500 and height 100 give 500 - 100 + 11 - 4 = 407.
	 */
	private void showPalette() {
		// Set palette location
		compTabPalette.setLocation(nextX , CompositeConditionalLine.Y - compTabPalette.getBounds().height + 11 - PALETTE_SPAN);
		// Show palette
		compTabPalette.show();
	}
	
	
	private void hidePalette() {
		compTabPalette.hide();
	}
	
	
	/**
	 * Add a new tab. Activate the tab if the tab is already existed.
	 * @param name
	 */
	public void addNewTab(String name) {
		
		// check for the tab availability 
		if(contains(name)) {
			// A name that already has a tab only re-activates that tab; nothing is added.
			deactivateAllTabs();
			activate(name);
			return;
		}
		
		// declare tab 
		CompositeTabItem newTab = null;
		
		// initialize and insert different type of tabs
		if(name == "Timeline") {
			newTab = new CompositeTabTimeline(this, SWT.NONE);
		} else if(name == CompositeTabBattery.NAME) {
			newTab = new CompositeTabBattery(this, SWT.NONE);
		} else if(name == "Steps %") {
			newTab = new CompositeTabWorkout(this, SWT.NONE);
		} else {
			// Any other name is ignored.
			return;
		}
		
		// update tabs
		deactivateAllTabs();
		if(newTab != null) {
			newTab.setLocation(nextX, Y);
			newTab.activate(true);
			// Each tab moves nextX by its width plus a 1-pixel gap. A 140-wide battery tab at x=0
			// puts the next tab at 141.
			tabs.add(newTab);
			
			// update next location for the new tab
			nextX = nextX + newTab.getBounds().width + 1;
			
			// update plus tab location
			compTabPlus.setLocation(nextX, Y);
		}
		
	}
	
	
	/**
	 * Remove a tab from the tab list
	 * @param name
	 */
	public void removeTab(String name) {
		// Only the first tab with a matching name is removed.
		for(CompositeTabItem tab : tabs) {
			if(tab.getName().compareTo(name) == 0) {
				removeTab(tab);
				break;
			}
		}
	}
	
	
	/**
	 * remove a tab from the tab list
	 */
	public void removeTab(CompositeTabItem tab) {
		// Always keep at least one tab
		if (tabs.size() == 1)
			return;
		
		// Leave the animation layer when its timeline tab is removed
		if(CompositeLayers.AnimationEditing && tab.getName()=="Timeline"){
			View.compPreview.hideSmartComponent();
			View.getActiveComponents().getListener().firePropertyChange("IN_BASIC_LAYER", null, null);
		}
		// Delete tab from tab list
		tabs.remove(tab);
		tab.dispose();
		
		// update next x position tab and the active tabs
		boolean noActiveTab = true;
		// The remaining tabs are packed again from x=0 with the same 1-pixel gap, so a removal
		// leaves no hole.
		nextX = 0;
		for(CompositeTabItem t : tabs) {
			t.setLocation(nextX, Y);
			nextX += t.getBounds().width + 1;
			if(t.isActive()) {
				noActiveTab = false;
			}
		}

		// If no active tab, activate a new one
		if(noActiveTab) {
			// The list is never empty here, since a single remaining tab is not removed.
			tabs.get(0).activate(true);
		}
		
		// update plus tab
		compTabPlus.setLocation(nextX, Y);
		// The plus tab stays hidden while animation editing is on.
		if (!CompositeLayers.AnimationEditing)
			compTabPlus.setVisible(true);
		
		// If, during animation editing, the only tab left is not Timeline, the animation layer is
		// left as well.
		if(CompositeLayers.AnimationEditing && tabs.size()==1 && tabs.get(0).getName()!="Timeline"){
			View.compPreview.hideSmartComponent();
			View.getActiveComponents().getListener().firePropertyChange("IN_BASIC_LAYER", null, null);
		}
	}
	
	
	/**
	 * Deactivate all tabs
	 */
	public void deactivateAllTabs() {
		for(CompositeTabItem tab : tabs) {
			tab.activate(false);
		}
	}
	
	
	/**
	 * Create a plus tab at the right most
	 */
	private void createPlusTab() {
		// Create composite
		compTabPlus = new Composite(this, SWT.NONE);
		// nextX is still 0 here. Each added tab moves the plus tab right.
		compTabPlus.setBounds(nextX, Y, PLUS_TAB_WIDTH, HEIGHT);
		compTabPlus.setBackground(COLOR_PLUS_TAB);
		
		// create the plus button
		btnPlus = new ImageButton(compTabPlus, SWT.NONE, 
								  Util.getPluginImage("btn_tab_plus_nor.png"),
								  Util.getPluginImage("btn_tab_plus_mouseover.png"),
								  Util.getPluginImage("btn_tab_plus_pre.png"));
		// The 21-pixel button sits inside the 30 by 27 plus tab.
		btnPlus.setBounds(4, 3, 21, 21);
		btnPlus.setHandler(new CAbstractHandler(){
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// Show or hide palette when clicking on plus button
				if (compTabPalette.isVisible())
					hidePalette();
				else 
					showPalette();
				return null;
			}
		});
	}
	
	
	/**
	 * Check whether a tab exists. Returns true if it exists, otherwise false
	 * @param name
	 * @return
	 */
	private boolean contains(String name) {
		for(CompositeTabItem tab : tabs) {
			if(tab.getName() == name) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Activate a tab with a given name
	 * @param name
	 */
	public void activate(String name) {
		// Deactivate all tabs
		deactivateAllTabs();
		
		// Activate the tab with the given name
		for(CompositeTabItem tab : tabs) {
			if(tab.getName() == name) {
				tab.activate(true);
			}
		}
	}


	/**
	 * Property change
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Add a new tab to the tab list
		if(evt.getPropertyName() == "CONDITION_PALETTE_ITEM_SELECTED") {
			// The new value carries the tab name picked in the palette.
			addNewTab((String)evt.getNewValue());
			hidePalette();
			// If there are 3 tabs, hide the plus options
			if (tabs.size() == 3)
				compTabPlus.setVisible(false);
		}
		// Capture animation mode changing
		else if (evt.getPropertyName() == "CONDITION_CHANGE_ANIMATION_MODE") {
			// deactivate all tabs
			this.deactivateAllTabs();
			
			// If has time line tab => activate it
			boolean bTimeline = false;
			for (CompositeTabItem tab : tabs) {
				if (tab.getName() == "Timeline")
					bTimeline = true;
			}
			if (bTimeline)
				activate("Timeline");
			else
				// Otherwise, create and activate the time line
				addNewTab("Timeline");
			
			// No tabs can be added from the palette in animation mode.
			compTabPlus.setVisible(false);
		}
		// Capture normal mode changing
		else if (evt.getPropertyName() == "CONDITION_CHANGE_NORMAL_MODE") {
			// Three tabs is the limit for showing the plus tab, the same as after a palette pick.
			if (tabs.size() == 3)
				compTabPlus.setVisible(false);
			else
				compTabPlus.setVisible(true);
		}
	}


	/**
	 * Set bounds
	 */
	public void setBounds() {
		// The width is read again so the strip follows changes to the conditional line's width.
		WIDTH = CompositeConditionalLine.WIDTH;
		this.setBounds(X, Y, WIDTH, HEIGHT);
	}
	
}
