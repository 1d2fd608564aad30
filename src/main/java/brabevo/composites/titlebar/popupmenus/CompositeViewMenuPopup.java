/*
 * Builds the View title-bar popup: an Outlines item with its own submenu, a separator, and a Show
 * Coordinate Axis toggle run by ShowCoordinateAxisHandler. updateItems keeps the toggle's check
 * state in line with Config.axis and stacks the Outlines submenu above this popup.
 */
package brabevo.composites.titlebar.popupmenus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.common.Config;
import brabevo.handlers.view.ShowCoordinateAxisHandler;

public class CompositeViewMenuPopup extends AbstractCompositeTitleBarMenuPopup {
	/*
	 * menu string constant.
	 */
	public static final String TEXT_OUTLINES = "Outlines";
	public static final String TEXT_SNAP = "Snap";
	public static final String TEXT_SNAP_TO = "Snap to";
	public static final String TEXT_SHOW_GRID = "Show Grid";
	public static final String TEXT_SHOW_COORDINATE_AXIS = "Show Coordinate Axis";
	public static final String TEXT_SHOW_RULERS = "Show Rulers";

	/*
	 * menu items
	 */
	CompositeTitlebarMenuItem3 itemOutlines = addItem3(TEXT_OUTLINES, new CompositeOutlinesSubmenuPopup(View.container, SWT.NONE));
	CompositeTitlebarMenuItem4 itemSnap;
	CompositeTitlebarMenuItem3 itemSnapTo;
	CompositeTitlebarMenuItem4 itemShowGrid;
	CompositeTitlebarMenuItem4 itemShowCoordinateAxis;
	CompositeTitlebarMenuItem4 itemShowRulers;
	
	public CompositeViewMenuPopup(Composite parent, int style) {
		super(parent, style);
		addSeperator();
		itemShowCoordinateAxis = addItem4(TEXT_SHOW_COORDINATE_AXIS, new ShowCoordinateAxisHandler());
	}

	@Override
	protected void updateItems() {
		// Reads the global Config.axis flag on each refresh, so the check mark follows changes
		// made elsewhere.
		itemShowCoordinateAxis.setSelect(Config.axis);
		// Stacks the Outlines submenu above this popup so it is not drawn beneath it.
		itemOutlines.getSubmenus().moveAbove(this);
	}
}
