/*
 * Command handler that shows the action panel: setModel records the component, execute builds the
 * panel lazily and binds it, and reset hides its widgets.
 */
package brabevo.action;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import brabevo.gef.models.ModelComponent;
import brabevo.handlers.CAbstractHandler;

public class CompositeButtonAction  extends CAbstractHandler{

	/**
	 * The panel is static and shared by all handler instances, and its parent is the body of the
	 * first instance that executes.
	 */
	public static CompositeActionSettingDialog compAction = null;	
	ModelComponent	obj;
	Composite body;
	public CompositeButtonAction(Composite compBody) {
		body = compBody;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException 
	{
		if(compAction==null)
		{
			compAction = new CompositeActionSettingDialog(body, SWT.NONE);
		}
		// setModel must run first, or setComponent receives null.
		compAction.setComponent(obj);
		compAction.setBounds(0, 0, CompositeActionSettingDialog.WIDTH, CompositeActionSettingDialog.HEIGHT);
		return null;
	}
	
	public void setModel(ModelComponent _obj)
	{
		obj = _obj;
	}
	public void reset()
	{
		if(compAction!=null)
		{
			compAction.reset();
		}
	}
}
