// Stand-in for the DataEye statistics SDK: logs what it receives.
package com.dataeye;

import android.util.Log;

public class DCEvent {
	public static void onEvent(String eventId) {
		Log.i("DataEye", "event " + eventId);
	}
}
