/*
 * Robolectric tests of reminders and statistics as MainActivity runs them: uploadData's type
 * codes, the alarms scheduled when the activity is destroyed, the receiver's notification, and
 * cancelling. Alarm data has the form "key<team>seconds<team>text". The static alarm strings are
 * cleared before each setup so one test's alarms don't reach the next.
 */
package com.meldelia.doraemonsz.youai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.meldelia.wuhujiang.notification.NotifyReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	private ActivityController<MainActivity> controller;

	@Before
	public void start() {
		MainActivity.alarmsStr = null;
		MainActivity.alarmStr2 = null;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
	}

	private List<ScheduledAlarm> alarms() {
		// Reads the alarms Robolectric recorded on the activity's AlarmManager.
		return shadowOf((AlarmManager) controller.get().getSystemService(MainActivity.ALARM_SERVICE)).getScheduledAlarms();
	}

	private static int keyOf(ScheduledAlarm alarm) {
		// The pending intent's request code is the alarm key.
		return shadowOf(alarm.operation).getRequestCode();
	}

	@Test
	public void uploadDataReachesStatisticsUnlessAFieldIsEmpty() {
		ShadowLog.clear();
		// Type codes as the expected log shows: 1 sends an event with key=value, 4 level begin, 5
		// complete and 6 fail, while the call with an empty key sends nothing.
		MainActivity.uploadData("shop", "item", "3", 1);
		MainActivity.uploadData("lv1", "k", "v", 4);
		MainActivity.uploadData("lv1", "k", "v", 5);
		MainActivity.uploadData("lv2", "k", "v", 6);
		MainActivity.uploadData("shop", "", "3", 3);
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DataEye")) {
			sent.add(item.msg);
		}
		assertEquals(List.of("event shop {item=3}", "level begin lv1", "level complete lv1", "level fail lv2 "), sent);
	}

	@Test
	public void destroySchedulesFutureSlotsNightMovedAndThreeDayReminder() {
		Calendar night = Calendar.getInstance();
		// Tomorrow at 3:20.
		night.add(Calendar.DAY_OF_MONTH, 1);
		night.set(Calendar.HOUR_OF_DAY, 3);
		night.set(Calendar.MINUTE, 20);
		// Drops milliseconds, so nightMs equals the seconds string times 1000.
		long nightMs = night.getTimeInMillis() / 1000 * 1000;
		MainActivity.setAlamsData("1<team>" + nightMs / 1000 + "<team>come back", "", 1);
		// Key 3, set one minute in the past, must not be scheduled.
		MainActivity.setAlamsData("3<team>" + (System.currentTimeMillis() / 1000 - 60) + "<team>past", "", 3);
		long before = System.currentTimeMillis();
		// Alarms are expected only once destroy has run.
		controller.pause().stop().destroy();

		List<ScheduledAlarm> alarms = alarms();
		// Key 1 and key 2, the three-day reminder.
		assertEquals(2, alarms.size());
		// The list's order isn't relied on; the alarms are told apart by key.
		ScheduledAlarm slot = keyOf(alarms.get(0)) == 1 ? alarms.get(0) : alarms.get(1);
		ScheduledAlarm threeDays = alarms.get(0) == slot ? alarms.get(1) : alarms.get(0);
		// A night time moves 4 hours later, so 3:20 fires at 7:20.
		assertEquals(nightMs + 4 * 3600 * 1000L, slot.triggerAtTime);
		Intent intent = shadowOf(slot.operation).getSavedIntent();
		// The title "Game" comes from the activity; the data string gives only the content.
		assertEquals("Game", intent.getStringExtra("title"));
		assertEquals("come back", intent.getStringExtra("content"));
		assertEquals(2, keyOf(threeDays));
		long threeDaysOn = before + 3 * 24 * 3600 * 1000L;
		// The three-day reminder may land anywhere from three days after the start of destroy up
		// to 8 hours past that mark.
		assertTrue(threeDays.triggerAtTime >= threeDaysOn && threeDays.triggerAtTime < threeDaysOn + 8 * 3600 * 1000L);
	}

	@Test
	public void receiverShowsTheAlarmsNotification() {
		Intent alarm = new Intent(controller.get(), NotifyReceiver.class);
		alarm.putExtra("title", "Game");
		alarm.putExtra("content", "come back");
		// Called directly, without any alarm firing.
		new NotifyReceiver().onReceive(controller.get(), alarm);

		NotificationManager nm = (NotificationManager) controller.get().getSystemService(MainActivity.NOTIFICATION_SERVICE);
		// Id 12, the one NotifyReceiver always uses.
		Notification shown = shadowOf(nm).getNotification(12);
		assertEquals("Game", shadowOf(shown).getContentTitle());
		assertEquals("come back", shadowOf(shown).getContentText());
		// Tapping opens the launch activity, MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void cancellingRemovesAlarmsOfKeysOneToThreeAndNotifications() {
		MainActivity.setAlamsData("1<team>" + (System.currentTimeMillis() / 1000 + 86400) + "<team>later", "", 1);
		// Destroying schedules key 1 and the three-day key 2. A fresh activity is built to cancel
		// from, and even an empty intent makes the receiver post a notification to clear.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		new NotifyReceiver().onReceive(controller.get(), new Intent());
		assertEquals(2, alarms().size());

		// Key 100 must cancel the alarms of keys 1 to 3 and every shown notification.
		MainActivity.setAlamsData("", "", 100);
		assertEquals(0, alarms().size());
		NotificationManager nm = (NotificationManager) controller.get().getSystemService(MainActivity.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
	}
}
