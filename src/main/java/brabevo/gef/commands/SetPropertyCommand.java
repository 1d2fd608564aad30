/*
 * Undoable command that sets one named property on a component model and notifies the preview and
 * property listeners. While the pivot view is shown, the value is also stored as the pivot value.
 * The value to restore comes from the four-argument constructor or, failing that, is read from the
 * model on the first execute.
 */
package brabevo.gef.commands;

import org.eclipse.gef.commands.Command;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.gef.models.ModelComponent;

public class SetPropertyCommand extends Command {
	public ModelComponent model;
	public String name;
	public Object value;
	/**
	 * Null means no previous value is known yet, and execute then reads it from the model.
	 */
	public Object oldValue = null;
	public boolean isControlPivot = false;

	public SetPropertyCommand(ModelComponent model, String name, Object value) {
		super();
		this.model = model;
		this.name = name;
		this.value = value;
	}

	/**
	 * Supplies the value that undo restores, so execute keeps it instead of reading the model.
	 */
	public SetPropertyCommand(ModelComponent model, String name, Object value, Object oldValue) {
		super();
		this.model = model;
		this.name = name;
		this.value = value;
		this.oldValue = oldValue;
	}

	@Override
	public void execute() {
		// Redo calls execute again, but oldValue is no longer null by then. The value read on the
		// first run is kept, not replaced by the value this command wrote.
		if (oldValue == null) {
			oldValue = model.getPropertyValue(name, model);
		}

		model.setPropertyValue(name, value, true);
		if (View.getActiveComponents().isShowPivot()) {
			// also store the value for the pivot
			model.setPivotValue(name, value, true);
		}

		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", model, null);
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", model, null);
		ProjectConfig.getInstance().setDirty();
	}

	@Override
	public void undo() {
		// Whether the pivot value is restored depends on whether the pivot view is shown at the
		// moment of undo, not at the moment of execute.
		model.setPropertyValue(name, oldValue, true);
		if (View.getActiveComponents().isShowPivot()) {
			// also restore the value for the pivot
			model.setPivotValue(name, oldValue, true);
		}

		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", model, null);
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", model, null);
	}

	@Override
	public void redo() {
		execute();
	}

}
