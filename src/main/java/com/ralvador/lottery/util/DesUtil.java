/*
 * Decrypts Base64 text that was encrypted with DES in CBC mode with PKCS5 padding. The constructor
 * builds the key and IV once and stores them in fields. decrypt then Base64-decodes its input,
 * passes the bytes to decryptBytes, and reads the plaintext as UTF-8.
 */
package com.ralvador.lottery.util;

import android.util.Base64;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {
	private byte[] keyBytes;
	private byte[] ivBytes;
	private AlgorithmParameterSpec ivSpec = null;
	private Key secretKey;

	public DesUtil() {
		try {
	
			keyBytes = "".getBytes("UTF-8");
			ivBytes = "".getBytes("UTF-8");
			DESKeySpec keySpec = new DESKeySpec(keyBytes);
			ivSpec = new IvParameterSpec(ivBytes);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			secretKey = keyFactory.generateSecret(keySpec);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * decode by Base64, then decrypt by DES
	 */
	public String decrypt(String cryptData) {
		String decryptedData = "";

		// Any failure in decoding, decryption or UTF-8 conversion is swallowed and leaves
		// decryptedData empty, so callers get "" instead of an exception. Newlines are then
		// removed from whatever text results.
		try {
			
			byte[] decodeBytes = Base64.decode(cryptData.getBytes(), Base64.DEFAULT);
			byte[] decryptBytes = decryptBytes(decodeBytes);
			decryptedData = new String(decryptBytes, "UTF8");
			
		} catch (Exception e) {
		}

		decryptedData = decryptedData.replace("\n", "");
		
		return decryptedData;
	}

	/**
	 * decode by DES
	 */
	private byte[] decryptBytes(byte[] cryptData) {
		byte[] decryptedBytes = null;
		Cipher desCipher = null;
		try {
			// A new Cipher is created for each call and initialized with the shared key and IV. On
			// failure it returns null, which decrypt turns into an empty result.
			desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			desCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
			decryptedBytes = desCipher.doFinal(cryptData);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedBytes;
	}
}
