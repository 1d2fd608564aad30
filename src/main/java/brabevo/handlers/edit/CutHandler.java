/*
 * Runs the Cut command. On the frames composite it copies and then turns the frame off. On the
 * preview or layers panel it puts the selected components into View.clipboard and removes them
 * through the shared command stack, so the removal can be undone.
 */
package brabevo.handlers.edit;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.CompoundCommand;

import brabevo.View;
import brabevo.common.FocusManager;
import brabevo.composites.conditionalline.CompositeConditionalLineBody;
import brabevo.gef.commands.RemoveComponentCommand;
import brabevo.gef.models.ModelComponent;
import brabevo.handlers.CAbstractHandler;

public class CutHandler extends CAbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		if (FocusManager.getFocusComposite() == CompositeConditionalLineBody.compFrames) {
			CompositeConditionalLineBody.compFrames.copy();
			CompositeConditionalLineBody.compFrames.turnOff();
		} else if (FocusManager.getFocusComposite() == View.compPreview
				|| FocusManager.getFocusComposite() == CompositeConditionalLineBody.compLayers) {
			// The clipboard is cleared even when nothing is selected, unlike CopyHandler, which
			// returns first.
			View.clipboard.clear();
			// The selected objects themselves are stored, not Model.clone results as in
			// CopyHandler.
			View.clipboard.addAll(View.getActiveComponents().getSelectList());
			// All removals go into one compound command, so a single undo restores every cut
			// component.
			CompoundCommand compoundCommand = new CompoundCommand();
			for (ModelComponent obj : View.getActiveComponents().getSelectList()) {
				compoundCommand.add(new RemoveComponentCommand(obj));
			}
			View.commandStack.execute(compoundCommand);
		}
		return null;
	}
}
