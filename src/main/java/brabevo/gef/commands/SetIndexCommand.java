/*
 * Undoable command that changes an index model's number and range. It then rebuilds the model's
 * image, applies its colour filter again and refreshes the preview, the properties view and the
 * filter canvas. Execute reads the model's current values before it changes anything, so undo can
 * write them back. Redo simply runs execute again.
 */
package brabevo.gef.commands;

import org.eclipse.gef.commands.Command;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.gef.models.ModelIndex;

public class SetIndexCommand extends Command {
	public ModelIndex model;
	public int number, range;
	public int oldNumber, oldRange;

	public SetIndexCommand(ModelIndex model, int number, int range) {
		super();
		this.model = model;
		this.number = number;
		this.range = range;
	}

	@Override
	public void execute() {
		// The previous values are read on every execute. A redo after an undo therefore records
		// the restored values again before applying the new ones.
		oldNumber = model.number;
		oldRange = model.range;
		// A setter is called only for a value that really changes. Undo uses the same comparisons,
		// so it restores only those values.
		if (oldNumber != number)
			model.setNumber(number);
		if (oldRange != range)
			model.setRange(range);

		// The image is rebuilt after both values are set. A colour filter, when the model has one,
		// is applied after the rebuild, and undo keeps the same order.
		model.updateImage();

		if (model.color != null) {
			model.applyFilter(model.color);
		}
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", model, null);
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", model, null);
		ProjectConfig.getInstance().setDirty();
		View.compPreview.compFilterGef.redraw();
	}

	@Override
	public void undo() {
		if (oldNumber != number)
			model.setNumber(oldNumber);
		if (oldRange != range)
			model.setRange(oldRange);
		model.updateImage();
		if (model.color != null) {
			model.applyFilter(model.color);
		}
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", model, null);
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", model, null);
		View.compPreview.compFilterGef.redraw();
	}

	@Override
	public void redo() {
		execute();
	}
}
