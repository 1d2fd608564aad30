/*
 * Imports a sequence of image files as one animation component. After the user confirms, files are
 * picked in a multi-select dialog. Each file is checked against its target in the project resource
 * folder, and the files are copied only when every check passes. Each copied image becomes a child
 * ModelImage whose condition spans the one frame at its index. The animation takes its size and
 * preview image from the first frame, is added through the command stack and is selected.
 */
package brabevo.handlers.file;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.FileDialog;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.MessagePopup;
import brabevo.composites.preview.components.CompositeComponents;
import brabevo.gef.commands.AddComponentCommand;
import brabevo.gef.models.ModelAnimation;
import brabevo.gef.models.ModelImage;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.ImageUtil;

public class ImportAnimationHandler extends CAbstractHandler {
	/**
	 * Set once when the class loads, from the base path, and replaced by the folder of each later
	 * dialog.
	 */
	static public String lastOpenedAnimationFolder = new String(ProjectConfig.getInstance().getBasePath() + File.separator + "res" + File.separator + "animation");

	public ImportAnimationHandler() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Answer 1 runs the import, while 2 and every other value leave the project unchanged.
		switch (MessagePopup.openMessageBox("CompositeComponents import animation", "The files appear to be a sequence of image. Do you want to import as a smart component animating in sequence?\n\n * Animation will be set to 15fps", 35)) {
			case 2:
				
				break;
			case 1:

				FileDialog fd = new FileDialog(View.container.getShell(), SWT.MULTI);
				if (lastOpenedAnimationFolder != null) {
					fd.setFilterPath(lastOpenedAnimationFolder);
				}
				fd.setText("Open");
				String[] filterExt = { "*.png", "*.*" };

				fd.setFilterExtensions(filterExt);
				String selected = fd.open();
				lastOpenedAnimationFolder = fd.getFilterPath();

				// This flag is set before the cancel check, so it changes even when no file is chosen.
				CompositeComponents.isImportedProject = false;

				if (selected == null || selected.isEmpty()) {
					return null;
				}

				ModelAnimation animation = new ModelAnimation();
				// This first pass only checks; a false result or an IO error returns at once, so
				// no file is copied unless every file passes.
				for (int i = 0; i < fd.getFileNames().length; i++) {
					try {
						// Destination is the project path, PATH_XML and the file name joined
						// without an added separator.
						if (!ImageUtil.checkFile(new File(fd.getFilterPath() + File.separator, fd.getFileNames()[i]), new File(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML + fd.getFileNames()[i]))) {
							return null;
						}
					} catch (IOException e) {
						System.out.println(e.getMessage());
						return null;
					}
				}
				// copy files to project resources
				animation.setModelID();
				for (int i = 0; i < fd.getFileNames().length; i++) {
					System.out.println(fd.getFilterPath() + File.separator + fd.getFileNames()[i]);
					try {
						ImageUtil.dirCopyWithoutChecking(new File(fd.getFilterPath() + File.separator, fd.getFileNames()[i]), new File(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML + fd.getFileNames()[i]));
					} catch (IOException e) {
						System.out.println(e.getMessage());
						return null;
					}

					ModelImage obj = new ModelImage(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML, fd.getFileNames()[i]);

					obj.condition.deleteAll();
					// Frame i covers the range i to i+1, e.g. the third file (i = 2) covers 2 to
					// 3.
					obj.condition.addItem(i, i + 1);

					animation.getImageList().add(obj);
					obj.setParent(animation);
				}

				// The first frame's bounds size the animation, placed at origin 0,0.
				Rectangle rect = animation.getImageList().get(0).image.getBounds();

				animation.setRect(new org.eclipse.draw2d.geometry.Rectangle(0, 0, rect.width, rect.height));
				animation.setImage(animation.getImageList().get(0).image);
				CompositeComponents.isSmart = true;
				View.commandStack.execute(new AddComponentCommand(animation));

				// Deselecting first leaves the new animation as the only selection.
				View.getActiveComponents().deselectAll();
				View.getActiveComponents().select(animation);

				break;
			default:
				// Cancel
				break;
		}
		return null;
	}
}
