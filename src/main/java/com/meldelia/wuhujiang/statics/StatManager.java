/*
 * Static registry of the statistics SDK and its activity; both are null until their setters run,
 * and a later set replaces the earlier value.
 */
package com.meldelia.wuhujiang.statics;

import android.app.Activity;

public class StatManager {
	private static Activity activity = null;
	private static StatAbstract sdk = null;

	public static void setActivity(Activity statActivity) {
		activity = statActivity;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static void setSDK(StatAbstract statSdk) {
		sdk = statSdk;
	}

	public static StatAbstract getSDK() {
		return sdk;
	}
}
