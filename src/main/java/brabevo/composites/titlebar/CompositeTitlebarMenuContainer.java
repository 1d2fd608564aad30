package brabevo.composites.titlebar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.common.ApplicationUX;
import brabevo.common.EventManager;
import brabevo.composites.titlebar.popupmenus.AbstractCompositeTitleBarMenuPopup;
import brabevo.composites.titlebar.popupmenus.CompositeEditMenuPopup;
import brabevo.composites.titlebar.popupmenus.CompositeFileMenuPopup;
import brabevo.composites.titlebar.popupmenus.CompositeHelpMenuPopup;
import brabevo.composites.titlebar.popupmenus.CompositeProjectMenuPopup;
import brabevo.composites.titlebar.popupmenus.CompositeTitlebarMenuItem;
import brabevo.composites.titlebar.popupmenus.CompositeViewMenuPopup;

/**
 * The row of title-bar menu labels, each owning a popup. Clicking a label turns hoverOn on.
 * Hovering over other labels then opens their popups, until a click elsewhere or a menu item
 * selection.
 */
public class CompositeTitlebarMenuContainer extends Composite implements PropertyChangeListener {
	final int HEIGHT = 30;
	
	final int SPAN = 2;
	final int FILE_MENU_X = 0;
	final int FILE_MENU_WIDTH = 50;
	final int EDIT_MENU_X = (FILE_MENU_X + FILE_MENU_WIDTH + SPAN);
	final int EDIT_MENU_WIDTH = 50;
	final int PROJECT_MENU_X = (EDIT_MENU_X + EDIT_MENU_WIDTH + SPAN);
	final int PROJECT_MENU_WIDTH = 64;
	final int VIEW_MENU_X = (PROJECT_MENU_X + PROJECT_MENU_WIDTH + SPAN);
	final int VIEW_MENU_WIDTH = 53;
	final int HELP_MENU_X = (VIEW_MENU_X + VIEW_MENU_WIDTH + SPAN);
	final int HELP_MENU_WIDTH = 51;
	
	/**
	 * The popups' top edge, in View.container coordinates, below the 30 px bar.
	 */
	final int MENU_Y = 36;
	
	final String FILE = "File";
	final String EDIT = "Edit";
	final String PROJECT = "Project";
	final String VIEW = "View";
	final String HELP = "Help";

	final Color COLOR_MENU_ITEM_BACKGROUND_NORMAL = new Color(null, 68, 73, 75);
	
	ArrayList<CompositeTitlebarMenuContainer.MenuLabel> items = new ArrayList<CompositeTitlebarMenuContainer.MenuLabel>();
	int nextX = 0;
	
	boolean hoverOn = false;	// To support hover
	
	public CompositeTitlebarMenuContainer(Composite parent, int style) {
		super(parent, style);
		EventManager.addPropertyChangeListener("MOUSE_CLICKED", this);
		EventManager.addPropertyChangeListener("CONTEXT_MENU_ITEM_SELECTED", this);
		
		// Popups are children of View.container, not of this row, so they can extend below the
		// bar. View.container must already exist here.
		addItem(FILE, FILE_MENU_WIDTH, new CompositeFileMenuPopup(View.container, SWT.NONE));
		addItem(EDIT, EDIT_MENU_WIDTH, new CompositeEditMenuPopup(View.container, SWT.NONE));
		addItem(PROJECT, PROJECT_MENU_WIDTH, new CompositeProjectMenuPopup(View.container, SWT.NONE));
		addItem(VIEW, VIEW_MENU_WIDTH, new CompositeViewMenuPopup(View.container, SWT.NONE));
		addItem(HELP, HELP_MENU_WIDTH, new CompositeHelpMenuPopup(View.container, SWT.NONE));
		// Width = sum of the label widths plus one SPAN each: 268 + 5*2 = 278, including a
		// trailing gap.
		setSize(nextX, HEIGHT);
	}
	
	private void addItem(String text, int width, AbstractCompositeTitleBarMenuPopup menuPopup) {
		MenuLabel item = new MenuLabel(this, text, menuPopup);
		int x = getNextX(width);
		item.setBounds(x, 0, width, HEIGHT);
		// Adds MENUS_CONTAINER_X to turn a row x into a View.container x. The Edit label at 52
		// gets its popup at 250.
		menuPopup.setLocation(CompositeTitlebar.MENUS_CONTAINER_X + x, MENU_Y);
		// Raises the popup to the top of its siblings so it draws over other content in
		// View.container.
		menuPopup.moveAbove(null);
		items.add(item);
	}
	
	/**
	 * Returns the current x, then advances by width + SPAN. This gives File 0, Edit 52, Project
	 * 104, View 170 and Help 225.
	 */
	private int getNextX(int width) {
		int ret = nextX;
		nextX += width + SPAN;
		return ret;
	}
	
	private class MenuLabel {
		CLabel label;
		AbstractCompositeTitleBarMenuPopup menuPopup;
		
		public MenuLabel(Composite parent, String text, AbstractCompositeTitleBarMenuPopup popup) {
			menuPopup = popup;
			
			label = new CLabel(parent, SWT.CENTER);
			label.setText(text);
			label.setFont(ApplicationUX.FONT_TOOLBAR_MENU_ITEM_TEXT);
			label.setForeground(ApplicationUX.COLOR_TOOLBAR_MENU_ITEM_TEXT_COLOR_NORMAL);
			label.setBackground(COLOR_MENU_ITEM_BACKGROUND_NORMAL);

			label.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent e) {
					// Uses hoverOn as it stands when this listener runs. The toggle itself happens
					// in propertyChange on MOUSE_CLICKED.
					if (hoverOn) {
						menuPopup.show();
					} else {
						menuPopup.hide();
					}
				}
			});
			
			//set each of the Titlebar menu items to respond to Mouse hover events
			label.addMouseTrackListener(new MouseTrackAdapter() {
				
				public void mouseEnter(MouseEvent e) {
					//When mouse enter event occurs then first get all menu items and reset them to normal
					for (MenuLabel item : items) {
						item.setFocused(false);
						item.menuPopup.hide(); // close all menus
					}
					
					// Set focus on selected menu item
					setFocused(true);
					
					if (hoverOn) {
						menuPopup.show();
					}
				}
				
				public void mouseExit(MouseEvent e) {
					//When mouse exit event occurs then set the corresponding menu label to normal since mouse has left it
					if (!hoverOn) {
						setFocused(false);
					}
				}
			});
		}
		
		public void setFocused(boolean focused) {
			if (focused) {
				label.setForeground(ApplicationUX.COLOR_TOOLBAR_MENU_ITEM_TEXT_COLOR_PRESSED);
				label.setBackground(ApplicationUX.COLOR_TOOLBAR_MENU_ITEM_BG_PRESSED);
			} else {
				label.setForeground(ApplicationUX.COLOR_TOOLBAR_MENU_ITEM_TEXT_COLOR_NORMAL);
				label.setBackground(COLOR_MENU_ITEM_BACKGROUND_NORMAL);
			}
		}
		
		public void setBounds(int x, int y, int width, int height) {
			label.setBounds(x, y, width, height);
		}
	}
	
	
	//Tracks mouse clicks and menu item selections to switch hover mode on and off
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The old value carries the clicked widget. A label click toggles hover mode. A click on
		// an item inside any popup changes nothing. Any other click ends hover mode.
		if(evt.getPropertyName() == "MOUSE_CLICKED") {
			//If a menu label is clicked, then toggle hover mode
			for(MenuLabel item : items) {
				if(item.label.equals(evt.getOldValue())) {
					hoverOn = !hoverOn;
					return;
				}
				//If the clicked item belongs to this menu's popup, leave the current state as it is
				else if(evt.getOldValue() instanceof CompositeTitlebarMenuItem){
					if(item.menuPopup.contains(((CompositeTitlebarMenuItem)evt.getOldValue()))){
						return;
					}
				}
			}
			
			//The click was outside the menus, so turn hover mode off
			hoverOn = false;
			//Reset all menu labels to unfocused
			for(MenuLabel item : items) {
				item.setFocused(false);
			}
		} else if(evt.getPropertyName() == "CONTEXT_MENU_ITEM_SELECTED") {
			//A menu item was selected, so turn hover mode off.
			//Now when the mouse hovers over different menu options on the Titlebar, we 
			//don't see the menu popups opening
			hoverOn = false;
			//Reset all menu labels to unfocused
			for(MenuLabel item : items) {
				item.setFocused(false);
			}
		}
	}
}
