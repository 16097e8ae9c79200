/*
 * Handler bound to the main looper, so messages posted from any thread run on the UI thread, and
 * handleMessage picks the action by msg.what. It keeps at most one WebView at a time, opens URLs
 * and system settings screens, and can end the process. It starts an image pick whose result
 * GameActivity.onActivityResult handles using pickPlayerId. Message numbers without a case are
 * ignored.
 */
package com.meldelia.wuhujiang.message;

import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.meldelia.wuhujiang.GameActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries out on the UI thread what DeviceInterface asks for, by message number.
 */
public class DeviceHandler extends Handler {
	/**
	 * Serves as both the message number and the pick's request code, which onActivityResult
	 * matches.
	 */
	public static final int PICK_PICTURE = 9;
	private final GameActivity activity;
	private WebView webView = null;
	/** The player whose head picture is being picked. */
	public int pickPlayerId = 0;

	public DeviceHandler(GameActivity activity) {
		// Uses the main looper rather than the caller's, so views and activities are touched only
		// on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		switch (msg.what) {
		case 1:
			showWebView(data.getString("url"), data.getInt("width"), data.getInt("height"));
			break;
		case 2:
			removeWebView();
			break;
		case 4:
			// Full-screen web view; here the URL arrives as msg.obj, not in the Bundle.
			showWebView((String) msg.obj, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			break;
		case 5: // updateAppApk sends {"url":...}, updateApp the Bundle's url
			openUrl(msg.obj == null ? data.getString("url") : urlOf((String) msg.obj));
			break;
		case 8:
			activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
			break;
		case PICK_PICTURE:
			// Stored before the picker starts because the result arrives later, in GameActivity.
			pickPlayerId = data.getInt("playerId");
			activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_PICTURE);
			break;
		case 14:
			openUrl(urlOf((String) msg.obj));
			break;
		case 17:
			activity.finish();
			// Killing the process after finish ends the game outright, static state included.
			Process.killProcess(Process.myPid());
			break;
		case 25:
			LocationManager lm = (LocationManager) activity.getSystemService(GameActivity.LOCATION_SERVICE);
			// Opens location settings only while GPS is off; with GPS on, nothing happens.
			if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
			break;
		case 26:
			// The number travels under the key "url"; ACTION_DIAL puts it in the dialer without
			// placing a call.
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.getString("url"))));
			break;
		}
	}

	/**
	 * Returns the "url" member of a JSON string, or null when the JSON is bad or lacks it, and
	 * openUrl then ignores the null.
	 */
	private static String urlOf(String json) {
		try {
			return new JSONObject(json).getString("url");
		} catch (JSONException e) {
			Log.e("DeviceHandler", "no url in " + json, e);
			return null;
		}
	}

	private void openUrl(String url) {
		if (url != null) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	private void showWebView(String url, int width, int height) {
		// Any earlier web view is removed first, so a second show replaces it instead of stacking.
		removeWebView();
		webView = new WebView(activity);
		// Centered in the content frame; width and height are pixels or MATCH_PARENT.
		activity.addContentView(webView, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
		webView.loadUrl(url);
	}

	private void removeWebView() {
		if (webView != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
			webView = null;
		}
	}
}
