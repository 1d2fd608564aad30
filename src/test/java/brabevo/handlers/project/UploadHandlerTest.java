/*
 * Runs UploadHandler with no author certificate and a notice preference of no. It checks that a
 * prompt appears, that closing the prompt unanswered turns the preference into done, and that no
 * certificate is made.
 */
package brabevo.handlers.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;
import org.osgi.service.prefs.Preferences;

import brabevo.ProjectConfig;
import brabevo.customwidgets.PopupShell;

public class UploadHandlerTest {
	/**
	 * These are read when the test instance is built, before the test changes anything, so restore
	 * can put back both the notice and the certificate.
	 */
	Preferences upload = InstanceScope.INSTANCE.getNode("org.tizen.watchface").node("upload");
	String notice = upload.get("notice", null);
	File author = new File(ProjectConfig.getInstance().getKeystorePath(), "author.p12");
	File aside = new File(author.getPath() + ".aside");

	@After
	public void restore() {
		if (notice == null) {
			upload.remove("notice");
		} else {
			upload.put("notice", notice);
		}
		aside.renameTo(author);
	}

	@Test
	public void withoutAuthorCertificateTheSignUpIsOfferedBeforeTheStorePages() throws Exception {
		author.renameTo(aside);
		upload.put("notice", "no");
		final boolean[] asked = new boolean[1];
		// the prompt is modal: note it and close it unanswered
		Display.getCurrent().timerExec(500, () -> {
			Shell shell = PopupShell.getShell();
			asked[0] = shell != null && !shell.isDisposed() && shell.isVisible();
			if (asked[0]) {
				shell.dispose();
			}
		});
		new UploadHandler().execute(null);
		assertTrue(asked[0]);
		// not signing up leads on to the store's registration page from then on
		assertEquals("done", upload.get("notice", null));
		assertFalse(author.exists());
	}
}
