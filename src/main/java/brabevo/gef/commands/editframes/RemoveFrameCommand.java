/*
 * Undoable command that removes frames between start and end from a condition by calling its
 * remove method. It first saves copies of the current items so undo can swap the whole earlier
 * list back in. Execute marks the project dirty, and both directions fire FRAMES_EDITED.
 */
package brabevo.gef.commands.editframes;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;

import brabevo.ProjectConfig;
import brabevo.common.EventManager;
import brabevo.composites.conditionalline.frames.Condition;
import brabevo.composites.conditionalline.frames.ConditionItem;

public class RemoveFrameCommand extends Command {

	Condition condition;
	int start, end;
	ArrayList<ConditionItem> oldList;

	public RemoveFrameCommand(Condition condition, int start, int end) {
		super();
		this.condition = condition;
		this.start = start;
		this.end = end;
	}

	@Override
	public void execute() {
		// A fresh copy is made on each execute. After undo then redo, the snapshot matches the
		// restored list, not the list from the first run.
		oldList = new ArrayList<ConditionItem>();
		for (ConditionItem i : condition.items) {
			oldList.add(new ConditionItem(i));
		}
		condition.remove(start, end);
		ProjectConfig.getInstance().setDirty();

		EventManager.firePropertyChange("FRAMES_EDITED", null, null);
	}

	@Override
	public void undo() {
		// The saved list replaces the condition's items directly. Undo does not change the dirty
		// flag.
		condition.items = oldList;
		EventManager.firePropertyChange("FRAMES_EDITED", null, null);
	}

	@Override
	public void redo() {
		execute();
	}
}
