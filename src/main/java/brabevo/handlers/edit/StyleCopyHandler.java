/*
 * Stores a clone of the single selected component as the style source for StylePasteHandler.
 */
package brabevo.handlers.edit;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.View;
import brabevo.gef.models.Model;
import brabevo.handlers.CAbstractHandler;

public class StyleCopyHandler extends CAbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// With zero or several components selected, the previous style source stays unchanged.
		if (View.getActiveComponents().getSelectList().size() == 1) {
			View.Styleclipboard = Model.clone(View.getActiveComponents().getSelectList()
				.get(0));
		}
		return null;
	}
}
