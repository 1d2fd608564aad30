/*
 * Popup menu holding a single "Set as Button" entry handled by SetAsButtonHandler. updateItems
 * enables the entry only when the first selected model is not a ModelAnimation, ModelText,
 * ModelIndex or ModelHands.
 */
package brabevo.composites.properites;

import org.eclipse.swt.widgets.Composite;

import brabevo.View;
import brabevo.composites.titlebar.popupmenus.AbstractCompositeTitleBarMenuPopup;
import brabevo.composites.titlebar.popupmenus.CompositeTitlebarMenuItem4;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelHands;
import brabevo.gef.models.ModelIndex;
import brabevo.gef.models.ModelText;
import brabevo.handlers.SetAsButtonHandler;

public class CompositeDrawerPopup extends AbstractCompositeTitleBarMenuPopup {

	/**
	 * The single menu entry, whose enabled state updateItems switches.
	 */
	public CompositeTitlebarMenuItem4 item;
	
	public CompositeDrawerPopup(Composite parent, int style) {
		super(parent, style);
		width = 130;
		
		item = this.addItem4("Set as Button", new SetAsButtonHandler());
		
	}

	@Override
	protected void updateItems() {
		// Checks only the first selected model, so the selection list must hold at least one entry
		// when this runs, and any further selected models do not affect the result.
		if (View.getActiveComponents().getSelectList().get(0) instanceof ModelAnimation || 
			View.getActiveComponents().getSelectList().get(0) instanceof ModelText ||
			View.getActiveComponents().getSelectList().get(0) instanceof ModelIndex ||
			View.getActiveComponents().getSelectList().get(0) instanceof ModelHands) {
			item.setEnabled(false);
		} else {
			item.setEnabled(true);
		}
	}

}
