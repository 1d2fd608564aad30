/*
 * Toggles a custom ambient (always-on) component set for the project. With none present it asks to
 * create one; otherwise it asks to remove it. On confirmation, either branch marks the project
 * config and the active project's manifest dirty. In all cases the active component set is then
 * told to refresh the toolbar.
 */
package brabevo.handlers.project;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.MessagePopup;
import brabevo.composites.preview.CompositePreview;
import brabevo.gef.ComponentDataAmbient;
import brabevo.handlers.CAbstractHandler;

public class AlwaysOnModeHandler extends CAbstractHandler {
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		if(View.getAmbientComponents() == null){
			int option = MessagePopup.openMessageBox("ToolbarTools add ambient mode", "Always on mode that you created will be used as Always on watch. Do you want to continue?", 35);
			switch (option) {
			case 1:
				// The new set is created and synced, then passed to the setter so View stores it
				// as the project's ambient set.
				View.ambientComponents = new ComponentDataAmbient();
				View.ambientComponents.sync();
				View.setAmbientComponents(View.ambientComponents);
				
				ProjectConfig.getInstance().setDirty();
				ProjectConfig.getInstance().getActiveProject().setManifestDirty();
				break;
			default:
				break;
			}
		}
		else {
			int option = MessagePopup.openMessageBox("ToolbarTools remove ambient mode", "Always on mode that you created will be removed, default Always on mode watch will be provided. Do you want to continue?", 35);
			switch (option) {
			case 1:
				// If the ambient set is the one currently being shown, the preview switches back
				// to normal mode before the set is cleared, so the preview does not stay on
				// components that are being dropped.
				if(View.getActiveComponents() == View.getAmbientComponents()){
					View.compPreview.setMode(CompositePreview.PreviewMode.NORMAL_MODE);
				}
				
				View.setAmbientComponents(null);
				
				ProjectConfig.getInstance().setDirty();
				ProjectConfig.getInstance().getActiveProject().setManifestDirty();
				break;
			default:
				break;
			}
		}
		
		// This fires even when the user declines either prompt, so the toolbar is refreshed after
		// every invocation.
		View.getActiveComponents().listeners.firePropertyChange("UPDATE_TOOLBAR", null, true);
		
		return null;
	}
}
