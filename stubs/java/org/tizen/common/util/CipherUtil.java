/*
 * Stand-in for the watch SDK's CipherUtil (org.tizen.common.util), which no registry serves.
 * It keeps the signing passwords in the preferences unreadable at a glance: AES with a key built
 * into the program, Base64 text out. Only the two members the program calls are here.
 */
package org.tizen.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final String KEY_TEXT = "brabevo.preferences";

	public static String getEncryptedString(String text) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(encrypted);
	}

	/**
	 * Text that is not Base64 is reported as IllegalBlockSizeException, like any other text that
	 * this class did not encrypt.
	 */
	public static String getDecryptedString(String text) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		byte[] encrypted;
		try {
			encrypted = Base64.getDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IllegalBlockSizeException(e.getMessage());
		}
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(encrypted), StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode) throws InvalidKeyException {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_TEXT.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
			return cipher;
		} catch (InvalidKeyException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			// AES and SHA-256 are present in every Java runtime
			throw new IllegalStateException(e);
		}
	}
}
