/*
 * Static helpers for the game bridge: the multi-touch switch GameActivity reads and a shortcut for
 * posting handler messages.
 */
package com.meldelia.wuhujiang;

import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NUtil {
	/** Whether touches of more than one finger reach the game; the game turns it off with {"open":0}. */
	public static boolean openMultipleTouch = true;

	/** Sends message what, with the string as obj and the int as arg1, to the handler. */
	public static void handleMsg(int what, String param, int arg, Handler handler) {
		if (handler == null)
			return;
		// obtainMessage(what, arg1, arg2, obj) takes a pooled Message; arg2 is always 0.
		handler.sendMessage(handler.obtainMessage(what, arg, 0, param));
	}

	public static void parseParams(String json) {
		try {
			// Any value but 1 turns multi-touch off. On bad JSON or a missing "open", the flag
			// keeps its old value.
			openMultipleTouch = new JSONObject(json).getInt("open") == 1;
		} catch (JSONException e) {
			Log.e("NUtil", "bad params " + json, e);
		}
	}
}
