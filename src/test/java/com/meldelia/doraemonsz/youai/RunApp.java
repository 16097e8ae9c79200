/*
 * Runs the app's start in Robolectric and prints what it logs and which SDKs it chose, for a look
 * by hand rather than assertions.
 */
package com.meldelia.doraemonsz.youai;

import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.statics.StatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start in its Android host, Robolectric: {@code mvn -q test -Dtest=RunApp}. Robolectric creates
 * MainApplication from the manifest; MainActivity then goes through create, start and resume.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void start() {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) { // what MainApplication logged before
			System.out.println(item.tag + ": " + item.msg);
		}
		// From here on, each log line goes straight to standard output.
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(MainActivity.class).create().start().resume();
		// Throws NullPointerException if the start set no SDK, since getSDK would return null.
		System.out.println("platform SDK: " + SDKGameManager.getSDK().getClass().getName());
		System.out.println("statistics SDK: " + StatManager.getSDK().getClass().getName());
	}
}
