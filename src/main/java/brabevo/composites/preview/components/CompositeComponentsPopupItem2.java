/*
 * Turns a popup row into a submenu opener. The submenu is hidden at construction and shown on
 * press. Entering this row shows the submenu to its right and hides the shared preview. The row
 * stays highlighted while one of the submenu's rows is focused, and the submenu is hidden when an
 * unrelated row takes focus.
 */
package brabevo.composites.preview.components;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;

import brabevo.composites.preview.CompositePreview;

public class CompositeComponentsPopupItem2 extends CompositeComponentsPopupItem {

	CompositeComponentsPopup subMenu = null;
	public CompositeComponentsPopupItem2(Composite parent, int style, CompositeComponentsPopup _subMenu) 
	{
		super(parent, style);
		subMenu = _subMenu;
		// The submenu starts hidden so that it appears only once this row is focused or pressed.
		subMenu.hide();
	}
	
	@Override
	public void mouseDown(MouseEvent e) 
	{
		super.mouseDown(e);
		subMenu.show();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		if(evt.getPropertyName() == "COMPONENTS_POPUP_ITEM_FOCUSED"){
			CompositeComponentsPopupItem item = (CompositeComponentsPopupItem)evt.getOldValue();
			// Focus moving into the submenu keeps this row highlighted, so the path to the open
			// submenu stays visible.
			if(item == this || subMenu.contains(item)) {
				if(item == this)
					CompositePreview.compComponents.compPreview.setVisible(false);
				mouseHover = true;
				setBackground(COLOR_BACKGROUND_OVER);
				redraw();
			}
			else
				if(!subMenu.contains(item)) {
					mouseHover = false;
					setBackground(COLOR_BACKGROUND_NORMAL);
					redraw();
				}
			
			
			if(item == this && subMenu != null)
			{
				subMenu.moveAbove(null);
				// This works out to CompositePreview.HEIGHT - 64.
				subMenu.setMaxHeight(CompositePreview.HEIGHT - 30 - 26 - 11 + 3);
				// The +5 offset leaves a gap past the row's right edge, unlike the preview's
				// one-pixel overlap.
				subMenu.setLocation(getParent().getParent().getParent().getBounds().x 
						+ WIDTH + 5
						, getParent().getParent().getParent().getBounds().y + getParent().getBounds().y + getBounds().y);
				subMenu.show();
			}
			else
				if(!subMenu.contains(item)) {
					subMenu.hide();
				}
		}
		else if(evt.getPropertyName() == "COMPONENTS_POPUP_ITEM_FOCUSED")
		{
			
		}
			
	}
}
