package brabevo.certificate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Makes an RSA key pair and a PKCS#10 certificate signing request for the certificate server. The
 * request is written DER-encoded by hand, since the Java runtime has no public encoder for it.
 */
public class CSRGeneratorForTizen {
	/**
	 * The subject fields in the order of the strList argument: CN, OU, O, L, ST, C.
	 */
	static final String[] SUBJECT_OIDS = { "2.5.4.3", "2.5.4.11", "2.5.4.10", "2.5.4.7", "2.5.4.8", "2.5.4.6" };
	static final String OID_EMAIL = "1.2.840.113549.1.9.1";
	static final String OID_EXTENSION_REQUEST = "1.2.840.113549.1.9.14";
	static final String OID_SUBJECT_ALT_NAME = "2.5.29.17";
	static final String OID_SHA256_WITH_RSA = "1.2.840.113549.1.1.11";
	/**
	 * Each device ID goes into the request's subject alternative names as a URI with this prefix.
	 */
	public static final String DEVICE_ID_PREFIX = "URN:tizen:deviceid=";
	static final String KEY_ENCRYPTION = "PBEWithSHA1AndDESede";

	/**
	 * Writes <keystorePath>/<name>.csr (PEM) and <name>.pri, the private key as an encrypted
	 * PKCS#8 PEM file under password. Empty subject fields and empty device IDs are left out.
	 */
	public static boolean generateCSRDistribute(String[] strList, String name, String password, String keystorePath,
			String[] deviceIds, String email) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();

		ByteArrayOutputStream subject = new ByteArrayOutputStream();
		for (int i = 0; i < strList.length && i < SUBJECT_OIDS.length; i++) {
			if (!strList[i].isEmpty()) {
				// the country is a PrintableString, the other names UTF8String
				subject.write(der(0x31, der(0x30, oid(SUBJECT_OIDS[i]), der(i == 5 ? 0x13 : 0x0C, strList[i].getBytes(StandardCharsets.UTF_8)))));
			}
		}
		if (email != null && !email.isEmpty()) {
			subject.write(der(0x31, der(0x30, oid(OID_EMAIL), der(0x16, email.getBytes(StandardCharsets.US_ASCII)))));
		}

		ByteArrayOutputStream names = new ByteArrayOutputStream();
		for (String deviceId : deviceIds) {
			if (deviceId != null && !deviceId.isEmpty()) {
				names.write(der(0x86, (DEVICE_ID_PREFIX + deviceId).getBytes(StandardCharsets.US_ASCII)));
			}
		}
		byte[] attributes = names.size() == 0 ? new byte[0]
				: der(0x30, oid(OID_EXTENSION_REQUEST), der(0x31, der(0x30, der(0x30, oid(OID_SUBJECT_ALT_NAME), der(0x04, der(0x30, names.toByteArray()))))));

		byte[] requestInfo = der(0x30, der(0x02, new byte[] { 0 }), der(0x30, subject.toByteArray()),
				pair.getPublic().getEncoded(), der(0xA0, attributes));
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(pair.getPrivate());
		signature.update(requestInfo);
		byte[] signatureBits = signature.sign();
		byte[] bitString = new byte[signatureBits.length + 1];
		System.arraycopy(signatureBits, 0, bitString, 1, signatureBits.length);
		byte[] request = der(0x30, requestInfo, der(0x30, oid(OID_SHA256_WITH_RSA), new byte[] { 0x05, 0x00 }), der(0x03, bitString));

		byte[] salt = new byte[8];
		new SecureRandom().nextBytes(salt);
		Cipher cipher = Cipher.getInstance(KEY_ENCRYPTION);
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance(KEY_ENCRYPTION).generateSecret(new PBEKeySpec(password.toCharArray())),
				new PBEParameterSpec(salt, 2048));
		byte[] encryptedKey = new EncryptedPrivateKeyInfo(cipher.getParameters(), cipher.doFinal(pair.getPrivate().getEncoded())).getEncoded();

		new File(keystorePath).mkdirs();
		writePem(new File(keystorePath, name + ".csr"), "CERTIFICATE REQUEST", request);
		writePem(new File(keystorePath, name + ".pri"), "ENCRYPTED PRIVATE KEY", encryptedKey);
		return true;
	}

	static void writePem(File file, String type, byte[] content) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			String pem = "-----BEGIN " + type + "-----\n"
					+ Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(content)
					+ "\n-----END " + type + "-----\n";
			out.write(pem.getBytes(StandardCharsets.US_ASCII));
		}
	}

	/**
	 * One DER element: the tag, the definite length, then the parts one after another.
	 */
	static byte[] der(int tag, byte[]... parts) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			body.write(part, 0, part.length);
		}
		int length = body.size();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		if (length < 0x80) {
			out.write(length);
		} else {
			int count = (32 - Integer.numberOfLeadingZeros(length) + 7) / 8;
			out.write(0x80 | count);
			for (int i = count - 1; i >= 0; i--) {
				out.write(length >> (8 * i));
			}
		}
		out.write(body.toByteArray(), 0, length);
		return out.toByteArray();
	}

	/**
	 * An OBJECT IDENTIFIER: the first two arcs in one byte, the others in base 128.
	 */
	static byte[] oid(String dotted) {
		String[] arcs = dotted.split("\\.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(40 * Integer.parseInt(arcs[0]) + Integer.parseInt(arcs[1]));
		for (int i = 2; i < arcs.length; i++) {
			long value = Long.parseLong(arcs[i]);
			int shift = 63 - Long.numberOfLeadingZeros(value | 1);
			for (shift -= shift % 7; shift > 0; shift -= 7) {
				out.write((int) (value >> shift) & 0x7F | 0x80);
			}
			out.write((int) value & 0x7F);
		}
		return der(0x06, out.toByteArray());
	}
}
