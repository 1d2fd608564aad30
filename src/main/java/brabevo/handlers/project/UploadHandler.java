/*
 * Opens the store registration page in the system browser. Until the "notice" preference is
 * "done", a missing author.p12 in the keystore folder triggers a prompt. Confirming that prompt
 * opens the seller sign-up page instead and returns without recording anything. Otherwise the
 * notice is recorded and flushed, so later uses skip the check.
 */
package brabevo.handlers.project;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.program.Program;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

import brabevo.ProjectConfig;
import brabevo.composites.MessagePopup;
import brabevo.handlers.CAbstractHandler;

public class UploadHandler extends CAbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Preferences preferences = InstanceScope.INSTANCE.getNode("org.tizen.watchface");
		Preferences node = preferences.node("upload");
		String noti = node.get("notice", "no");
		if(noti.equals("no")){
			File certFile = new File( ProjectConfig.getInstance().getKeystorePath() + File.separator + "author.p12");
			if(!certFile.isFile()){
				int option = MessagePopup.openMessageBox("UploadHandler", "To upload your Watch to the Gear store, you need to have Author certification seller. Do you want to request it now?", 17);
				switch (option) {
				case 1:
					System.out.println("Launch external browser");
					Program.launch("http://seller.samsungapps.com/join/joinNow.as");
					return null;
				default:
					break;
				}
			}
		}
		// Reached after a declined prompt, when the certificate file exists, or when the notice
		// was already recorded.
		node.put("notice", "done");
		try {
			preferences.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		Program.launch("http://seller.samsungapps.com/application/main.as?platform=gear&defaultLanguage=ENG#/register/info");
		return null;
	}
}
