/*
 * Undoable change of a component's angle. Both directions set the angle, fire UPDATE_PREVIEW and
 * UPDATE_PROPERTIES on the active components' listener, copy the value into an optional text
 * widget and redraw the preview's compFilterGef. Only execute marks the project dirty.
 */
package brabevo.gef.commands;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Canvas;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.gef.models.ModelComponent;

public class SetAngleCommand extends Command {
	ModelComponent model;
	double angle;
	double oldAngle;
	StyledText text;
	public SetAngleCommand(ModelComponent _model, double _angle, Canvas canvas, StyledText _text) {
		model = _model;
		angle = _angle;
		// The old angle is read from the model now, so the command must be built before the model
		// changes.
		oldAngle = _model.angle;
		text = _text;
		}
	public SetAngleCommand(ModelComponent _model, double _angle) {
		model = _model;
		angle = _angle;
		oldAngle = _model.angle;
	}
	/**
	 * Lets the caller pass the angle to restore, for when model.angle already holds the new value.
	 */
	public SetAngleCommand(ModelComponent _model, double _oldAngle, double _angle) {
		model = _model;
		angle = _angle;
		oldAngle = _oldAngle;
	}
	
	
	@Override
	public void execute() {
		model.setAngle(angle);
		View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PREVIEW", model, null);
		View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PROPERTIES", model, null);
		// The text shows the double as Java prints it, e.g. 45 becomes 45.0; only the first
		// constructor sets a text.
		if(text!=null)
			text.setText(String.valueOf(angle));
		ProjectConfig.getInstance().setDirty();
		View.compPreview.compFilterGef.redraw();
	}

	@Override
	public void undo() {
		model.setAngle(oldAngle);
		View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PREVIEW", model, null);
		View.getActiveComponents().getListener().firePropertyChange( "UPDATE_PROPERTIES", model, null);
		if(text!=null)
			text.setText(String.valueOf(oldAngle));
		View.compPreview.compFilterGef.redraw();
	}
	@Override
	public void redo() {
		execute();
	}	
}
