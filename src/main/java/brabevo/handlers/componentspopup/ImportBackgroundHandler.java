/*
 * Asks for one image file, with PNG as the first filter. When a project path is set, it copies the
 * file into the project folder under PATH_XML. It then adds a ModelBackground built from the
 * source folder and name through the command stack and makes it the only, primary selection.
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
import brabevo.gef.commands.AddComponentCommand;
import brabevo.gef.models.ModelBackground;
import brabevo.gef.models.ModelComponent;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.ImageUtil;

/**
 * The <code>ImportBackgroundHandler</code> class implements command of adding background image to the model list. After adding the image to the list it is copied to the watchface folder.
 * 
 */
public class ImportBackgroundHandler extends CAbstractHandler {
	/**
	 * Remembered per handler instance so the next dialog opens in the last folder browsed.
	 */
	String lastOpenedFolder = null;

	// Add background image to models list
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		FileDialog fd = new FileDialog(View.container.getShell(), SWT.OPEN);

		if (lastOpenedFolder != null)
			fd.setFilterPath(lastOpenedFolder);

		fd.setText("Open");
		String[] filterExt = { "*.png", "*.*" };
		fd.setFilterExtensions(filterExt);
		String selected = fd.open();
		// Stored even when the dialog is cancelled, since the filter path still reflects the
		// folder browsed.
		lastOpenedFolder = fd.getFilterPath();

		// A cancelled dialog returns null, so nothing is copied or added.
		if (selected == null || selected.isEmpty())
			return null;

		String path = fd.getFilterPath();
		String name = fd.getFileName();

		if (ProjectConfig.getInstance().getProjectFullPath() != null)
			try {
				// A failed copy ends the command before any model is created.
				ImageUtil.dirCopy(new File(path + File.separator, name),
						new File(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML + name));
			} catch (IOException ex) {
				System.out.println(ex.getMessage());
				return null;
			}

		// The model is built from the chosen source folder, not from the project copy.
		ModelComponent obj = new ModelBackground(path + File.separator, name);
		((ModelBackground) obj).setModelID();

		View.commandStack.execute(new AddComponentCommand(obj));

		// Selecting it in the list and marking its edit part primary keeps both views in step.
		View.getActiveComponents().deselectAll();
		View.getActiveComponents().select(obj);
		obj.getEditpart().setSelected(EditPart.SELECTED_PRIMARY);

		return null;
	}
}
