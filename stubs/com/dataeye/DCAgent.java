// Stand-in for the DataEye statistics SDK: logs what it receives.
package com.dataeye;

import android.content.Context;
import android.util.Log;

public class DCAgent {
	public static void setReportMode(int mode) {
		Log.i("DataEye", "reportMode " + mode);
	}

	public static void onResume(Context context) {
		Log.i("DataEye", "resume " + context);
	}

	public static void onPause(Context context) {
		Log.i("DataEye", "pause " + context);
	}
}
