/*
 * Base for the component edit parts: children come from a ComponentData model's list and other
 * models have none. While active, an edit part listens to its ModelComponent and redraws on any
 * property change.
 */
package brabevo.gef.editparts;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

import brabevo.gef.ComponentData;
import brabevo.gef.models.ModelComponent;

public abstract class ComponentRootEditPart extends AbstractGraphicalEditPart
 						  implements PropertyChangeListener {
	
	protected void createEditPolicies() {
	 
	}
	
	protected List<ModelComponent> getModelChildren() {
		List<ModelComponent> children;
		Object model = getModel();
		if (model instanceof ComponentData)
			children = ((ComponentData) getModel()).getList();
		else
			children = new ArrayList<ModelComponent>();
		return children;
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		refreshVisuals();
	}
	
	@Override
	public void activate() {
		super.activate();
		Object model = getModel();
		if (model instanceof ModelComponent)
			((ModelComponent) getModel()).addPropertyChangeListener(this);
	}
	
	@Override
	public void deactivate() {
		// The listener is removed before the superclass deactivates, mirroring activate, so an
		// inactive edit part no longer redraws on model changes.
		Object model = getModel();
		if (model instanceof ModelComponent)
			((ModelComponent) getModel()).removePropertyChangeListener(this);
		super.deactivate();		
	}
}
