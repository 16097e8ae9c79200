/*
 * Turns an alarm's "title" and "content" extras into a notification whose tap opens the app's
 * launch activity. It always uses id 12, so a newer reminder replaces one still shown.
 */
package com.meldelia.wuhujiang.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows an alarm's reminder; id 12 is the one MainActivity cancels.
 */
public class NotifyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The launch intent of this package, wrapped below as request code 0 with no flags; the
		// app icon serves as the small icon.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("content"))
				.setContentIntent(PendingIntent.getActivity(context, 0, launch, 0))
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(12, notification);
	}
}
