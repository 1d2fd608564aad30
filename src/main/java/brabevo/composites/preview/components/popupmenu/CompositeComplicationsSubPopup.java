/*
 * Builds a popup listing the complications of one category. It scans the category folder under the
 * base path and adds one item per entry, skipping ".DS_Store". Each item's preview and handler
 * both use that entry's res directory. Running the handler pushes an AddComplicationCommand with
 * that path onto the shared command stack.
 */
package brabevo.composites.preview.components.popupmenu;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.preview.components.CompositeComponentsPopup;
import brabevo.composites.preview.components.CompositeComponentsPopupItem;
import brabevo.gef.commands.AddComplicationCommand;
import brabevo.handlers.CAbstractHandler;

public class CompositeComplicationsSubPopup extends CompositeComponentsPopup {

	public CompositeComplicationsSubPopup(Composite parent, int style,
			String folderName) {
		super(parent, style);
		// For folderName "Battery" and base path B this is B/res/complications/Battery; if it is
		// not a directory the popup stays empty.
		String complicationPath = ProjectConfig.getInstance().getBasePath()
				+ File.separator + "res" + File.separator + "complications"
				+ File.separator + folderName;
		File subFolder = new File(complicationPath);
		if (subFolder.isDirectory()) {
			String[] children = subFolder.list();

			for (int i = 0; i < children.length; i++) {
				if (children[i].compareTo(".DS_Store") == 0)
					continue;
				// Each entry is read as a folder holding res/<entry>.png, so entry "digital" needs
				// B/res/complications/Battery/digital/res/digital.png for its preview.
				final String compResPath = complicationPath + File.separator
						+ children[i] + File.separator + "res";
				CompositeComponentsPopupItem temp = addItem(
						children[i], new Image(Display.getCurrent(),
								compResPath + File.separator + children[i] + ".png"),
						new CAbstractHandler() {
							@Override
							public Object execute(
									ExecutionEvent event)
									throws ExecutionException {
								// Only the res path is passed; unlike the background, index and
								// hand popups, this handler neither selects nor copies anything.
								View.commandStack
										.execute(new AddComplicationCommand(
												compResPath));
								return null;
							}
						});
				temp.setShowPreview(true);
			}
		}
	}

}
