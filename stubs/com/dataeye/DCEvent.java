// Stand-in for the DataEye statistics SDK: logs what it receives.
package com.dataeye;

import android.util.Log;

import java.util.Map;

public class DCEvent {
	public static void onEvent(String eventId, Map<String, String> map) {
		Log.i("DataEye", "event " + eventId + " " + map);
	}
}
