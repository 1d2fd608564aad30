/*
 * Builds the image component popup with a single entry, "Import Image", shown with the plugin's
 * add icon and run by ImportImageHandler.
 */
package brabevo.composites.preview.components.popupmenu;

import org.eclipse.swt.widgets.Composite;

import brabevo.composites.preview.components.CompositeComponentsPopup;
import brabevo.handlers.componentspopup.ImportImageHandler;
import brabevo.utils.Util;

public class CompositeImagePopup extends CompositeComponentsPopup {

	public CompositeImagePopup(Composite parent, int style) {
		super(parent, style);
		addItem("Import Image",
				Util.getPluginImage("icn_components_add.png"),
				new ImportImageHandler());
	}

}
