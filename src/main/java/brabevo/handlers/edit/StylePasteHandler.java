/*
 * Applies the stored style source to every selected component through the shared command stack.
 */
package brabevo.handlers.edit;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.CompoundCommand;

import brabevo.View;
import brabevo.gef.commands.StyleCopyCommand;
import brabevo.gef.models.ModelComponent;
import brabevo.handlers.CAbstractHandler;

public class StylePasteHandler extends CAbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Nothing happens when the selection is empty or no style has been copied yet.
		if (!View.getActiveComponents().getSelectList().isEmpty()) {
			if (View.Styleclipboard != null) {
				CompoundCommand compoundCommand = new CompoundCommand();
				// Every selected component gets its own StyleCopyCommand from the same source, all
				// inside one compound command, so one undo reverts the whole paste.
				for (ModelComponent obj : View.getActiveComponents().getSelectList()) {
					compoundCommand.add(new StyleCopyCommand(View.Styleclipboard,
							obj));
				}
				View.commandStack.execute(compoundCommand);
			}
		}
		return null;
	}
}
