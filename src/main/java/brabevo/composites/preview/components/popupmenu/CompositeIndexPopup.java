/*
 * Each preset handler first copies its file into the project under PATH_XML. Only then does it add
 * a ModelIndex built from that copy, make it the sole, primary selection and focus the preview's
 * GEF filter. With no project path set, or when the copy throws, the click adds nothing to the
 * canvas.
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
import brabevo.gef.models.ModelIndex;
import brabevo.handlers.CAbstractHandler;
import brabevo.handlers.componentspopup.ImportIndexHandler;
import brabevo.utils.ImageUtil;
import brabevo.utils.Util;

/**
 * Index popup: an import item plus one preset item per image file in res/index under the base path.
 */
public class CompositeIndexPopup extends CompositeComponentsPopup {
	/**
	 * Holds the item returned by addItem for the import entry.
	 */
	CompositeComponentsPopupItem itemImportImage;
	CompositeComponentsPopupItem itemPreset1;

	public CompositeIndexPopup(Composite parent, int style) {
		super(parent, style);
		this.itemImportImage = addItem("Import Image",
				Util.getPluginImage("icn_components_add.png"),
				new ImportIndexHandler());
		// For base path B this is B/res/index; the loop runs only if it is a directory.
		String presetPath = ProjectConfig.getInstance().getBasePath()+File.separator+"res"+File.separator+"index";
		File presetFolder = new File(presetPath);
		if(presetFolder.isDirectory()){
			String[] children = presetFolder.list();
			for(int i =0;i<children.length;i++){
				// Files and index are effectively final so the anonymous handler may capture them;
				// it runs after the loop, when i has moved on.
				final String[] Files = children;
				int index = i;
				Image icon;
				// An entry SWT cannot load as an image throws SWTException and is skipped, so no
				// item exists for it.
				try {
					icon = new Image(Display.getCurrent(),
							presetPath+File.separator+children[index]);
				} catch (SWTException e) {
					continue;
				}
				// The label strips ".png", so "roman.png" becomes "roman".
				CompositeComponentsPopupItem temp =this.addItem(children[i].replace(".png", ""), icon,
						new CAbstractHandler(){

							@Override
							public Object execute(ExecutionEvent event)
									throws ExecutionException {
								// Unlike the background and hand popups, the copy runs first,
								// because the model below is built from the project's copy under
								// PATH_XML, not from the preset folder. A failed copy is reported
								// to the user; a failed or skipped copy adds nothing.
								if (ProjectConfig.getInstance()
										.getProjectFullPath() != null) {
									try {
										// Source is presetPath/name; destination is project path +
										// PATH_XML + name, concatenated with no separator
										// inserted.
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
										return null;
									}
								} else {
									return null;
								}
								// Same prefix and name as the copy destination: with project path
								// P and file "roman.png", the copy lands at P + PATH_XML +
								// "roman.png", exactly the string these two arguments form.
								ModelIndex obj = new ModelIndex(ProjectConfig
										.getInstance().getProjectFullPath()
										+ ProjectConfig.PATH_XML,
										Files[index]);
								View.commandStack
										.execute(new AddComponentCommand(obj));
								// Selection follows the add command, so the new index replaces any
								// selection and becomes primary.
								View.getActiveComponents().deselectAll();
								View.getActiveComponents().select(obj);
								obj.getEditpart().setSelected(EditPart.SELECTED_PRIMARY);
								View.compPreview.compFilterGef.setFocus();
								return null;
							}
					
				});
				temp.setShowPreview(true);
			}	
		}
		
	}

}
