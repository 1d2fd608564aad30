/*
 * Adds every selectable component of the active set to the selection. When the frames composite
 * has focus, or focus is neither the preview nor the layers panel, it does nothing.
 */
package brabevo.handlers.edit;

import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.View;
import brabevo.common.FocusManager;
import brabevo.composites.conditionalline.CompositeConditionalLineBody;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelGroup;
import brabevo.gef.models.ModelPivot;
import brabevo.handlers.CAbstractHandler;

public class SelectAllHandler extends CAbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		if (FocusManager.getFocusComposite() == CompositeConditionalLineBody.compFrames)
			return null;

		if (FocusManager.getFocusComposite() == View.compPreview
				|| FocusManager.getFocusComposite() == CompositeConditionalLineBody.compLayers) {
			// It loops over a copy of the list, so any change select makes to the list does not
			// affect the loop.
			for (ModelComponent obj : new ArrayList<>(View.getActiveComponents().getList())) {
				// Locked items, groups and pivots are never added. Components that are already
				// selected stay selected, because nothing is deselected first.
				if (obj.isLocked() || obj instanceof ModelGroup
						|| obj instanceof ModelPivot)
					continue;
				View.getActiveComponents().select(obj);
			}
		}
		return null;
	}
}
