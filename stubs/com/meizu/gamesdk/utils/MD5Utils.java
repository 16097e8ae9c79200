// Stand-in for the Meizu game SDK's signing helper: the MD5 hex digest of the text.
package com.meizu.gamesdk.utils;

import java.nio.charset.StandardCharsets;

import net.sourceforge.simcpux.MD5;

public class MD5Utils {
	public static String sign(String text) {
		return MD5.getMessageDigest(text.getBytes(StandardCharsets.UTF_8));
	}
}
