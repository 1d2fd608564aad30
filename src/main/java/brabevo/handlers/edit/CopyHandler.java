/*
 * Runs the Copy command. Where focus sits decides what is copied: the frames composite copies with
 * its own method, while the preview or layers panel fills the shared View.clipboard from the
 * current selection.
 */
package brabevo.handlers.edit;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.View;
import brabevo.common.FocusManager;
import brabevo.composites.conditionalline.CompositeConditionalLineBody;
import brabevo.gef.models.Model;
import brabevo.gef.models.ModelComponent;
import brabevo.handlers.CAbstractHandler;

public class CopyHandler extends CAbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Focus is compared by identity against the shared static composites, so any other focused
		// composite makes the command do nothing.
		if (FocusManager.getFocusComposite() == CompositeConditionalLineBody.compFrames) {
			CompositeConditionalLineBody.compFrames.copy();
		} else if (FocusManager.getFocusComposite() == View.compPreview
				|| FocusManager.getFocusComposite() == CompositeConditionalLineBody.compLayers) {
			// An empty selection returns early, before the clipboard is cleared, so the previous
			// clipboard contents survive.
			if (View.getActiveComponents().getSelectList().isEmpty())
				return null;
			View.clipboard.clear();
			for (ModelComponent obj : View.getActiveComponents().getSelectList()) {
				// Each entry stored is the result of Model.clone rather than the selected object
				// itself.
				View.clipboard.add(Model.clone(obj));
			}
		}
		return null;
	}
}
