/*
 * Imports a single PNG watch hand. When a project path is set, it copies the file into the project
 * folder, then builds a ModelHands centred on a 360x360 face. When the ambient list is active, it
 * recolours the hand image white, saves it in an __AMBIENT__ subfolder and points the model at
 * that copy. The model is then added through the command stack and selected.
 */
package brabevo.handlers.componentspopup;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.FileDialog;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.gef.commands.AddComponentCommand;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelHands;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.CImage;
import brabevo.utils.ImageUtil;

/**
 * The <code>ImportWatchHandHandler</code> class implements command of adding watch hand image to the model list. After adding the image to the list it is copied to the watchface folder.
 * 
 */
public class ImportWatchHandHandler extends CAbstractHandler {
	/**
	 * Kept per handler instance, so other import handlers do not share it.
	 */
	String lastOpenedFolder = null;

	// Add watch hand image to models list
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		FileDialog fd = new FileDialog(View.container.getShell(), SWT.OPEN);

		if (lastOpenedFolder != null)
			fd.setFilterPath(lastOpenedFolder);

		fd.setText("Open");
		// Only PNG is offered.
		String[] filterExt = { "*.png" };
		fd.setFilterExtensions(filterExt);
		String selected = fd.open();
		lastOpenedFolder = fd.getFilterPath();

		if (selected == null || selected.isEmpty())
			return null;

		String path = fd.getFilterPath();
		String name = fd.getFileName();

		if (ProjectConfig.getInstance().getProjectFullPath() != null)
			try {
				ImageUtil.dirCopy(new File(path + File.separator, name),
						new File(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML + name));
			} catch (IOException e) {
				// A copy failure returns silently, without printing the message.
				return null;
			}

		ModelComponent obj = new ModelHands(
				ProjectConfig.getInstance().getProjectFullPath() != null
						? ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML
						: path + File.separator, name, null);
		((ModelHands) obj).setModelID();

		// Center the hand on the 360x360 watch face
		Rectangle rect = obj.getRectangle();
		// For a 40x200 hand, x = (360 - 40) / 2 = 160 and y = (360 - 200) / 2 = 80, using integer
		// division.
		rect.x = (360 - rect.width) / 2;
		rect.y = (360 - rect.height) / 2;

		((ModelHands) obj).setRect(rect);

		// Prepare image for using as mask
		if (View.getActiveComponents() == View.getAmbientComponents()) {
			// A reference check tells whether the ambient list is the one being edited.
			CImage img = new CImage(((ModelHands) obj).image);
			img.setColor(new Color(null, 255, 255, 255));
			// The recoloured copy is saved under the project folder, and the model's image, path
			// and name are switched to it.
			img.save(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML + "__AMBIENT__"
					+ File.separator + name);
			((ModelHands) obj).image = img.getImage();
			((ModelHands) obj).path = ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML;
			((ModelHands) obj).name = "__AMBIENT__/" + ((ModelHands) obj).name;
		}

		// Added only after any ambient rewrite, so the command receives the final image and path.
		View.commandStack.execute(new AddComponentCommand(obj));

		View.getActiveComponents().deselectAll();
		View.getActiveComponents().select(obj);
		obj.getEditpart().setSelected(EditPart.SELECTED_PRIMARY);

		return null;
	}
}
