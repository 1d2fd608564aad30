/*
 * Builds the project menu: a checkable always-on entry, a separator, three actions with shortcut
 * labels, another separator and three plain actions, each bound to its handler. updateItems reads
 * project state from ProjectConfig and View and enables or checks entries to match. The always-on
 * entry is created in a field initializer. That initializer runs after the superclass constructor
 * but before this constructor body, so the entry lands above the first separator.
 */
package brabevo.composites.titlebar.popupmenus;

import org.eclipse.swt.widgets.Composite;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.handlers.project.AlwaysOnModeHandler;
import brabevo.handlers.project.AuthorCertificationHandler;
import brabevo.handlers.project.BuildHandler;
import brabevo.handlers.project.DistributeCertificationHandler;
import brabevo.handlers.project.RunHandler;
import brabevo.handlers.project.RunOnDeviceHandler;
import brabevo.handlers.project.UploadHandler;

public class CompositeProjectMenuPopup extends AbstractCompositeTitleBarMenuPopup
{

	//text resource
	public static final String	TEXT_ALWAYS_ON_MODE	= "Enable Always-on Mode";
	public static final String	TEXT_RUN	= "Run";
	public static final String	SHORTCUT_RUN = "F8";
	public static final String	TEXT_RUN_ON_DEVICE  = "Run on Device";
	public static final String	SHORTCUT_RUN_ON_DEVICE  = "F9";
	public static final String	TEXT_BUILD  = "Build";
	public static final String	SHORTCUT_BUILD  = "F10";
	public static final String	TEXT_UPLOAD  = "Upload";
	public static final String	TEXT_AUTHOR_CERTIFICATION  = "Author Certificate";
	public static final String	TEXT_DISTRIBUTE_CERTIFICATION  = "Distributer Certificate";

	//menu item

	CompositeTitlebarMenuItem4 itemAlwaysOnMode = this.addItem4(TEXT_ALWAYS_ON_MODE, new AlwaysOnModeHandler());
	
	CompositeTitlebarMenuItem2 itemRun;
	
	CompositeTitlebarMenuItem2 itemRunOnDevice;

	CompositeTitlebarMenuItem2 itemBuild;

	CompositeTitlebarMenuItem itemUpload;

	CompositeTitlebarMenuItem itemAuthorCertification;

	CompositeTitlebarMenuItem itemDistributeCertification;

	public CompositeProjectMenuPopup(Composite parent, int style){
		super(parent, style);
		
		// This separator follows the always-on entry, which was already added by its field
		// initializer.
		this.addSeperator();
		
		//add menu items
		itemRun = this.addItem2(TEXT_RUN, SHORTCUT_RUN, new RunHandler());
		itemRunOnDevice = this.addItem2(TEXT_RUN_ON_DEVICE, SHORTCUT_RUN_ON_DEVICE, new RunOnDeviceHandler());
		itemBuild = this.addItem2(TEXT_BUILD, SHORTCUT_BUILD, new BuildHandler());
		
		this.addSeperator();
		
		// These three are plain rows without a shortcut label.
		itemUpload = this.addItem(TEXT_UPLOAD, new UploadHandler());
		itemAuthorCertification = this.addItem(TEXT_AUTHOR_CERTIFICATION, new AuthorCertificationHandler());
		itemDistributeCertification = this.addItem(TEXT_DISTRIBUTE_CERTIFICATION, new DistributeCertificationHandler());

	}

	@Override
	protected void updateItems() {
		
		// Only the always-on entry and the next four actions follow whether an active project
		// exists. The two certificate entries keep whatever enabled state they already have.
		boolean isActiveProjectExist = ProjectConfig.getInstance().isActiveProjectExist();
		this.itemAlwaysOnMode.setEnabled(isActiveProjectExist);
		// This call comes after setEnabled, which on a CompositeTitlebarMenuItem4 clears the check
		// when disabling. The check therefore ends up reflecting whether View holds ambient
		// components, even for a disabled entry.
		this.itemAlwaysOnMode.setSelect(View.getAmbientComponents() != null);
		this.itemRun.setEnabled(isActiveProjectExist);
		this.itemRunOnDevice.setEnabled(isActiveProjectExist);
		this.itemBuild.setEnabled(isActiveProjectExist);
		this.itemUpload.setEnabled(isActiveProjectExist);
	}

	
}
