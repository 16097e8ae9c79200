/*
 * Base class for channel platform SDKs. SDKGameManager drives them with Bundles holding the game's
 * arguments and the Lua callback id. Implementations reply through sendDataToLua, which packs a
 * string map into one JSON object and runs the callback on the GL thread.
 */
package com.meldelia.wuhujiang.platform;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

/**
 * A channel's platform SDK. The Bundles carry what the game sends through SDKGameManager.
 */
public abstract class SDKAbstract {
	public abstract int getSDKType();

	public abstract void initSDK(Context context);

	public abstract void loginGame(Bundle data);

	public abstract void showLoginScene(Bundle data);

	public abstract void setSDKParams(Bundle data);

	public abstract void showPayScene(Bundle data);

	/**
	 * Optional hook; the default does nothing.
	 */
	public void destroy() {
	}

	/**
	 * Hands the map as one JSON object to the Lua function on the GL thread, then releases the function.
	 */
	public static void sendDataToLua(Cocos2dxActivity activity, final int luaFunction, HashMap<String, String> map) {
		// Built on the calling thread; for example, a map of sdktype to "-1" becomes
		// {"sdktype":"-1"}, with values kept as strings.
		final String json = new JSONObject(map).toString();
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunction, json);
				// Each callback id answers once; after the release, that id can't be called again.
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunction);
			}
		});
	}
}
