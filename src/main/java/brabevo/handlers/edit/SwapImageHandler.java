/*
 * Replaces the selected image component with a copy that shows an image file the user picks. The
 * chosen file is copied into the project's XML resource folder. The first selected component is
 * then cloned with its own subtype and pointed at the copied file. The clone is swapped in through
 * one compound command on the shared command stack. Static flags on CompositeComponents,
 * CompositeComponentItem and this class are set once a file is chosen and are not reset here;
 * afterwards the new component is selected and preview and properties events are fired.
 */
package brabevo.handlers.edit;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.MessagePopup;
import brabevo.composites.preview.components.CompositeComponentItem;
import brabevo.composites.preview.components.CompositeComponents;
import brabevo.gef.commands.AddComponentCommand;
import brabevo.gef.commands.RemoveComponentCommand;
import brabevo.gef.models.ModelBackground;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelHands;
import brabevo.gef.models.ModelImage;
import brabevo.gef.models.ModelPivot;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.ImageUtil;
import brabevo.utils.Util;

public class SwapImageHandler extends CAbstractHandler {


	/**
	 * Public static flag set to true by every swap that gets past the file dialog; nothing in this
	 * class sets it back to false.
	 */
	public static boolean isSwappedImage = false;

	public SwapImageHandler() {

	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// SWT.SINGLE lets the user pick one file, so the loop below runs once for a chosen file.
		FileDialog fd = new FileDialog(View.container.getShell(), SWT.SINGLE);
		if (ProjectConfig.getInstance().lastOpenedImageFolder != null) {
			fd.setFilterPath(ProjectConfig.getInstance().lastOpenedImageFolder);
		}
		fd.setText("Open");
		String[] filterExt = { "*.png", "*.*" };

		fd.setFilterExtensions(filterExt);
		String selected = fd.open();
		// The browsed folder is stored even when the dialog is cancelled, so the next dialog opens
		// where the user left off.
		ProjectConfig.getInstance().lastOpenedImageFolder = fd.getFilterPath();

		if (selected == null || selected.isEmpty()) {
			return null;
		}

		CompositeComponents.isImportedProject = false;
		CompositeComponentItem.isResourceFromComponenent = true;
		isSwappedImage = true;

		for (String strFile : fd.getFileNames()) {
			// Source path is the dialog folder plus the bare file name, e.g. folder /imgs and name
			// a.png give /imgs/a.png.
			File src = new File(fd.getFilterPath() + "/", strFile);
			String dest_image = new String(
					ProjectConfig.getInstance().getProjectFullPath() + File.separator + ProjectConfig.PATH_XML);
			File dir = new File(dest_image);
			if (!dir.isDirectory()) {
				try {
					// mkdir creates only the last level of the resource path.
					dir.mkdir();
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}

			String image_path = new String(dest_image + File.separator + strFile);
			File dest = new File(image_path);

			if (ProjectConfig.getInstance().getProjectFullPath() != null) {
				try {
					ImageUtil.dirCopy(src, dest);
				} catch (IOException e) {
					System.out.println(e.getMessage());
					MessagePopup.openWarning("The image could not be copied: " + strFile);
					return null;
				}
			}

			List<ModelComponent> select_list = View.getActiveComponents().getSelectList();

			if (select_list != null) {
				// Only the first selected component is swapped, and a non-image selection is
				// skipped by the continue below.
				ModelComponent obj = select_list.get(0);
				if (obj instanceof ModelImage == false) {
					continue;
				}

				ModelImage newImg = null;
				CompoundCommand compoundCommand = new CompoundCommand();

				// ModelHands and ModelBackground are tested before the plain ModelImage fallback,
				// so the clone is made with the copy constructor that matches its subtype.
				if (obj instanceof ModelHands) {
					newImg = new ModelHands((ModelHands) obj);
				} else if (obj instanceof ModelBackground) {
					newImg = new ModelBackground((ModelBackground) obj);
				} else {
					newImg = new ModelImage((ModelImage) obj);
				}

				// The clone's image, path and name all refer to the copy inside the project, not
				// to the source file.
				newImg.setImage(Util.getImage(dest_image + File.separator + strFile));
				newImg.path = new String(dest_image + File.separator + strFile);
				newImg.name = new String(strFile);

				// The pivot is detached and removed before the swap so it does not stay on the
				// canvas after its component is gone. This is the compound's first step, so its undo
				// comes last, once the component and their group are back.
				if (obj.getPivotModel() != null) {
					final ModelPivot pivot = obj.getPivotModel();
					compoundCommand.add(new Command() {
						@Override
						public void execute() {
							obj.removePivotConnection();
							View.getActiveComponents().remove(pivot);
							obj.setPivotModel(null);
						}

						@Override
						public void undo() {
							obj.setPivotModel(pivot);
							obj.getSourceConnections().addAll(pivot.getTargetConnections());
							View.getActiveComponents().add(pivot);
						}
					});
				}
				// Adding and removing share one compound command, so a single undo brings back the
				// original component and its pivot.
				compoundCommand.add(new AddComponentCommand(newImg, obj, true));
				compoundCommand.add(new RemoveComponentCommand(obj));
				View.commandStack.execute(compoundCommand);
				// Selection moves to the clone once the compound command has run.
				View.getActiveComponents().select(newImg);

				// Pivot display is set again with its current value, and only when it is already
				// shown.
				if (View.getActiveComponents().isShowPivot()) {
					View.getActiveComponents().setShowPivot(true);
				}
				// Both events pass the new component as the old value and null as the new value.
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_PREVIEW", newImg,
						null);
				View.getActiveComponents().getListener().firePropertyChange("UPDATE_PROPERTIES",
						newImg, null);
			}

		}
		return null;
	}
}
