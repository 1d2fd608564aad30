/*
 * Closes the active project and returns the editor to an empty state. When popup is true and a
 * dirty project is active, it asks whether to save and may abort by throwing an ExecutionException
 * with the message cancel. When popup is false, it saves without asking. It then resets shared
 * state in this order: view modes, the static id counters, the clipboard, the conditional-line
 * tabs, the components, the project config, the resources, the ambient components, the frames
 * footer and the command stack. The project object is closed last. The open, new, recent, quit and
 * save-as handlers run it first and catch that exception.
 */
package brabevo.handlers.file;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.MessagePopup;
import brabevo.composites.conditionalline.CompositeConditionalLine;
import brabevo.composites.conditionalline.CompositeConditionalLineFooter;
import brabevo.composites.conditionalline.layers.CompositeLayers;
import brabevo.composites.preview.CompositePreview;
import brabevo.gef.ComponentData;
import brabevo.handlers.CAbstractHandler;
import brabevo.resource.ResourceMainFolderFactoryItemsController;
import brabevo.utils.ImageUtil;

public class CloseProjectHandler extends CAbstractHandler {

	/**
	 * True means ask about unsaved changes; false means save at once without asking.
	 */
	boolean popup = true;

	public CloseProjectHandler() {
		popup = true;
	}

	public CloseProjectHandler(boolean popup) {
		this.popup = popup;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		if (popup == false) {
			// With popup false the save runs unconditionally, even when nothing changed.
			new SaveHandler().execute(event);
		}

		if (popup && ProjectConfig.getInstance().isActiveProjectExist()
				&& ProjectConfig.getInstance().isDirty()) {
			int answer = MessagePopup.openWarning("CloseProjectHandler save", "Save changes?", 7);
			// Answer 1 saves and cleans up resources, 4 throws the cancel exception so callers
			// stop, and 2 or any other value continues without saving.
			if (answer == 1) {
				new SaveHandler().execute(event);
				ImageUtil.cleanUpResource();
			} else if (answer == 4) {
				throw new ExecutionException("cancel");
			} else if (answer == 2) {
				System.out.println("No pressed");
			}
		}
		View.getActiveComponents().setShowPivot(false);

		if (CompositeLayers.AnimationEditing) {
			View.compPreview.hideSmartComponent();
			View.getActiveComponents().getListener().firePropertyChange("IN_BASIC_LAYER", null, null);
		}
		if (View.compPreview.getMode() == CompositePreview.PreviewMode.AMBIENT_MODE) {
			View.compPreview.setMode(CompositePreview.PreviewMode.NORMAL_MODE);
		}
		// Static counters for new component ids restart at zero for the next project.
		ComponentData.nextImageId = 0;
		ComponentData.nextBackgroundId = 0;
		ComponentData.nextHandId = 0;
		ComponentData.nextIndexId = 0;
		ComponentData.nextTextId = 0;
		ComponentData.nextDisitalClockId = 0;
		ComponentData.nextAnimationId = 0;

		ProjectConfig.getInstance().addToRecent();

		View.clipboard.clear();
		// The Battery % and Steps % tabs, which ImportProjectHandler adds when matching conditions
		// exist, are removed and the Timeline tab is added back.
		CompositeConditionalLine.compConditionalLineTabs.removeTab("Battery %");	
		CompositeConditionalLine.compConditionalLineTabs.removeTab("Steps %");
		CompositeConditionalLine.compConditionalLineTabs.addNewTab("Timeline");
		View.compPreview.hideSmartComponent();
		
		View.getActiveComponents().removeAll();

		ProjectConfig.getInstance().reset();
		ResourceMainFolderFactoryItemsController.resetResource();

		View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES", null, null);
		View.getActiveComponents().getListener().firePropertyChange("UPDATE_LAYER", null, null);
		if (View.getAmbientComponents() != null) {
			View.getAmbientComponents().removeAll();
			View.setAmbientComponents(null);
		}

		CompositeConditionalLineFooter.compFramesFooter.stop();
		// Flushing after all components are removed keeps undo from bringing back components of
		// the closed project.
		View.commandStack.flush();
		
		CompositePreview.compComponents.setEnabledAll(false);

		// The project object is closed only if the config still holds one after reset.
		if (ProjectConfig.getInstance().getActiveProject() != null){
			ProjectConfig.getInstance().getActiveProject().close();
		}
		return null;
	}
}
