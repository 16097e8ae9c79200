// Stand-in for the DataEye statistics SDK: logs what it receives.
package com.dataeye.plugin;

import android.util.Log;

public class DCLevels {
	public static void begin(String levelId) {
		Log.i("DataEye", "level begin " + levelId);
	}

	public static void complete(String levelId) {
		Log.i("DataEye", "level complete " + levelId);
	}

	public static void fail(String levelId, String reason) {
		Log.i("DataEye", "level fail " + levelId + " " + reason);
	}
}
