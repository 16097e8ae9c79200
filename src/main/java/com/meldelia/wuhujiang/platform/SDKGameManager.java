/*
 * Static holder of the current platform SDK and of the entry points Lua calls. Each entry point
 * packs its arguments and the Lua callback id into a Bundle, then runs the SDK's method on the UI
 * thread. GameActivity must exist and setSDK must have run before an entry point is used.
 */
package com.meldelia.wuhujiang.platform;

import android.os.Bundle;

import com.meldelia.wuhujiang.GameActivity;

/**
 * Holds the platform SDK; the game's Lua scripts call the static entry points through the Lua bridge.
 */
public class SDKGameManager {
	private static SDKAbstract sdk = null;

	public static void setSDK(SDKAbstract platformSdk) {
		sdk = platformSdk;
	}

	public static SDKAbstract getSDK() {
		return sdk;
	}

	public static void showLoginScene(int luaCallbackFunction) {
		final Bundle data = new Bundle();
		data.putInt("luaCallbackFunction", luaCallbackFunction);
		GameActivity.getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// sdk is read when the Runnable runs, not when it is posted, so the SDK set at
				// that moment answers.
				sdk.showLoginScene(data);
			}
		});
	}

	public static void showPayScene(String amount, String payId, String goodName, int luaCallbackFunction) {
		final Bundle data = new Bundle();
		// amount and payId stay the strings the game sent; no number parsing happens here.
		data.putString("amount", amount);
		data.putString("payId", payId);
		data.putString("goodName", goodName);
		data.putInt("luaCallbackFunction", luaCallbackFunction);
		GameActivity.getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdk.showPayScene(data);
			}
		});
	}
}
