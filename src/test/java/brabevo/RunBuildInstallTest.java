/*
 * Drives the Classic sample through run preview, build and install on a device as the UI would,
 * using a copy in a temporary workspace with its own keystore folder. Each test pumps the SWT
 * event loop on the UI thread until a static flag or widget shows the work is done. Meanwhile
 * closePopups polls for message popups, closes them and counts them. Signing keys come from the
 * runtime's keytool, and their passwords are stored encrypted in the preference nodes the program
 * reads. Teardown restores the config paths and removes those passwords.
 */
package brabevo;

import static brabevo.certificate.CSRGeneratorForTizenTest.keytool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.utils.resolver.implementations.ResolverLocalFilesystem;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.service.prefs.Preferences;
import org.tizen.common.util.CipherUtil;

import brabevo.composites.CompositeBuildPopup;
import brabevo.composites.CompositeRunOnDevice;
import brabevo.customwidgets.PopupShell;
import brabevo.handlers.file.CloseProjectHandler;
import brabevo.handlers.file.ImportProjectHandler;
import brabevo.handlers.project.BuildHandler;
import brabevo.handlers.project.RunHandler;
import brabevo.handlers.project.RunOnDeviceHandler;

/** Run preview, Build and Run on device of the Classic sample, opened as the New Project popup opens it. */
public class RunBuildInstallTest {
	/**
	 * The folder holds the workspace root, the keystore folder, the copied project and any
	 * screenshots.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The program reads the same node; its author and distribute children hold the encrypted key
	 * passwords.
	 */
	Preferences prefs = InstanceScope.INSTANCE.getNode("org.tizen.watchface");
	String oldKeystore, oldWorkspace;
	File project;
	/**
	 * Counts the message popups that closePopups has closed; seen holds the popup shell found at
	 * the previous tick.
	 */
	int popups;
	Shell seen;
	/**
	 * Set to true to stop closePopups from scheduling its timer again.
	 */
	boolean finished;

	@Before
	public void openSample() throws Exception {
		// ProjectConfig is a shared singleton, so both paths are saved here and put back in
		// closeProject.
		oldKeystore = ProjectConfig.getInstance().keystorePath;
		oldWorkspace = ProjectConfig.getInstance().workspacePath;
		ProjectConfig.getInstance().keystorePath = folder.newFolder("keystore").getPath();
		ProjectConfig.getInstance().workspacePath = folder.getRoot().getPath();
		project = new File(folder.getRoot(), "Clock");
		// The sample is copied so that importing and building never write into the install's own
		// samples.
		FileUtils.copyDirectory(new File(ProjectConfig.getInstance().getBasePath(), ProjectConfig.PATH_SAMPLES + "Classic"), project);
		new ImportProjectHandler(project.getPath()).execute(null);
	}

	@After
	public void closeProject() throws Exception {
		// Only olderDeviceGetsNoHighlySecuredPackage sets this JVM-wide property, so it is cleared
		// after every test.
		System.clearProperty("brabevo.device.platform");
		if (RunOnDeviceHandler.compRunOnDevice != null) RunOnDeviceHandler.compRunOnDevice.setVisible(false);
		ProjectConfig.getInstance().clearDirty();
		new CloseProjectHandler().execute(null);
		ProjectConfig.getInstance().keystorePath = oldKeystore;
		ProjectConfig.getInstance().workspacePath = oldWorkspace;
		// Removes the passwords that keystore() stored, so the next test starts without any
		// certificate password.
		prefs.node("author").remove("pass");
		prefs.node("distribute").remove("pass");
	}

	/** Closes each message popup the program opens, once it is open, as a user who answers none. */
	void closePopups() {
		// Checks every 200 ms. A popup is closed only when the same shell is found at two ticks in
		// a row, so it stays open for at least one tick. For example, a popup seen at tick 1 is
		// recorded; at tick 2 it is counted and disposed.
		Display.getCurrent().timerExec(200, new Runnable() {
			public void run() {
				Shell shell = PopupShell.getShell();
				if (shell != null && !shell.isDisposed() && shell.getChildren().length > 0
						&& shell.getChildren()[0] instanceof brabevo.composites.MessagePopup) {
					if (shell == seen) {
						popups++;
						shell.dispose();
					}
					seen = shell;
				}
				// Keeps rescheduling until the caller sets finished after its wait loop.
				if (!finished) Display.getCurrent().timerExec(200, this);
			}
		});
	}

	/** Runs the build as the popup's Build button does and waits for it. */
	File build() {
		// Sets up what the Build button does: a fresh build popup, a cleared finished flag, then
		// the build thread.
		BuildHandler.compBuild = new CompositeBuildPopup(PopupShell.getNewShell(), SWT.NONE);
		BuildHandler.isBuildFinished = false;
		finished = false;
		closePopups();
		BuildHandler.threadBuild = new ThreadBuild();
		BuildHandler.threadBuild.start();
		// Dispatching here lets the UI thread handle work posted by the build thread and fire the
		// popup timer; it sleeps when nothing is queued.
		while (!BuildHandler.isBuildFinished) {
			if (!Display.getCurrent().readAndDispatch()) Display.getCurrent().sleep();
		}
		finished = true;
		// This is where a successful build puts the package; when the build is refused, the file
		// does not exist.
		return new File(project, "Debug" + File.separator + "Clock.tpk");
	}

	/**
	 * Creates an RSA key pair in name.p12 under the keystore folder, and stores the password with
	 * a fixed prefix, encrypted, under the prefix node. For example, keystore("distributor",
	 * "distribute", "passwd") writes distributor.p12 and distribute/pass.
	 */
	void keystore(String name, String prefix, String password) throws Exception {
		keytool("-genkeypair", "-keyalg", "RSA", "-alias", name, "-dname", "CN=" + name, "-storetype", "PKCS12",
				"-keystore", ProjectConfig.getInstance().keystorePath + File.separator + name + ".p12", "-storepass", password);
		prefs.node(prefix).put("pass", CipherUtil.getEncryptedString("ExampleWatchface^#!@&-" + password));
	}

	@Test
	public void runShowsTheClockAtTheSetTimeAndCapturesIt() throws Exception {
		new RunHandler().execute(null);
		Shell shell = RunHandler.compRun.getShell();
		try {
			// With the deprecated Date constructor, year 0 and month 0 mean 1 January 1900, so
			// only the time 10:10:40 matters here.
			RunHandler.compRun.setTime(new java.util.Date(0, 0, 1, 10, 10, 40));
			// The capture is not taken until getFrameOffset reaches 5.
			while (RunHandler.compRun.getFrameOffset() < 5) {
				if (!Display.getCurrent().readAndDispatch()) Display.getCurrent().sleep();
			}
			finished = false;
			closePopups();
			for (org.eclipse.swt.widgets.Control control : RunHandler.compRun.getChildren())
				if ("Screen capture".equals(control.getToolTipText())) control.notifyListeners(SWT.MouseDown, new Event());
			finished = true;
			File[] shots = new File(folder.getRoot(), "Screenshot").listFiles();
			assertEquals(1, shots.length);
			assertTrue(shots[0].getName().startsWith(ProjectConfig.getInstance().getPackageName() + "_") && shots[0].length() > 0);
			assertEquals(1, popups);
			// the digital clock's white digits, not the overlay's flat background
			ImageData data = new ImageData(shots[0].getPath());
			// Counts pixels whose red value is above 128. More than 20 shows that bright content
			// was drawn onto the capture.
			int drawn = 0;
			for (int x = 0; x < data.width; x++)
				for (int y = 0; y < data.height; y++)
					if (data.palette.getRGB(data.getPixel(x, y)).red > 128)
						drawn++;
			assertTrue(drawn > 20);
		} finally {
			// Stops the run and disposes its shell even when an assertion fails.
			RunHandler.compRun.stopRun();
			shell.dispose();
		}
	}

	@Test
	public void buildWithoutAuthorCertificateOffersOneAndMakesNoPackage() {
		// No keystore() call here, so no author certificate exists; the build opens one popup and
		// writes no package.
		File tpk = build();
		assertEquals(1, popups);
		assertFalse(tpk.exists());
	}

	@Test
	public void buildSignsEveryFileOfThePackage() throws Exception {
		// The preference prefix is distribute, while the key file is distributor.p12.
		keystore("author", "author", "secret1");
		keystore("distributor", "distribute", "passwd");
		File tpk = build();
		assertEquals(0, popups);

		List<String> names = new ArrayList<String>();
		File opened = folder.newFolder("opened");
		// Extracts each file entry and skips directory entries, so verify can resolve the
		// signatures' references against real files.
		try (ZipFile zip = new ZipFile(tpk)) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				if (entry.isDirectory()) continue;
				names.add(entry.getName());
				FileUtils.copyInputStreamToFile(zip.getInputStream(entry), new File(opened, entry.getName()));
			}
		}
		// Sorting makes the comparison independent of the order of entries in the zip.
		Collections.sort(names);
		assertEquals("[author-signature.xml, bin/" + ProjectConfig.getInstance().getExecName() + ", res/background.png, res/minute_hand.png, "
				+ "res/watchface.xml, signature1.xml, tizen-manifest.xml]", names.toString());
		assertTrue(verify(opened, "author-signature.xml"));
		assertTrue(verify(opened, "signature1.xml"));
	}

	/** Builds a signed package, lists the device profile with the given DUIDs and presses the stand-in device. */
	File install(String profile) throws Exception {
		// Builds a signed package first; popups is then reset so that only popups from the install
		// are counted.
		keystore("author", "author", "secret1");
		keystore("distributor", "distribute", "passwd");
		build();
		popups = 0;
		Files.write(new File(ProjectConfig.getInstance().keystorePath, "device-profile.xml").toPath(), profile.getBytes());
		File installed = new File(System.getProperty("brabevo.device.dir", new File(System.getProperty("java.io.tmpdir"), "brabevo-device").getPath()),
				"apps" + File.separator + ProjectConfig.getInstance().getPackageName() + ".tpk");
		installed.delete();
		new RunOnDeviceHandler().execute(null);
		// Waits until the device list has at least one entry.
		while (CompositeRunOnDevice.obj_list.isEmpty()) {
			if (!Display.getCurrent().readAndDispatch()) Display.getCurrent().sleep();
		}
		finished = false;
		closePopups();
		Event press = new Event();
		press.button = 1;
		// A left-button press on the first device's label starts the install; the loop below waits
		// until compInstall is null or disposed.
		CompositeRunOnDevice.obj_list.get(0).lblText.notifyListeners(SWT.MouseDown, press);
		while (CompositeRunOnDevice.compInstall != null && !CompositeRunOnDevice.compInstall.isDisposed()) {
			if (!Display.getCurrent().readAndDispatch()) Display.getCurrent().sleep();
		}
		finished = true;
		return installed;
	}

	@Test
	public void runOnDeviceInstallsAndLaunchesThePackage() throws Exception {
		File installed = install("<profile>\n<device>STANDIN-WATCH-DUID</device>\n</profile>\n");
		assertEquals(0, popups);
		assertTrue(installed.isFile());
		assertTrue(new String(Files.readAllBytes(new File(installed.getParentFile().getParentFile(), "launch.log").toPath()))
				.contains(ProjectConfig.getInstance().getPackageName()));
	}

	@Test
	public void deviceMissingFromTheDistributorProfileGetsNoPackage() throws Exception {
		File installed = install("<profile>\n<device>OTHER-DUID</device>\n</profile>\n");
		assertEquals(1, popups);
		assertFalse(installed.exists());
	}

	@Test
	public void olderDeviceGetsNoHighlySecuredPackage() throws Exception {
		ProjectConfig.getInstance().setPlatformVersion("2.3.1.2");
		System.setProperty("brabevo.device.platform", "2.3.1.0");
		File installed = install("<profile>\n<device>STANDIN-WATCH-DUID</device>\n</profile>\n");
		assertEquals(1, popups);
		assertFalse(installed.exists());
	}

	/**
	 * Checks a signature file against the files in dir, using the certificate in its own KeyInfo.
	 * Namespace-aware parsing is needed for XML Signature. The dir URI is the base URI, and
	 * ResolverLocalFilesystem reads the referenced files from there.
	 */
	static boolean verify(File dir, String name) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLSignature signature = new XMLSignature(factory.newDocumentBuilder().parse(new File(dir, name)).getDocumentElement(),
				dir.toURI().toString());
		signature.addResourceResolver(new ResolverLocalFilesystem());
		return signature.checkSignatureValue(signature.getKeyInfo().getX509Certificate());
	}
}
