/*
 * Platform used when no channel SDK is set. initSDK keeps the context as an Activity. A
 * login-scene request answers the game's Lua callback with sdktype -1. Pay only logs, and login
 * and params do nothing.
 */
package com.meldelia.doraemonsz.youai.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.meldelia.wuhujiang.platform.SDKAbstract;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The platform of a build without a channel SDK: no login and no payment channel.
 */
public class BasePlatform extends SDKAbstract {
	private Activity activity = null;

	public int getSDKType() {
		return -1;
	}

	public void initSDK(Context activity) {
		this.activity = (Activity) activity;
	}

	public void loginGame(Bundle data) {
	}

	public void showLoginScene(Bundle data) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sdktype", String.valueOf(this.getSDKType()));
		// initSDK must run first because the cast uses the activity it stored; the callback id
		// defaults to 0 when the Bundle has none.
		sendDataToLua((Cocos2dxActivity) this.activity, data.getInt("luaCallbackFunction", 0), map);
	}

	public void setSDKParams(Bundle data) {
	}

	public void showPayScene(Bundle data) {
		Log.i("BasePlatform", "no payment channel");
	}
}
