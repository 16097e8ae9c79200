/*
 * Robolectric tests of what starting MainActivity wires up: the statistics SDK, the channel
 * platform SDK and the crash handler. Other tests cover the fallback to BasePlatform when the
 * channel name in the manifest meta-data can't be used, and the crash handler's log-then-hand-on
 * path.
 */
package com.meldelia.doraemonsz.youai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.game.platform.SDKUtil;
import com.meldelia.doraemonsz.youai.platform.BasePlatform;
import com.meldelia.doraemonsz.youai.platform.MeizuPlatform;
import com.meldelia.doraemonsz.youai.statics.Dataeye;
import com.meldelia.wuhujiang.crashlog.CrashHandler;
import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.statics.StatManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startSetsStatisticsPlatformAndCrashHandler() {
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(StatManager.getSDK() instanceof Dataeye);
		assertTrue(SDKGameManager.getSDK() instanceof MeizuPlatform);
		// assertSame checks that the installed default is the singleton itself.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	public void blankNullOrUnloadablePlatformNameGivesBasePlatform() throws Exception {
		// get() skips setup, so onCreate has not run and the meta-data can be changed first.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
		// The package's live meta-data, so putString here is what SDKUtil reads.
		Bundle metaData = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
		Field baseSdk = SDKUtil.class.getDeclaredField("baseSdk");
		baseSdk.setAccessible(true);
		try {
			// A blank name, the text "null" and a class that can't be loaded must each fall back.
			for (String name : new String[] { " ", "null", "com.example.NoSuchPlatform" }) {
				metaData.putString("CHANNEL_SDK_INTERFAST", name);
				// Cleared before each name and afterwards, so no SDK stored by one lookup is
				// reused by the next or by other tests.
				baseSdk.set(null, null);
				assertTrue(name, SDKUtil.getPlatformSDK(activity) instanceof BasePlatform);
			}
		} finally {
			baseSdk.set(null, null);
		}
	}

	@Test
	public void uncaughtExceptionIsLoggedThenHandedOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final Throwable[] handedOn = new Throwable[1];
		// Installed first, so init saves it as the handler to pass crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		CrashHandler.getInstance().init(app);
		RuntimeException crash = new IllegalStateException("boom");
		// Called directly with a thread named "worker"; nothing is actually thrown.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"), crash);

		assertSame(crash, handedOn[0]);
		// Only crash- files are counted, and exactly one must be written.
		File[] logs = app.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
		assertEquals(1, logs.length);
		String log = new String(Files.readAllBytes(logs[0].toPath()));
		// The log starts with the thread name, followed by the printed stack trace.
		assertTrue(log, log.startsWith("worker") && log.contains("IllegalStateException: boom"));
	}
}
