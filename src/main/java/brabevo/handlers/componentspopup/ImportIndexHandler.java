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
import brabevo.gef.models.ModelIndex;
import brabevo.handlers.CAbstractHandler;
import brabevo.utils.ImageUtil;

/**
 * The <code>ImportIndexHandler</code> class implements command of adding index image to the model list. After adding the image to the list it is copied to the watchface folder.
 * 
 */
public class ImportIndexHandler extends CAbstractHandler {
	// Add index image to models list
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		FileDialog fd = new FileDialog(View.container.getShell(), SWT.OPEN);

		// The last folder lives in ProjectConfig, so it outlasts this handler instance.
		if (ProjectConfig.getInstance().lastOpenedIndexFolder != null)
			fd.setFilterPath(ProjectConfig.getInstance().lastOpenedIndexFolder);

		fd.setText("Open");
		String[] filterExt = { "*.png", "*.*" };
		fd.setFilterExtensions(filterExt);
		String selected = fd.open();
		// Saved even when the dialog is cancelled.
		ProjectConfig.getInstance().lastOpenedIndexFolder = fd.getFilterPath();

		if (selected == null || selected.isEmpty())
			return null;

		// The copy is skipped when no project path is set.
		if (ProjectConfig.getInstance().getProjectFullPath() != null)
			try {
				ImageUtil.dirCopy(new File(fd.getFilterPath() + "/", fd.getFileName()),
						new File(ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML
								+ fd.getFileName()));
			} catch (IOException ex) {
				System.out.println(ex.getMessage());
				// A failed copy aborts before any model is created.
				return null;
			}

		// The model points at the copy in the project folder, or at the source file when no project path is set.
		ModelIndex obj = new ModelIndex(ProjectConfig.getInstance().getProjectFullPath() != null
				? ProjectConfig.getInstance().getProjectFullPath() + ProjectConfig.PATH_XML
				: fd.getFilterPath() + "/",
				fd.getFileName());
		obj.setModelID();

		View.commandStack.execute(new AddComponentCommand(obj));

		// Makes the new index the only selection and the primary edit part.
		View.getActiveComponents().deselectAll();
		View.getActiveComponents().select(obj);
		obj.getEditpart().setSelected(EditPart.SELECTED_PRIMARY);

		return null;
	}
}
