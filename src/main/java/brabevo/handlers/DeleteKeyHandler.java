/*
 * Handles the delete key by checking which panel holds keyboard focus and removing whatever is
 * selected there. In the layers panel it removes the selected images of the animation being
 * edited, or otherwise the selected components of the active list. In the frames panel it calls
 * turnOff on that panel, and in the preview or properties area it removes the selected components.
 * Each removal batch goes through View.commandStack as a single CompoundCommand.
 */
package brabevo.handlers;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.widgets.Control;

import brabevo.View;
import brabevo.composites.conditionalline.CompositeConditionalLineBody;
import brabevo.composites.conditionalline.layers.CompositeLayers;
import brabevo.gef.commands.RemoveAnimationItemCommand;
import brabevo.gef.commands.RemoveComponentCommand;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelImage;

/**
 * Delete key handler in Layers, Frames panels and Models list
 * 
 */
public class DeleteKeyHandler extends CAbstractHandler {
	// Implementation of delete key in panels: list of models (View frame), layers panel, frames panel
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Layers panel
		if (isFocusAncestor(CompositeConditionalLineBody.compLayers)) {
			// While an animation is being edited, the layers panel lists that animation's images,
			// so only those images are removed, not whole components.
			if (CompositeLayers.AnimationEditing) {
				CompoundCommand compoundCommand = new CompoundCommand();
				for (ModelImage model : CompositeLayers.lastAnimation.getImageList()) {
					// An image is removed only when its row in the layers panel is selected.
					if (model.layersRow.isSelected())
						compoundCommand.add(new RemoveAnimationItemCommand(CompositeLayers.lastAnimation, model));
				}
				View.commandStack.execute(compoundCommand);
			} else {
				// Whole components are taken from the active list's selection.
				List<ModelComponent> removeList = View.getActiveComponents().getSelectList();

				CompoundCommand compoundCommand = new CompoundCommand();
				for (int i = 0; i < removeList.size(); i++) {
					compoundCommand.add(new RemoveComponentCommand(removeList.get(i)));
				}
				View.commandStack.execute(compoundCommand);
			}
		} // Frames panel
		else if (isFocusAncestor(CompositeConditionalLineBody.compFrames)) {
			// With focus in the frames panel, the key does not remove anything and only calls
			// turnOff on that panel.
			CompositeConditionalLineBody.compFrames.turnOff();
		} else {
			// View frame or Models list
			if (View.compPreview.compFilterGef.isFocusControl()
					|| View.compProperties.compPropertiesItems.isFocusControl()) {
				List<ModelComponent> removeList = View.getActiveComponents().getSelectList();

				CompoundCommand compoundCommand = new CompoundCommand();
				for (int i = 0; i < removeList.size(); i++) {
					compoundCommand.add(new RemoveComponentCommand(removeList.get(i)));
				}
				View.commandStack.execute(compoundCommand);
			}
		}
		return null;
	}
	
	// Check if this panel is active (selected)
	private boolean isFocusAncestor(Control control) {
		// Walks from the focused control up its parent chain, so focus on any child widget counts
		// as focus in the panel; when nothing has focus the loop never runs.
		for (Control c = View.container.getDisplay().getFocusControl(); c != null; c = c.getParent())
			if (c == control)
				return true;
		return false;
	}
}
