/*
 * Checks the distributor request path, with the JDK's keytool standing in for a certificate
 * server. The CSR must name the subject and carry the device ID. The private key saved beside it
 * must match the certificate issued for that request once both are bundled into a PKCS12 file.
 */
package brabevo.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSRGeneratorForTizenTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs the Java runtime's keytool and returns what it printed.
	 */
	public static String keytool(String... args) throws Exception {
		// Puts java.home/bin/keytool in front of the arguments. Stderr is merged and read fully
		// before waitFor. A non-zero exit fails the assertion, with the printed output as the
		// message.
		List<String> command = new ArrayList<String>(Arrays.asList(args));
		command.add(0, System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	@Test
	public void requestCarriesTheDeviceAndItsKeyJoinsTheIssuedCertificate() throws Exception {
		String keys = folder.newFolder("keystore").getPath() + File.separator;
		String password = CompositeDistributeCertification.DIST_PASSWORD;
		// Only the first of the six subject fields is set, and the request must show it as CN.
		assertTrue(CSRGeneratorForTizen.generateCSRDistribute(new String[] { "GearWatchDesigner", "", "", "", "", "" },
				"distributor", password, keys, new String[] { "DUID-1" }, "me@example.com"));

		String request = keytool("-printcertreq", "-v", "-file", keys + "distributor.csr");
		assertTrue(request, request.contains("CN=GearWatchDesigner") && request.contains("URN:tizen:deviceid=DUID-1"));

		// a certificate server's part: issue a certificate for the request
		keytool("-genkeypair", "-keyalg", "RSA", "-alias", "ca", "-dname", "CN=Test CA", "-ext", "bc:c",
				"-storetype", "PKCS12", "-keystore", keys + "ca.p12", "-storepass", "capass");
		keytool("-gencert", "-rfc", "-alias", "ca", "-keystore", keys + "ca.p12", "-storepass", "capass",
				"-infile", keys + "distributor.csr", "-outfile", keys + "distributor.crt");
		keytool("-exportcert", "-rfc", "-alias", "ca", "-keystore", keys + "ca.p12", "-storepass", "capass", "-file", keys + "ca.crt");

		// Combines the issued certificate, the CA certificate and the distributor.pri key written
		// with the request. Equal moduli show that the stored key and the certificate form a pair.
		assertTrue(ProfileCrypto.generatePkcs12Certificate(keys + "distributor.crt", keys + "ca.crt",
				keys + "distributor.pri", password, password, keys + "distributor.p12"));
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream(keys + "distributor.p12"), password.toCharArray());
		RSAPrivateCrtKey key = (RSAPrivateCrtKey) keyStore.getKey("UserCertificate", password.toCharArray());
		X509Certificate certificate = (X509Certificate) keyStore.getCertificate("UserCertificate");
		assertEquals(((RSAPublicKey) certificate.getPublicKey()).getModulus(), key.getModulus());
	}
}
