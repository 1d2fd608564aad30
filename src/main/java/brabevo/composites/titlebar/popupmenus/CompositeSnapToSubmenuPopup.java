/*
 * Builds a three-entry checkable submenu for snap targets (grid, object, snap align), each toggled
 * through its own handler, with all three checked at construction. updateItems does nothing, so
 * show only makes the popup visible. The checks change only through clicks or setSelect.
 */
package brabevo.composites.titlebar.popupmenus;

import org.eclipse.swt.widgets.Composite;

import brabevo.handlers.view.GridHandler;
import brabevo.handlers.view.ObjectHandler;
import brabevo.handlers.view.SnapAlignHandler;

public class CompositeSnapToSubmenuPopup extends AbstractCompositeTitleBarMenuPopup
{

	//text resource
	public static final String	TEXT_GRID	= "Grid";
	public static final String	TEXT_OBJECT = "Object";
	public static final String	TEXT_SNAP_ALIGN  = "Snap Align";

	//menu item
	CompositeTitlebarMenuItem4 itemGrid;
	CompositeTitlebarMenuItem4 itemObject;
	CompositeTitlebarMenuItem4 itemSnapAlign;

	public CompositeSnapToSubmenuPopup(Composite parent, int style){
		super(parent, style);
		
		this.setBackground(this.COLOR_BACKGROUND);

		width = 120;
		
		itemGrid = this.addItem4(TEXT_GRID, new GridHandler());
		itemObject = this.addItem4(TEXT_OBJECT, new ObjectHandler());
		itemSnapAlign = this.addItem4(TEXT_SNAP_ALIGN, new SnapAlignHandler());
		
		// Initial checks are set here rather than read from any configuration. A click flips a
		// check in CompositeTitlebarMenuItem4.mouseUp.
		itemGrid.setSelect(true);
		itemObject.setSelect(true);
		itemSnapAlign.setSelect(true);
	}

	@Override
	protected void updateItems() {
	}
	
	public void show(){
		this.updateItems();
		this.setVisible(true);
	}
	
}
