/*
 * Builds the background component popup: an import item backed by ImportBackgroundHandler, then
 * one item per loadable image in the preset background folder under the project config's base
 * path. Each preset item carries an anonymous handler. When run, the handler adds a
 * ModelBackground for that file through the shared command stack and makes it the only, primary
 * selection. It then moves focus to the preview's GEF filter and copies the file into the project
 * if a project path is set.
 */
package brabevo.composites.preview.components.popupmenu;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.MessagePopup;
import brabevo.composites.preview.components.CompositeComponentsPopup;
import brabevo.composites.preview.components.CompositeComponentsPopupItem;
import brabevo.gef.commands.AddComponentCommand;
import brabevo.gef.models.ModelBackground;
import brabevo.gef.models.ModelComponent;
import brabevo.handlers.CAbstractHandler;
import brabevo.handlers.componentspopup.ImportBackgroundHandler;
import brabevo.utils.ImageUtil;
import brabevo.utils.Util;

public class CompositeBackgroundPopup extends CompositeComponentsPopup {
	CompositeComponentsPopupItem itemImportImage;

	public CompositeBackgroundPopup(Composite parent, int style) {
		super(parent, style);
		this.itemImportImage = addItem("Import Image",
				Util.getPluginImage("icn_components_add.png"),
				new ImportBackgroundHandler());
		// With a base path of B this is B/res/background; if that is not a directory, the popup
		// holds only the import item.
		String presetPath = ProjectConfig.getInstance().getBasePath()
				+ File.separator + "res" + File.separator + "background";
		File presetFolder = new File(presetPath);
		if (presetFolder.isDirectory()) {
			String[] children = presetFolder.list();
			for (int i = 0; i < children.length; i++) {
				// Files and index are effectively final copies of children and i, so the anonymous
				// handler below can read them when it runs later, after i has moved on.
				final String[] Files = children;
				int index = i;
				Image preview;
				// SWT throws SWTException for a file it cannot load as an image, so such an entry
				// gets no item and the loop goes to the next one.
				try {
					preview = new Image(Display.getCurrent(),
							presetPath + File.separator + children[index]);
				} catch (SWTException e) {
					continue;
				}
				// The label drops every ".png" in the name, so "dial.png" shows as "dial", while
				// "dial.jpg" keeps its full name.
				CompositeComponentsPopupItem temp = this.addItem(children[i]
						.replace(".png", ""), preview,
						new CAbstractHandler() {

							@Override
							public Object execute(ExecutionEvent event)
									throws ExecutionException {
								// The model gets the preset folder path, with a trailing
								// separator, and the bare file name as separate arguments.
								ModelComponent obj = new ModelBackground(
										presetPath + File.separator,
										Files[index]);
								View.commandStack
										.execute(new AddComponentCommand(obj));
								// Selection runs after the add command and clears any other
								// selection, so the new background is the sole, primary one.
								View.getActiveComponents().deselectAll();
								View.getActiveComponents().select(obj);
								obj.getEditpart().setSelected(EditPart.SELECTED_PRIMARY);
								
								View.compPreview.compFilterGef.setFocus();
								// The preset is copied into the project only when a project path
								// is set. A failed copy is reported to the user, and the added
								// background stays.
								if (ProjectConfig.getInstance()
										.getProjectFullPath() != null) {
									try {
										// Source is presetPath/name; destination is project path +
										// PATH_XML + name, concatenated with no separator inserted
										// between them.
										ImageUtil.dirCopyWithoutChecking(
												new File(presetPath
														+ File.separator,
														Files[index]),
												new File(ProjectConfig
														.getInstance()
														.getProjectFullPath()
														+ ProjectConfig.PATH_XML
														+ Files[index]));
									} catch (IOException e) {
										System.out.println(e.getMessage());
										MessagePopup.openWarning("Could not copy " + Files[index] + " into the project: " + e.getMessage());
									}
								}
								return null;
							}

						});
				temp.setShowPreview(true);
			}
		}
	}

}
