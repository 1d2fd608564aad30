/*
 * Toggles a device-run panel anchored below the common toolbar. When no device-profile.xml is in
 * the keystore folder, it asks whether to request a distribute certificate. Accepting opens that
 * panel and returns at once, while declining records "done" under this handler's preference node
 * so the question is not asked again. The panel is created lazily and reused.
 */
package brabevo.handlers.project;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.CompositeRunOnDevice;
import brabevo.composites.MessagePopup;
import brabevo.composites.preview.CompositePreview;
import brabevo.composites.toolbar.CompositeToolbar;
import brabevo.handlers.CAbstractHandler;

public class RunOnDeviceHandler extends CAbstractHandler {
	public static CompositeRunOnDevice compRunOnDevice;
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		File certFile = new File( ProjectConfig.getInstance().getKeystorePath() + File.separator + "device-profile.xml");
		if(!certFile.isFile()){
			//show popup indicate that device profile should be set first.
			//execute distribute certification.
			Preferences preferences = InstanceScope.INSTANCE.getNode("org.tizen.watchface");
			Preferences node = preferences.node("RunOnDeviceHandler");
			String noti = node.get("notice", "no");
			// Only the stored value "no" triggers the prompt; it is also the default when nothing
			// has been stored yet.
			if(noti.equals("no")){
				int option = MessagePopup.openMessageBox("RunOnDeviceHandler", "To test your watch on your own device,\r\nyou need to request Distribute certificate.\r\nDo you want to request it?", 17);
				switch (option) {
				case 1:
					DistributeCertificationHandler distributeCertificationHandler = new DistributeCertificationHandler();
					try {
						distributeCertificationHandler.execute(event);
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					return null;
				default:
					node.put("notice", "done");
					try {
						preferences.flush();
					} catch (BackingStoreException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
		
		// A second invocation while the panel is visible just hides it, which makes the command a
		// toggle.
		if(compRunOnDevice != null && compRunOnDevice.isVisible()){
			compRunOnDevice.setVisible(false);
			return null;
		}

		if(compRunOnDevice == null){
			compRunOnDevice = new CompositeRunOnDevice(View.container, SWT.NONE);
			Rectangle bounds = CompositeToolbar.compCommonToolsContainer.getBounds();
			// Bounds are set only on first creation: 60 pixels below the toolbar container's
			// top-left corner, at a fixed 180x315 size.
			compRunOnDevice.setBounds(bounds.x, bounds.y + 60, 180, 315);
		}
		compRunOnDevice.setVisible(true);
		compRunOnDevice.moveAbove(View.compPreview);
		compRunOnDevice.moveAbove(CompositePreview.compComponents);
		
		return null;
	}
}
