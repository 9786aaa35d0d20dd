/*
 * Computes an HMAC-SHA1 over a string, keyed by another string, with both taken as bytes in the
 * platform default charset. It returns the raw result encoded by Base64Utils, or "" when the
 * algorithm or the key is rejected.
 */
package com.sohu.changyan.util;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CYHmacSha1Util {
	/** 
	  * Java代码使用HMAC-SHA1签名算法
	  */
	private final static String  HMACSHA1 = "HMACSHA1";
	
	public static String hmacSha1(String value, String macKey) {
	     Mac mac;
		try {
			mac = Mac.getInstance(HMACSHA1);
			Key key = new SecretKeySpec(macKey.getBytes(),HMACSHA1);
			mac.init(key);
			byte[] rawHmac = mac.doFinal(value.getBytes());
			
			return Base64Utils.encode(rawHmac);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		return "";
	}	
}
