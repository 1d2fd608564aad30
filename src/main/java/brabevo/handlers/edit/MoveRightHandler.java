/*
 * Moves every selected component right by one unit. It acts only when the preview canvas or the
 * properties list has keyboard focus.
 */
package brabevo.handlers.edit;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.CompoundCommand;

import brabevo.View;
import brabevo.gef.commands.SetRectangleCommand;
import brabevo.gef.models.ModelComponent;
import brabevo.handlers.CAbstractHandler;

public class MoveRightHandler extends CAbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// The focus check stops the key from moving components while another control has focus.
		if (View.compPreview.compFilterGef.isFocusControl()
				|| View.compProperties.compPropertiesItems.isFocusControl()) {
			final List<ModelComponent> moveList = View.getActiveComponents()
					.getSelectList();
			// The moves share one compound command, so one undo returns the whole selection.
			CompoundCommand compoundCommand = new CompoundCommand();
			for (int i = 0; i < moveList.size(); i++) {
				ModelComponent obj = moveList.get(i);
				// Only x changes, so a component at x=20 goes to x=21; y, width and height are
				// kept.
				final Rectangle rect = new Rectangle(
						obj.getRectangle().x + 1,
						obj.getRectangle().y,
						obj.getRectangle().width,
						obj.getRectangle().height);
				compoundCommand.add(new SetRectangleCommand(obj, rect));
			}
			View.commandStack.execute(compoundCommand);
		}
		return null;
	}

}
