/*
 * Undoable command that moves or resizes a component to a given rectangle. Execute keeps a text
 * component at least as tall as its font size in pixels. It then fires a move/resize event on the
 * model's own listeners, refreshes the properties view and redraws the filter canvas. The
 * rectangle for undo is captured when the command is built; for image models it is read from the
 * image's rect field.
 */
package brabevo.gef.commands;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelText;

public class SetRectangleCommand extends Command {
	ModelComponent model;
	/**
	 * Captured once in the constructor, so repeated redo and undo always go back to the rectangle
	 * from construction time.
	 */
	Rectangle oldRect;
	Rectangle rect;

	/**
	 * Property ID to use when a constraint is changed.
	 */
	public static final String PROPERTY_POS_MOVE_RESIZE = "Component.Pos.Move.resize";

	public SetRectangleCommand(ModelComponent model, Rectangle rect) {
		super();
		this.model = model;
		this.rect = rect;

		// Per the comment below, an image's rect field may hold a loaded rectangle instead of the
		// current one.
		if (model instanceof ModelImage) {
			oldRect = ((ModelImage) model).rect; // loaded or current rect
		} else {
			oldRect = model.getRectangle(); // current rect
		}
	}

	@Override
	public void execute() {
		// This is the rectangle just before this execute and serves only as the event's old value.
		// Undo uses oldRect instead.
		Rectangle old_rect = model.getRectangle();

		// keep text height at least the font size
		if (model instanceof ModelText && rect.height < Integer.valueOf(((ModelText) model).fontSizeInPixel)) {
			// The height is raised on the passed Rectangle itself, which also changes the caller's
			// object. Example: with fontSizeInPixel 14 and a height of 10, the height becomes 14.
			rect.height = Integer.valueOf(((ModelText) model).fontSizeInPixel);
		}
		model.setRect(rect);

		model.listeners.firePropertyChange(SetRectangleCommand.PROPERTY_POS_MOVE_RESIZE, old_rect, rect);
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", model, null);
		View.compPreview.compFilterGef.redraw();
		ProjectConfig.getInstance().setDirty();
	}

	@Override
	public void undo() {
		if (model instanceof ModelImage) {
			((ModelImage) model).setRect(oldRect);
		} else {
			model.setRect(oldRect);
		}

		// Unlike execute, undo fires no move/resize event on the model's listeners. It only
		// refreshes the properties view and the filter canvas.
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", model, null);
		View.compPreview.compFilterGef.redraw();
		// The dirty flag is cleared only when this undo leaves the command stack with nothing more
		// to undo.
		if (!View.commandStack.canUndo()) {
			ProjectConfig.getInstance().clearDirty();
		}
	}

	@Override
	public void redo() {
		execute();
	}

}
