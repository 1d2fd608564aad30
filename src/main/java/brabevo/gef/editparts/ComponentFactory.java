/*
 * Chooses the edit part for a model: a BodyElement gets a ComponentDataEditPart and any other
 * ModelComponent a ComponentEditPart, checked in that order. Other models get null.
 */
package brabevo.gef.editparts;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

import brabevo.gef.BodyElement;
import brabevo.gef.models.ModelComponent;

public class ComponentFactory implements EditPartFactory {
	public EditPart createEditPart(EditPart iContext, Object iModel) {
		EditPart editPart = null;
		
		if (iModel instanceof BodyElement) {
			editPart = new ComponentDataEditPart();
		} else if(iModel instanceof ModelComponent) {
			editPart = new ComponentEditPart();
		}		
		
		if (editPart != null)
			editPart.setModel(iModel);
		
		return editPart;
	}
}
