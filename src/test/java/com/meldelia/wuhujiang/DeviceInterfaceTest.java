/*
 * Robolectric tests that call DeviceInterface's static entry points against a live MainActivity
 * and check the views, intents, files, dialogs and touch handling that result. GameSide replaces
 * DeviceInterface's native callbacks so that what would go to the game is recorded in a shared
 * list, which start() empties before each test. Most calls go through next(), which runs the call,
 * drains the main looper so work posted to the UI thread finishes, and then returns the activity
 * the call started.
 */
package com.meldelia.wuhujiang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.meldelia.doraemonsz.youai.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * instrumentedPackages makes Robolectric instrument classes in this package, which is what lets
 * GameSide's methods stand in for DeviceInterface's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceInterfaceTest.GameSide.class, instrumentedPackages = "com.meldelia.wuhujiang")
public class DeviceInterfaceTest {
	/** Stands in for the game's C++ side of DeviceInterface's native methods. */
	@Implements(DeviceInterface.class)
	public static class GameSide {
		/**
		 * Static, so it is shared by every test; entries are kept in call order as "playerId
		 * fileName time" or "end".
		 */
		static final List<String> reported = new ArrayList<String>();

		@Implementation
		protected static void safeFileInfo(int playerId, String fileName, String lastModifyTime) {
			reported.add(playerId + " " + fileName + " " + lastModifyTime);
		}

		@Implementation
		protected static void loadFileEnd() {
			reported.add("end");
		}
	}

	private MainActivity activity;

	@Before
	public void start() {
		GameSide.reported.clear();
		// With storage mounted, the path getters create their folders; with it removed they return
		// "" and show a dialog, as the sd-card test checks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Returns null when nothing was started, which the GPS check relies on; getNextStartedActivity
	 * also consumes the intent, so each call sees only its own.
	 */
	private Intent next(Runnable call) {
		call.run();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The shown web view is expected to be the content root's last child; null means it is gone or
	 * was never added.
	 */
	private WebView webView() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		View last = content.getChildAt(content.getChildCount() - 1);
		return last instanceof WebView ? (WebView) last : null;
	}

	@Test
	public void webViewShownSizedAndRemoved() {
		next(() -> DeviceInterface.showWebView("http://game/notice", 300, 200));
		assertEquals("http://game/notice", shadowOf(webView()).getLastLoadedUrl());
		assertEquals(300, webView().getLayoutParams().width);
		assertEquals(200, webView().getLayoutParams().height);
		next(() -> DeviceInterface.removeWebView());
		assertNull(webView());
		next(() -> DeviceInterface.showUpdateWebView("http://game/update"));
		assertEquals("http://game/update", shadowOf(webView()).getLastLoadedUrl());
		// showUpdateWebView takes no size and fills the width, unlike showWebView, which uses the
		// given 300 by 200.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, webView().getLayoutParams().width);
	}

	@Test
	public void messagesOpenTheirScreens() {
		// Most messages carry JSON with a "url" field, but updateApp takes the bare address.
		Intent apk = next(() -> DeviceInterface.updateAppApk("{\"url\":\"http://game/a.apk\"}"));
		assertEquals(Intent.ACTION_VIEW, apk.getAction());
		assertEquals(Uri.parse("http://game/a.apk"), apk.getData());
		assertEquals(Uri.parse("http://game/b"), next(() -> DeviceInterface.updateApp("http://game/b")).getData());
		assertEquals(Uri.parse("http://game/c"), next(() -> DeviceInterface.showBrowser("{\"url\":\"http://game/c\"}")).getData());
		assertEquals(Settings.ACTION_SETTINGS, next(() -> DeviceInterface.goToSetting()).getAction());
		// The "url" field holds a number here, and it is dialed as "tel:10086".
		Intent dial = next(() -> DeviceInterface.callPhone("{\"url\":\"10086\"}"));
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:10086"), dial.getData());
		LocationManager lm = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// GPS is already on, so nothing is started.
		assertNull(next(() -> DeviceInterface.startDetactGPS()));
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(() -> DeviceInterface.startDetactGPS()).getAction());
	}

	@Test
	public void exitEndsTheGame() {
		next(() -> DeviceInterface.exitApp());
		assertTrue(activity.isFinishing());
		// ShadowProcess records the kill of the app's own pid instead of ending the test run.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void pathsWithSdCardAndExitDialogWithout() throws Exception {
		String voice = DeviceInterface.getVoicePathRoot();
		String head = DeviceInterface.getHeadPath();
		assertTrue(voice.endsWith("/playerVoice/") && new File(voice).isDirectory());
		assertTrue(head.endsWith("/playerHead/") && new File(head).isDirectory());
		new File(head, "diy_1_2.png").createNewFile();
		assertEquals(head + "diy_1_2.png", DeviceInterface.checkFileExist("diy_1_2.png", 0));
		// Only type 0 finds a file placed in the head folder; type 1 gives null for the same name.
		assertNull(DeviceInterface.checkFileExist("diy_1_2.png", 1));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("", DeviceInterface.getHeadPath());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getText(R.string.NoSdCard), shadowOf(dialog).getMessage());
		// The positive button's click finishes the activity, and next() lets that work run.
		next(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void localDiyFilesReportedThenEnd() throws Exception {
		String voice = DeviceInterface.getVoicePathRoot();
		String head = DeviceInterface.getHeadPath();
		// Only names starting "diy_" count: "diy_7_100.amr" reports player 7, name "diy_7_100" and
		// time 100, while "other_1_2.amr" and "bg.png" are skipped.
		for (String name : new String[] { "diy_7_100.amr", "other_1_2.amr" }) {
			new File(voice, name).createNewFile();
		}
		// "diy_9_300_hd.png" reports time 300, the third underscore field, not "300_hd".
		for (String name : new String[] { "diy_8_200.png", "diy_9_300_hd.png", "bg.png" }) {
			new File(head, name).createNewFile();
		}
		DeviceInterface.TraversalAllFilesFromDir(head, voice);
		// Head files may be reported in any order, so a copy is sorted; sorting the subList view
		// itself would reorder reported.
		List<String> heads = new ArrayList<String>(GameSide.reported.subList(1, 3));
		heads.sort(null);
		// The voice file comes first, the two head files next, and "end" last, with nothing else
		// recorded.
		assertEquals(List.of("7 diy_7_100 100"), GameSide.reported.subList(0, 1));
		assertEquals(List.of("8 diy_8_200 200", "9 diy_9_300_hd 300"), heads);
		assertEquals(List.of("end"), GameSide.reported.subList(3, 4));
		assertEquals(4, GameSide.reported.size());
	}

	@Test
	public void pickedPictureSavedAsHeadAndReported() throws Exception {
		// The 1 is passed through untouched; the 42 comes back as the player id in the report.
		Intent pick = next(() -> DeviceInterface.pickLocalPic(1, 42));
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		Uri picture = Uri.parse("content://media/external/images/media/5");
		byte[] bytes = { 1, 2, 3 };
		shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(bytes));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

		// The picked picture is saved as "diy_42_<time>.png" in the head folder, holding the same
		// bytes, and reported as "42 diy_42_<time> <time>".
		String[] report = GameSide.reported.get(0).split(" ");
		assertEquals("42", report[0]);
		assertEquals("diy_42_" + report[2], report[1]);
		assertArrayEquals(bytes, Files.readAllBytes(new File(DeviceInterface.getHeadPath(), report[1] + ".png").toPath()));
	}

	@Test
	public void secondFingersReachTheGameOnlyWhileMultiTouchIsOn() {
		// An array so the lambda can count; the listener consumes every event it gets.
		final int[] touches = { 0 };
		View game = new View(activity);
		game.setOnTouchListener((v, e) -> ++touches[0] > 0);
		next(() -> activity.setContentView(game));
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		// A pointer-down for the second finger (index 1) while two pointers are held.
		MotionEvent twoFingers = MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		// The first finger always reaches the view, making the count 1.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		try {
			DeviceInterface.setOpenMultipleTouch("{\"open\":0}");
			activity.dispatchTouchEvent(twoFingers);
			// With multi-touch off, the second finger is held back, so the count stays 1.
			assertEquals(1, touches[0]);
		} finally {
			// Turned back on even if the assertion fails, so the setting does not carry into later
			// tests.
			DeviceInterface.setOpenMultipleTouch("{\"open\":1}");
		}
		activity.dispatchTouchEvent(twoFingers);
		assertTrue(touches[0] > 1);
	}
}
