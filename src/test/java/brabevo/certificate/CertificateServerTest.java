package brabevo.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.service.prefs.Preferences;

import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.customwidgets.PopupShell;
import brabevo.handlers.project.DistributeCertificationHandler;
import brabevo.update.UpdateManagerTest;

/**
 * Author and distributor certificates through the certificate server and sign-in stand-ins
 * (stubs/servers/cert-server.sh), which the settings in the install's conf/ point at.
 */
public class CertificateServerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The URL setting files are written to this conf folder under the install's base path.
	 */
	String conf = ProjectConfig.getInstance().getBasePath() + File.separator + "conf" + File.separator;
	File keystore = new File(ProjectConfig.getInstance().getKeystorePath());
	File saved;
	List<Process> servers = new ArrayList<Process>();
	String accessToken, userId;
	Preferences preferences = InstanceScope.INSTANCE.getNode("org.tizen.watchface");
	/**
	 * Both passwords are read when the test object is built, before a test can change them; a null
	 * value means none was stored.
	 */
	String authorPass = preferences.node("author").get("pass", null);
	String distributePass = preferences.node("distribute").get("pass", null);

	@Before
	public void startServersAndSignIn() throws Exception {
		saved = folder.newFolder("keystore");
		// The files are moved, so tests start with an empty keystore folder and nothing already
		// there is overwritten.
		for (File file : keystore.listFiles()) {
			Files.move(file.toPath(), new File(saved, file.getName()).toPath());
		}
		// The certificate server uses HTTPS on the returned port, and the account server uses
		// plain HTTP on the next port.
		int port = UpdateManagerTest.startServer(servers, "cert-server.sh");
		write("accountURL.conf", "http://127.0.0.1:" + (port + 1));
		write("certificateURL.conf", "https://127.0.0.1:" + port);
		File root = new File(ProjectConfig.getInstance().getBasePath()).getParentFile().getParentFile();
		System.setProperty("javax.net.ssl.trustStore", root + "/stubs/servers/ca.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "standin");

		// the sign-in page's form, as the browser sends it
		HttpURLConnection signIn = (HttpURLConnection) new URL(CompositeDistributeCertification.serverAddress("accountURL.conf",
				"https://account.samsung.com/mobile/account/signIn?inputEmailID=me%40example.com")).openConnection();
		// Redirects are not followed, so the Location header, whose query carries access_token and
		// userId, can be read directly.
		signIn.setInstanceFollowRedirects(false);
		String location = signIn.getHeaderField("Location");
		assertTrue(location, location.startsWith("/mobile/account/signInSuccessOAuth2.do?"));
		accessToken = CompositeAuthorCertification.getParameter(location, "access_token");
		userId = CompositeAuthorCertification.getParameter(location, "userId");
	}

	void write(String setting, String address) throws Exception {
		try (FileWriter writer = new FileWriter(conf + setting)) {
			writer.write(address + "\n");
		}
	}

	@After
	public void restore() throws Exception {
		for (Process server : servers) {
			server.destroy();
		}
		new File(conf + "accountURL.conf").delete();
		new File(conf + "certificateURL.conf").delete();
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		// Output from the test is deleted before the saved files return, so nothing from the test
		// is left behind.
		for (File file : keystore.listFiles()) {
			file.delete();
		}
		for (File file : saved.listFiles()) {
			Files.move(file.toPath(), new File(keystore, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		putPass(preferences.node("author"), authorPass);
		putPass(preferences.node("distribute"), distributePass);
		// flush writes the restored values out to the preference store.
		preferences.flush();
	}

	/**
	 * A null pass means no preference existed before, so the key is removed rather than stored.
	 */
	static void putPass(Preferences node, String pass) {
		if (pass == null) {
			node.remove("pass");
		} else {
			node.put("pass", pass);
		}
	}

	/**
	 * load throws on a wrong password, so reaching the check already shows that the file opens
	 * with it.
	 */
	static void assertOpens(File p12, String password) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(p12)) {
			keyStore.load(in, password.toCharArray());
		}
		assertTrue(keyStore.isKeyEntry("UserCertificate"));
	}

	@Test
	public void authorCertificateIsIssuedAndOpensWithItsPassword() throws Exception {
		CompositeAuthorCertification popup = new CompositeAuthorCertification(PopupShell.getNewShell(), SWT.NONE);
		Shell shell = popup.getShell();
		try {
			popup.textName.setText("Author");
			popup.textPassword.setText("secret1");
			// checkFields returns a message for the first problem it finds, or null when the
			// fields are valid.
			assertEquals("The password and its confirmation differ", popup.checkFields());
			popup.textConfirmPassword.setText("secret1");
			assertEquals(null, popup.checkFields());

			// The steps run in the order the popup uses: CSR, certificate request with the token,
			// then the PKCS12 file.
			assertTrue(popup.generateCsr("me@example.com"));
			assertTrue(popup.getAuthorCert(accessToken, userId));
			assertTrue(popup.generateP12());
			assertOpens(new File(keystore, "author.p12"), "secret1");

			// Done on the last page closes the panel
			popup.showStep(CompositeAuthorCertification.STEP_CERTIFICATION);
			// The release point (10,10) is inside the Next control.
			Event release = new Event();
			release.x = 10;
			release.y = 10;
			popup.next.notifyListeners(SWT.MouseUp, release);
			assertTrue(popup.isDisposed());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void distributorProfileHoldsTheDeviceAndOnlyTheUnchangedProfileIsAccepted() throws Exception {
		CompositeDistributeCertification popup = new CompositeDistributeCertification(PopupShell.getNewShell(), SWT.NULL);
		Shell shell = popup.getShell();
		try {
			popup.textDeviceId.setText("DUID-T1");
			assertTrue(popup.generateCsr("me@example.com"));
			assertTrue(popup.getDistributeCert(accessToken, userId));
			assertTrue(popup.generateP12());
		} finally {
			// closePopup runs even on failure, before the shell is disposed.
			popup.closePopup();
			shell.dispose();
		}
		File profile = new File(keystore, "device-profile.xml");
		String text = new String(Files.readAllBytes(profile.toPath()));
		assertTrue(text, text.contains("DUID-T1"));
		assertOpens(new File(keystore, "distributor.p12"), CompositeDistributeCertification.DIST_PASSWORD);

		// The CA certificate sits in ca/, two levels above the base path. Changing one DUID must
		// make getPkcs12Certificate fail, while the unchanged profile passes.
		String ca = new File(ProjectConfig.getInstance().getBasePath()).getParentFile().getParentFile() + "/ca/samsung_tizen_dev_public2.crt";
		File changed = folder.newFile("changed.xml");
		Files.write(changed.toPath(), text.replace("DUID-T1", "DUID-T2").getBytes());
		assertFalse(ProfileCrypto.getPkcs12Certificate(changed.getPath(), ca, folder.getRoot() + "/changed.crt"));
		assertTrue(ProfileCrypto.getPkcs12Certificate(profile.getPath(), ca, folder.getRoot() + "/unchanged.crt"));
	}

	/** Cancel on the sign-in page, clicked where it shows on the screen, closes the panel. */
	@Test
	public void cancelOnTheSignInPageClosesThePanel() throws Exception {
		new DistributeCertificationHandler().execute(null);
		CompositeDistributeCertification panel = null;
		for (Control child : View.container.getChildren())
			if (child instanceof CompositeDistributeCertification)
				panel = (CompositeDistributeCertification) child;
		Display display = panel.getDisplay();
		try {
			// Pending events are drained first so that the panel is laid out before its position
			// on screen is taken.
			while (display.readAndDispatch()) {
			}
			// The point (45,14) in the cancel control becomes screen coordinates. The move, press
			// and release are posted as real input, so the click goes to whatever is shown at that
			// point.
			Point center = panel.cancel.toDisplay(45, 14);
			Event event = new Event();
			event.type = SWT.MouseMove;
			event.x = center.x;
			event.y = center.y;
			display.post(event);
			event = new Event();
			event.button = 1;
			event.type = SWT.MouseDown;
			display.post(event);
			event.type = SWT.MouseUp;
			display.post(event);
			long end = System.currentTimeMillis() + 5000;
			// Waits up to 5 seconds, dispatching events, for the panel to close.
			while (!panel.isDisposed() && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) Thread.sleep(10);
			}
			assertTrue(panel.isDisposed());
		} finally {
			if (!panel.isDisposed()) panel.closePopup();
		}
	}

	@Test
	public void unknownTokenAndStoppedServerFailTheRequest() throws Exception {
		CompositeAuthorCertification popup = new CompositeAuthorCertification(PopupShell.getNewShell(), SWT.NONE);
		try {
			popup.textName.setText("Author");
			assertTrue(popup.generateCsr("me@example.com"));
			// processErrorJson reports the server's error and the request counts as failed
			assertFalse(popup.getAuthorCert("not-issued", userId));
			assertFalse(new File(keystore, "author.crt").exists());

			// with the server stopped the request fails without the proxy prompt, which only
			// a timeout opens
			servers.get(0).destroy();
			// Waiting for the server process to end ensures the next request finds nothing
			// listening.
			servers.get(0).waitFor();
			assertFalse(popup.getAuthorCert(accessToken, userId));
		} finally {
			popup.getShell().dispose();
		}
	}
}
