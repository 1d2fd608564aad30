/*
 * Turns a child's move or resize into a RootLayoutCommand that carries the child's model and its
 * new rectangle. Creation requests get no command. Image, text and draw children get a
 * ComponentResizeableEditPolicy, and any other child keeps the inherited child policy.
 */
package brabevo.gef.editpolicies;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

import brabevo.gef.commands.RootLayoutCommand;
import brabevo.gef.models.ModelDraw;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelText;

public class ComponentLayoutPolicy  extends XYLayoutEditPolicy{

	protected Command getCreateCommand(CreateRequest request) {
		return null;
	}
	

	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		RootLayoutCommand command = new RootLayoutCommand();
		command.setModel(child.getModel());
		// The cast relies on XYLayoutEditPolicy handing over Rectangle constraints for its XY
		// layout.
		command.setConstraint((Rectangle)constraint);
		return command;
	}
	
	protected EditPolicy createChildEditPolicy(EditPart child) {
		Object model = child.getModel();
		if( model instanceof ModelImage || model instanceof ModelText || model instanceof ModelDraw ){
			return new ComponentResizeableEditPolicy(child);	
		}
		return super.createChildEditPolicy(child);
	}	

}
