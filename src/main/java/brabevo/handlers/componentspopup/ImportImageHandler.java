/*
 * Imports one or more image files chosen in a dialog. When a project path is set, it copies each
 * file under PATH_XML in the project folder. If an animation is being edited, each new ModelImage
 * is appended to it as a frame. Otherwise the image is added as a component and selected. The last
 * folder is stored in ProjectConfig, so it is shared with other code that reads that field.
 */
package brabevo.handlers.componentspopup;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.conditionalline.layers.CompositeLayers;
import brabevo.composites.preview.components.CompositeComponentItem;
import brabevo.gef.commands.AddAnimationItemCommand;
import brabevo.gef.commands.AddComponentCommand;
import brabevo.gef.models.ModelImage;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.ImageUtil;

/**
 * The <code>ImportImageHandler</code> class implements command of adding image to the model list. After adding the image to the list it is copied to the watchface folder.
 * 
 */
public class ImportImageHandler extends CAbstractHandler {
	// Add image (predefined or animation) to the models list
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// SWT.MULTI lets the user pick several files, which are read back through getFileNames.
		FileDialog fd = new FileDialog(View.container.getShell(), SWT.MULTI);
		if (ProjectConfig.getInstance().lastOpenedImageFolder != null)
			fd.setFilterPath(ProjectConfig.getInstance().lastOpenedImageFolder);

		fd.setText("Open");
		String[] filterExt = { "*.png", "*.*" };
		fd.setFilterExtensions(filterExt);
		String selected = fd.open();
		// Stored even on cancel.
		ProjectConfig.getInstance().lastOpenedImageFolder = fd.getFilterPath();

		if (selected == null || selected.isEmpty())
			return null;

		for (String strFile : fd.getFileNames()) {
			File src = new File(fd.getFilterPath() + "/", strFile);
			// The destination is used only when a project path is set.
			File dest = new File(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML + strFile);

			if (ProjectConfig.getInstance().getProjectFullPath() != null)
				try {
					ImageUtil.dirCopy(src, dest);
				} catch (IOException ex) {
					System.out.println(ex.getMessage());

					// A copy failure stops the loop, and files handled before it stay added.
					return null;
				}

			// If animation is editing add image to it otherwise add image to models list
			ModelImage obj = new ModelImage(ProjectConfig.getInstance().getProjectFullPath() != null
					? ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML
					: fd.getFilterPath() + "/", strFile);
			// The model points at the project copy when a project exists, otherwise at the source
			// file.
			obj.setModelID();

			if (CompositeLayers.AnimationEditing) {
				// Its conditions are replaced by a single item from the animation's duration to
				// one past it, e.g. 5 and 6 for a duration of 5.
				obj.condition.items.clear();
				obj.condition.addItem(CompositeLayers.lastAnimation.getDuration(),
						CompositeLayers.lastAnimation.getDuration() + 1);
				View.commandStack.execute(new AddAnimationItemCommand(CompositeLayers.lastAnimation, obj));
			} else {
				// This flag is set only on the component path, before AddComponentCommand runs.
				CompositeComponentItem.isResourceFromComponenent = true;
				View.commandStack.execute(new AddComponentCommand(obj));

				View.getActiveComponents().deselectAll();
				View.getActiveComponents().select(obj);
				obj.getEditpart().setSelected(EditPart.SELECTED_PRIMARY);
			}
		}
		return null;
	}
}
