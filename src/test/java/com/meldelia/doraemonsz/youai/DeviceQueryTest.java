/*
 * Robolectric tests of the device queries the game makes: voice recording paths, voice length and
 * playback, vibration, operator from the IMSI, the IMEI, and the region taken from the first GPS
 * fix. Each test sets up a fresh MainActivity after marking storage as mounted. Location tests
 * wait for the activity's location thread, inspect its private listener by reflection, and poll
 * the static region for up to 2 seconds because updates arrive on another thread.
 */
package com.meldelia.doraemonsz.youai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.meldelia.wuhujiang.DeviceInterface;
import com.meldelia.wuhujiang.audiorecord.AudioRecordManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceQueryTest.Geocoding.class)
public class DeviceQueryTest {
	/** Stands in for the geocoding service: every place lies in Guangdong. */
	@Implements(Geocoder.class)
	public static class Geocoding {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setAdminArea("Guangdong");
			return List.of(address);
		}
	}

	private ActivityController<MainActivity> started;
	private MainActivity activity;

	@Before
	public void start() {
		// Set before setup, so the activity's start sees mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		started = Robolectric.buildActivity(MainActivity.class).setup();
		activity = started.get();
	}

	@Test
	public void recordingStartedAndStoppedUnderItsPath() throws Exception {
		// The expected path is voice root + "diy_5_100.amr", reported by both the manager and
		// DeviceInterface.
		DeviceInterface.startRec("diy_5_100");
		String path = DeviceInterface.getVoicePathRoot() + "diy_5_100.amr";
		assertEquals(path, DeviceInterface.getVoiceFilePath());
		// recorder is private. The shadow is taken before stopRec because stopRecord clears the
		// field.
		Field field = AudioRecordManager.class.getDeclaredField("recorder");
		field.setAccessible(true);
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(AudioRecordManager.getInstance()));
		assertEquals(path, recorder.getOutputPath());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		DeviceInterface.stopRec();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		// The path outlives the stop, since stopRecord leaves voicePath as it was.
		assertEquals(path, DeviceInterface.getVoiceFilePath());
	}

	@Test
	public void voiceDurationAndPlaybackInSeconds() {
		String path = DeviceInterface.getVoicePathRoot() + "diy_5_100.amr";
		// Registers 4200 ms of media for this path; paths not registered fail to prepare.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4200, 0));
		// 4200 / 1000 truncates to 4.
		assertEquals(4, DeviceInterface.getVoiceDuration("diy_5_100"));
		assertEquals(4, DeviceInterface.playVoiceWithFile("diy_5_100"));
		// Releases the playing player before the failure cases run.
		DeviceInterface.stopPlayVoice();
		// diy_5_404 has no registered media, so both calls catch the failure and return 0.
		assertEquals(0, DeviceInterface.getVoiceDuration("diy_5_404"));
		assertEquals(0, DeviceInterface.playVoiceWithFile("diy_5_404"));
	}

	@Test
	public void vibratesOnlyForPositiveTimes() {
		Vibrator vibrator = (Vibrator) activity.getSystemService(MainActivity.VIBRATOR_SERVICE);
		// 0 ms must not start vibration, while 300 ms must vibrate for exactly 300.
		MainActivity.deviceVibrator(0);
		assertFalse(shadowOf(vibrator).isVibrating());
		MainActivity.deviceVibrator(300);
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void operatorByImsiPrefix() {
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(MainActivity.TELEPHONY_SERVICE);
		// Expected results: null gives 0, prefixes 46000 and 46002 give 1, 46001 gives 2, 46003
		// gives 3, and any other prefix gives 0.
		String[] imsis = { null, "460001234567890", "460021234567890", "460011234567890", "460031234567890", "310260000000000" };
		int[] operators = { 0, 1, 1, 2, 3, 0 };
		for (int i = 0; i < imsis.length; i++) {
			shadowOf(telephony).setSubscriberId(imsis[i]);
			// The IMSI is the assertion message, so a failure names its case.
			assertEquals(imsis[i], operators[i], MainActivity.getOperators());
		}
	}

	@Test
	public void imeiIsTheDeviceId() {
		// The permission is granted first because reading the device id needs READ_PHONE_STATE.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) activity.getSystemService(MainActivity.TELEPHONY_SERVICE)).setDeviceId("867530900000001");
		assertEquals("867530900000001", DeviceInterface.getImei());
	}

	private static String regionAfter(String expected) throws InterruptedException {
		// Polls up to 100 times at 20 ms each, about 2 s, then returns the value anyway so a
		// failing assert shows what was found.
		for (int i = 0; i < 100 && !expected.equals(MainActivity.getCoordinates()); i++) {
			Thread.sleep(20);
		}
		return MainActivity.getCoordinates();
	}

	/** Whether this activity's listener still gets updates (an earlier test's may too). */
	private boolean listening(LocationManager lm) throws Exception {
		// locationListener is private, so reflection reads this activity's own instance to look it
		// up.
		Field listener = MainActivity.class.getDeclaredField("locationListener");
		listener.setAccessible(true);
		return shadowOf(lm).getLocationUpdateListeners().contains(listener.get(activity));
	}

	@Test
	public void regionOfFirstFix() throws Exception {
		LocationManager lm = (LocationManager) activity.getSystemService(MainActivity.LOCATION_SERVICE);
		// GPS must read as enabled before the location thread asks for updates.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Thread.sleep(500); // the location thread waits 100 ms before it asks for updates
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.1);
		fix.setLongitude(113.3);
		// A fix at 23.1, 113.3; the Geocoder shadow answers Guangdong for any point.
		shadowOf(lm).simulateLocation(fix);
		assertEquals("Guangdong", regionAfter("Guangdong"));
		// After its first fix the activity must stop listening, so this polls up to 2 s for the
		// removal made on the other thread.
		for (int i = 0; i < 100 && listening(lm); i++) {
			Thread.sleep(20);
		}
		assertFalse(listening(lm));
	}

	@Test
	public void destroyEndsLocationUpdates() throws Exception {
		LocationManager lm = (LocationManager) activity.getSystemService(MainActivity.LOCATION_SERVICE);
		// Same wait for the thread to register, so the assert below can see the listener.
		Thread.sleep(500);
		assertTrue(listening(lm));
		// destroy must unregister at once, so there is no polling here.
		started.destroy();
		assertFalse(listening(lm));
	}

	@Test
	public void disabledProviderClearsRegion() throws Exception {
		Field coordinates = MainActivity.class.getDeclaredField("coordinates");
		coordinates.setAccessible(true);
		// The field is static, so null is passed as the target; this seeds a region to be cleared.
		coordinates.set(null, "Guangdong");
		LocationManager lm = (LocationManager) activity.getSystemService(MainActivity.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Thread.sleep(500);
		// Turning GPS off must reset the region to the empty string.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertEquals("", regionAfter(""));
	}
}
