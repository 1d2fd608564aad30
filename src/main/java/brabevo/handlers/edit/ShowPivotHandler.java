/*
 * Toggles whether pivots are shown for the active components.
 */
package brabevo.handlers.edit;

import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.View;
import brabevo.gef.models.ModelComponent;
import brabevo.handlers.CAbstractHandler;

public class ShowPivotHandler extends CAbstractHandler {
	public ShowPivotHandler() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Toggling pivots changes the selection, so it is restored afterwards
		ArrayList<ModelComponent> selectBackupList = new ArrayList<ModelComponent>();
		// The copy is taken before the toggle, while the selection is still intact.
		for (ModelComponent model : View.getActiveComponents().getSelectList()) {
			selectBackupList.add(model);
		}
		if (!View.getActiveComponents().isShowPivot()) {
			View.getActiveComponents().setShowPivot(true);

		} else {
			View.getActiveComponents().setShowPivot(false);
		}
		// Clearing the selection and then reselecting from the backup keeps the same objects
		// selected after the toggle.
		View.getActiveComponents().deselectAll();
		for (ModelComponent b : selectBackupList) {
			View.getActiveComponents().select(b);
		}

		return null;
	}

}
