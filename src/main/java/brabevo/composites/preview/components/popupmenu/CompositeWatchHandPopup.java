/*
 * Builds the watch-hand popup: an import item backed by ImportWatchHandHandler, then one preview
 * item per entry in the preset hands folder under the base path. Each preset handler builds a
 * ModelHands from the preset folder and centers its rectangle on the canvas. It adds the hands
 * through the shared command stack and makes them the sole, primary selection. It then focuses the
 * preview's GEF filter and copies the file into the project if a project path is set.
 */
package brabevo.composites.preview.components.popupmenu;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.MessagePopup;
import brabevo.composites.preview.components.CompositeComponentsPopup;
import brabevo.composites.preview.components.CompositeComponentsPopupItem;
import brabevo.gef.commands.AddComponentCommand;
import brabevo.gef.models.ModelComponent;
import brabevo.gef.models.ModelHands;
import brabevo.handlers.CAbstractHandler;
import brabevo.handlers.componentspopup.ImportWatchHandHandler;
import brabevo.utils.ImageUtil;
import brabevo.utils.Util;

public class CompositeWatchHandPopup extends CompositeComponentsPopup {
	CompositeComponentsPopupItem itemImportImage;
	CompositeComponentsPopupItem itemPreset1;

	public CompositeWatchHandPopup(Composite parent, int style) {
		super(parent, style);
		this.itemImportImage = addItem("Import Image",
				Util.getPluginImage("icn_components_add.png"),
				new ImportWatchHandHandler());
		// For base path B this is B/res/hands; with no such directory only the import item is
		// added.
		String presetPath = ProjectConfig.getInstance().getBasePath()+File.separator+"res"+File.separator+"hands";
		File presetFolder = new File(presetPath);
		if(presetFolder.isDirectory()){
			String[] children = presetFolder.list();
			for(int i =0;i<children.length;i++){
				// Java lets the anonymous handler read only effectively final locals, so these
				// copies stand in for children and i, which it reads later, after the loop.
				final String[] Files = children;
				int index = i;
				// The label strips ".png", so "hour.png" shows as "hour".
				CompositeComponentsPopupItem temp =this.addItem(children[i].replace(".png", ""), new Image(Display.getCurrent(),
								presetPath+File.separator+children[index]),
						new CAbstractHandler(){

							@Override
							public Object execute(ExecutionEvent event)
									throws ExecutionException {
								ModelComponent obj = new ModelHands(
										presetPath+File.separator, Files[index], null);
								// Center the hands on the 360x360 canvas
								Rectangle rect = obj.getRectangle();
								// Integer division: width 40 gives x = 160, width 41 gives 319 / 2
								// = 159, and a width over 360 gives a negative x, e.g. 400 gives
								// -20; y works the same with the height.
								rect.x = (360 - rect.width) / 2;
								rect.y = (360 - rect.height) / 2;
								((ModelHands) obj).setRect(rect);
								// Execute the command
								View.commandStack.execute(new AddComponentCommand(
										obj));
								// Runs after the add command, so the new hands replace any
								// selection and become primary.
								View.getActiveComponents().deselectAll();
								View.getActiveComponents().select(obj);
								obj.getEditpart().setSelected(EditPart.SELECTED_PRIMARY);
								
								View.compPreview.compFilterGef.setFocus();
								// The preset is copied only when a project path is set. An
								// IOException is reported to the user, not rethrown, so the hands stay on the
								// canvas even if the copy fails.
								if (ProjectConfig.getInstance()
										.getProjectFullPath() != null) {
									try {
										// Destination is project path + PATH_XML + file name,
										// joined with no separator; the model still points at the
										// preset folder, not at this copy.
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
