/*
 * Signs a small package folder with LoadProfileXml and checks the XML signatures it writes. setUp
 * builds the folder with bin/app and tizen-manifest.xml. It also makes author and distributor
 * keystores with keytool and hands LoadProfileXml their paths, with passwords encrypted and kept
 * as preferences; tearDown removes those preferences. verify checks a written signature file
 * against the certificate in its own KeyInfo.
 */
package brabevo.packaging;

import static brabevo.certificate.CSRGeneratorForTizenTest.keytool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.utils.resolver.implementations.ResolverLocalFilesystem;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.service.prefs.Preferences;
import org.tizen.common.util.CipherUtil;

public class LoadProfileXmlTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Preferences prefs = InstanceScope.INSTANCE.getNode("org.tizen.watchface");
	File target;
	LoadProfileXml profileXml;

	/**
	 * The passwords stored as the certificate panels store them; the keystores in a test folder.
	 */
	@Before
	public void setUp() throws Exception {
		// Each stored password is the keystore's password after a fixed prefix, encrypted with
		// CipherUtil. The second test shows that the prefix alone counts as an empty password.
		prefs.node("author").put("pass", CipherUtil.getEncryptedString("ExampleWatchface^#!@&-secret1"));
		prefs.node("distribute").put("pass", CipherUtil.getEncryptedString("ExampleWatchface^#!@&-passwd"));
		target = folder.newFolder(".tpk");
		new File(target, "bin").mkdir();
		Files.write(new File(target, "bin/app").toPath(), "app".getBytes());
		Files.write(new File(target, "tizen-manifest.xml").toPath(), "<manifest package=\"a.b\"/>".getBytes());
		profileXml = new LoadProfileXml(target.getPath());
		profileXml.setRootAuthInfo("", keystore("author", "secret1"), prefs.node("author").get("pass", null));
		profileXml.setRootDist1Info("", keystore("distributor", "passwd"), prefs.node("distribute").get("pass", null));
	}

	@After
	public void tearDown() {
		prefs.node("author").remove("pass");
		prefs.node("distribute").remove("pass");
	}

	String keystore(String name, String password) throws Exception {
		String path = folder.getRoot() + File.separator + name + ".p12";
		// Makes a fresh RSA key pair in a PKCS12 file, with the alias and the subject's CN taken
		// from the name.
		keytool("-genkeypair", "-keyalg", "RSA", "-alias", name, "-dname", "CN=" + name, "-storetype", "PKCS12",
				"-keystore", path, "-storepass", password);
		return path;
	}

	boolean verify(String name) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// XML Signature needs namespace-aware parsing to find its elements. The folder URI as base
		// URI lets relative references resolve to the package files, which the local filesystem
		// resolver then reads.
		factory.setNamespaceAware(true);
		XMLSignature signature = new XMLSignature(factory.newDocumentBuilder().parse(new File(target, name)).getDocumentElement(),
				target.toURI().toString());
		signature.addResourceResolver(new ResolverLocalFilesystem());
		return signature.checkSignatureValue(signature.getKeyInfo().getX509Certificate());
	}

	@Test
	public void signaturesCoverEveryFile() throws Exception {
		profileXml.runSigning();
		assertTrue(verify("author-signature.xml"));
		assertTrue(verify("signature1.xml"));

		// Changing one file's content after signing must break both signatures, which shows that
		// each one covers bin/app.
		Files.write(new File(target, "bin/app").toPath(), "changed".getBytes());
		assertFalse(verify("author-signature.xml"));
		assertFalse(verify("signature1.xml"));
	}

	@Test
	public void passwordThatIsOnlyThePrefixIsRefused() throws Exception {
		// Points at the author keystore made in setUp but gives only the prefix as the password.
		profileXml.setRootAuthInfo("", folder.getRoot() + File.separator + "author.p12", CipherUtil.getEncryptedString("ExampleWatchface^#!@&-"));
		try {
			profileXml.runSigning();
		} catch (IllegalArgumentException e) {
			assertEquals("password is empty", e.getMessage());
			assertFalse(new File(target, "author-signature.xml").exists());
			return;
		}
		// Reached only if runSigning returned without throwing.
		throw new AssertionError("signed without a password");
	}
}
