/*
 * Builds a three-entry checkable submenu for the outline display modes, each entry bound to its
 * own view handler. Every time the popup is shown, it re-reads the shared Config.outline and
 * Config.label flags and marks the entry matching their combination before becoming visible.
 */
package brabevo.composites.titlebar.popupmenus;

import java.beans.PropertyChangeListener;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

import brabevo.common.Config;
import brabevo.handlers.view.OutlineOffHandler;
import brabevo.handlers.view.OutlineOnlyHandler;
import brabevo.handlers.view.OutlineWithLabelHandler;

public class CompositeOutlinesSubmenuPopup extends AbstractCompositeTitleBarMenuPopup implements PropertyChangeListener{

	//text resource
	public static final String	TEXT_OUTLINE_WITH_LABEL	 = "Outline with Label";
	public static final String	TEXT_OUTLINE_ONLY		= "Outline Only";
	public static final String	TEXT_OFF				= "Off";

	//color resource
	final Color					COLOR_BACKGROUND		= new Color(null, 213, 213, 213);
	
	//menu item
	CompositeTitlebarMenuItem4	itemOutlineWithLabel;
	CompositeTitlebarMenuItem4	itemOutlineOnly;
	CompositeTitlebarMenuItem4	itemOff;
	
	CompositeTitlebarMenuItem4 selectedItem = itemOff;

	public CompositeOutlinesSubmenuPopup(Composite parent, int style){
		super(parent, style);
		
		width = 160;
		
		//add menu items
		itemOutlineWithLabel = this.addItem4(TEXT_OUTLINE_WITH_LABEL, new OutlineWithLabelHandler());
		itemOutlineOnly = this.addItem4(TEXT_OUTLINE_ONLY, new OutlineOnlyHandler());
		itemOff = this.addItem4(TEXT_OFF, new OutlineOffHandler());
	}
	
	@Override
	protected void updateItems() {
		
		// The three checks are exclusive combinations of the two flags: outline true with label
		// false checks only Outline Only. With outline false and label true, none of the three
		// entries is checked.
		itemOutlineWithLabel.setSelect(Config.outline && Config.label);
		itemOutlineOnly.setSelect(Config.outline && !Config.label);
		itemOff.setSelect(!Config.outline && !Config.label);
		
	}

	@Override
	public void show() {
		
		// Syncing the checks just before becoming visible makes them reflect Config at open time
		// rather than at construction.
		this.updateItems();
		this.setVisible(true);
	}
	
}
