/*
 * Undoable paste of a block of frame items from the frames clipboard onto the layer grid, where x
 * is the frame position and y is the layer index. Execute copies every layer's items, clears the
 * target area and adds each clipboard item at its shifted position. It then copies every layer
 * again and moves the footer's current value forward by the pasted width. Undo and redo swap in
 * whole saved lists and never run the paste again.
 */
package brabevo.gef.commands.editframes;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;

import brabevo.ProjectConfig;
import brabevo.common.EventManager;
import brabevo.composites.conditionalline.CompositeConditionalLine;
import brabevo.composites.conditionalline.frames.CompositeFrames;
import brabevo.composites.conditionalline.frames.CompositeFramesFooter;
import brabevo.composites.conditionalline.frames.ConditionItem;
import brabevo.composites.conditionalline.layers.CompositeLayers;

public class PasteFramesCommand extends Command {

	/**
	 * Holds one list per layer, in layer order from 0 to layerNum - 1, taken before the paste.
	 * newConditions holds the lists after the paste.
	 */
	ArrayList<ArrayList<ConditionItem>> oldConditions;
	ArrayList<ArrayList<ConditionItem>> newConditions;
	int oldCurrentValue;
	int newCurrentValue;

	CompositeFrames.Clipboard clipboard;
	int targetX, targetY;

	public PasteFramesCommand(CompositeFrames.Clipboard clipboard, int targetX, int targetY) {
		super();
		this.clipboard = clipboard;
		this.targetX = targetX;
		this.targetY = targetY;
	}

	@Override
	public void execute() {
		oldConditions = new ArrayList<ArrayList<ConditionItem>>();
		newConditions = new ArrayList<ArrayList<ConditionItem>>();

		// save old
		for (int i = 0; i < CompositeLayers.layerNum; i++) {
			ArrayList<ConditionItem> oldCondition = new ArrayList<ConditionItem>();
			for (ConditionItem item : CompositeLayers.layers.get(i).condition.items) {
				oldCondition.add(new ConditionItem(item));
			}
			oldConditions.add(oldCondition);
		}

		// calculate bounds in buffer
		int startX = clipboard.startX;
		int endX = clipboard.endX;
		int startFrameY = clipboard.startFrameY;
		int endFrameY = clipboard.endFrameY;

		// remove clipboard area
		for (int i = targetY; i <= targetY + (endFrameY - startFrameY) && i < CompositeLayers.layerNum; i++) {
			// Clears the same width as the clipboard on each layer from targetY down to targetY
			// plus the clipboard's layer span, stopping at the last layer. Example: with targetX
			// 10, startX 3 and endX 7, the call is delete(10, 14).
			CompositeLayers.layers.get(i).condition.delete(targetX, targetX + (endX - startX));
		}

		// add items into bounds
		for (CompositeFrames.ClipboardItem item : clipboard.items) {
			// check range
			if (targetY + item.y - startFrameY < CompositeLayers.layerNum) {
				// Each item keeps its offset from the top-left corner of the clipboard. With
				// targetX 10, startX 3 and an item starting at 5, the new start is 12. An item
				// whose layer would be at or past layerNum is skipped.
				CompositeLayers.layers.get(targetY + item.y - startFrameY).condition.addItem(
						targetX + item.conditionItem.getStart() - startX,
						targetX + item.conditionItem.getEnd() - startX);
			}
		}

		// save new
		for (int i = 0; i < CompositeLayers.layerNum; i++) {
			// The state after the paste is saved as copies, so redo can rebuild it without reading
			// the clipboard again.
			ArrayList<ConditionItem> newCondition = new ArrayList<ConditionItem>();
			for (ConditionItem item : CompositeLayers.layers.get(i).condition.items) {
				newCondition.add(new ConditionItem(item));
			}
			newConditions.add(newCondition);
		}

		// The mode prefix chooses which footer counter is read. TIMELINE adds endX - startX, while
		// BATTERY and WORKOUT add one more. With startX 3 and endX 7, that is 4 or 5. If no prefix
		// matches, both fields keep their earlier values.
		if (CompositeConditionalLine.MODE.toString().startsWith("TIMELINE")) {
			oldCurrentValue = CompositeFramesFooter.currentValue;
			newCurrentValue = CompositeFramesFooter.currentValue + clipboard.endX - clipboard.startX;
		} else if (CompositeConditionalLine.MODE.toString().startsWith("BATTERY")) {
			oldCurrentValue = CompositeFramesFooter.currentBatteryValue;
			newCurrentValue = CompositeFramesFooter.currentBatteryValue + clipboard.endX - clipboard.startX + 1;
		} else if (CompositeConditionalLine.MODE.toString().startsWith("WORKOUT")) {
			oldCurrentValue = CompositeFramesFooter.currentWorkoutValue;
			newCurrentValue = CompositeFramesFooter.currentWorkoutValue + clipboard.endX - clipboard.startX + 1;
		}
		// setCurrentValue is called whichever counter was read, so the footer shows the value
		// after the paste.
		CompositeFramesFooter.setCurrentValue(newCurrentValue);

		ProjectConfig.getInstance().setDirty();

		EventManager.firePropertyChange("FRAMES_EDITED", null, null);
	}

	@Override
	public void undo() {
		int index = 0;
		for (ArrayList<ConditionItem> oldList : oldConditions) {
			// Lists are restored by position, so the layers must still be the same number and in
			// the same order as when execute ran.
			CompositeLayers.layers.get(index++).condition.items = oldList;
		}
		CompositeFramesFooter.setCurrentValue(oldCurrentValue);
		EventManager.firePropertyChange("FRAMES_EDITED", null, null);
	}

	@Override
	public void redo() {
		int index = 0;
		for (ArrayList<ConditionItem> newList : newConditions) {
			// Each saved list is copied before it is put in place. Later edits to the live items
			// therefore leave newConditions unchanged, and the next redo gets the same pasted
			// state.
			ArrayList<ConditionItem> copy = new ArrayList<ConditionItem>();
			for (ConditionItem item : newList) {
				copy.add(new ConditionItem(item));
			}
			CompositeLayers.layers.get(index++).condition.items = copy;
		}
		CompositeFramesFooter.setCurrentValue(newCurrentValue);

		EventManager.firePropertyChange("FRAMES_EDITED", null, null);
	}
}
