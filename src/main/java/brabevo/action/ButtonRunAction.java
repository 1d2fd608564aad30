/*
 * Command handler that builds the action-setting dialog for the component given through setModel,
 * sizes it to 290 by 500 and opens a popup shell with the dialog's bounds.
 */
package brabevo.action;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;

import brabevo.customwidgets.PopupShell;
import brabevo.gef.models.ModelComponent;
import brabevo.handlers.CAbstractHandler;

public class ButtonRunAction extends CAbstractHandler {
	/**
	 * Static, so the dialog from the latest execute stays reachable; each call replaces it.
	 */
	public static CompositeActionSettingDialog compAction;
	ModelComponent obj;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		compAction =  new CompositeActionSettingDialog ( PopupShell.getNewShell(), SWT.NONE );
		compAction.setComponent(obj);
		compAction.setBounds(0,0,290,500);
		PopupShell.open(compAction.getBounds());
		return null;
	}

	public void setModel(ModelComponent obj) {
		this.obj = obj;
	}

}
