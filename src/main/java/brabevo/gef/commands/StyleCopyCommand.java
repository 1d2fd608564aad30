/*
 * Undoable command that copies style from a source component onto a destination. It first clones
 * the destination, and undo copies the style back from that clone. Both steps notify the preview
 * and property views through the active components' listeners.
 */
package brabevo.gef.commands;

import org.eclipse.gef.commands.Command;

import brabevo.View;
import brabevo.gef.models.Model;
import brabevo.gef.models.ModelComponent;

public class StyleCopyCommand extends Command {
	ModelComponent source;
	ModelComponent dest;
	ModelComponent backup;

	public StyleCopyCommand(ModelComponent source, ModelComponent dest) {
		super();
		this.source = source;
		this.dest = dest;
	}

	@Override
	public void execute() {
		// The clone is taken again on every execute. A redo therefore backs up the state that the
		// previous undo restored.
		backup = Model.clone(dest);
		dest.styleCopy(source);
		View.getActiveComponents().listeners.firePropertyChange("UPDATE_PREVIEW", dest, null);
		View.getActiveComponents().listeners.firePropertyChange("UPDATE_PROPERTIES", dest, null);
	}

	@Override
	public void undo() {
		// Only what styleCopy transfers is restored, because undo reuses styleCopy with the clone
		// as its source.
		dest.styleCopy(backup);
		View.getActiveComponents().listeners.firePropertyChange("UPDATE_PREVIEW", dest, null);
		View.getActiveComponents().listeners.firePropertyChange("UPDATE_PROPERTIES", dest, null);
	}

	@Override
	public void redo() {
		execute();
	}

}
