package com.lanronia.repository.errepo.client.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes a password with DES or two-key triple DES (EDE) under the keys the subclass sets, as
 * Base64 text of the encrypted UTF-8 bytes.
 */
public abstract class BaseDesPasswordEncoder {

	protected static final byte[] defaultKey1 = { (byte) 0x3b, (byte) 0x8e, (byte) 0x51, (byte) 0xc4,
			(byte) 0x97, (byte) 0x2a, (byte) 0xf0, (byte) 0x6d };
	protected static final byte[] defaultKey2 = { (byte) 0xa7, (byte) 0x15, (byte) 0xd9, (byte) 0x62,
			(byte) 0x0e, (byte) 0xb3, (byte) 0x4c, (byte) 0x85 };

	private final DesEngine encoder = new DesEngine();

	/**
	 * Sets the keys of the encoder for encrypting (or decrypting).
	 * 
	 * @param timestamp the timestamp the keys may depend on, or null
	 */
	protected abstract void setKeys(boolean encrypt, Object timestamp);

	protected DesEngine getEncoder() {
		return encoder;
	}

	public String encodePassword(String rawPassword, Object timestamp) {
		setKeys(true, timestamp);
		return Base64.getEncoder().encodeToString(encoder.run(rawPassword.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * @param timestamp a Date or a Number of milliseconds
	 * @return its milliseconds as 8 bytes, most significant first
	 */
	protected byte[] convertTimestampToByteArray(Object timestamp) {
		long time = timestamp instanceof Date ? ((Date) timestamp).getTime() : ((Number) timestamp).longValue();
		byte[] bytes = new byte[8];
		for (int i = 7; i >= 0; i--) {
			bytes[i] = (byte) time;
			time >>>= 8;
		}
		return bytes;
	}

	/**
	 * DES with one key, or triple DES encrypt-decrypt-encrypt with two keys (K1, K2, K1).
	 */
	protected static class DesEngine {
		private Cipher cipher;

		public void SetKey(boolean encrypt, byte[] key) {
			init(encrypt, "DES", key); //$NON-NLS-1$
		}

		public void SetKey(boolean encrypt, byte[] key1, byte[] key2) {
			byte[] key = new byte[24];
			System.arraycopy(key1, 0, key, 0, 8);
			System.arraycopy(key2, 0, key, 8, 8);
			System.arraycopy(key1, 0, key, 16, 8);
			init(encrypt, "DESede", key); //$NON-NLS-1$
		}

		private void init(boolean encrypt, String algorithm, byte[] key) {
			try {
				cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding"); //$NON-NLS-1$
				cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm));
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}

		public byte[] run(byte[] data) {
			try {
				return cipher.doFinal(data);
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
