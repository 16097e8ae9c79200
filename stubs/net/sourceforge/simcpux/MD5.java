// Stand-in for the WeChat sample's MD5 helper: the MD5 hex digest of the bytes.
package net.sourceforge.simcpux;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	public static String getMessageDigest(byte[] buffer) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(buffer)));
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
