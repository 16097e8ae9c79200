// Stand-in for the Meizu game SDK (billing, not rebuilt): every pay answers unpaid unless a test's own call sets paid.
package com.meizu.gamesdk.offline.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.meizu.gamesdk.model.callback.MzPayListener;

public class MzGameCenterPlatform {
	private static final String tag = "MzGameCenterPlatform";
	private static boolean paid = false;

	/** For tests only: whether the next pays answer paid (code 0). */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public static void init(Context context, String appId, String appKey) {
		Log.i(tag, "init " + appId);
	}

	public static void singlePay(Activity activity, Bundle payInfo, MzPayListener listener) {
		Log.i(tag, "singlePay " + payInfo.getString("productId") + " sign " + payInfo.getString("sign"));
		// Answers the listener at once, before returning, with no payment screen, unlike the real
		// SDK.
		listener.onPayResult(paid ? 0 : 1, payInfo, paid ? "paid" : "unpaid");
	}
}
