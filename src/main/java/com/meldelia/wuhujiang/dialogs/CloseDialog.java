/*
 * Shows an exit alert on the UI thread; its OK button calls DeviceInterface.exitApp.
 */
package com.meldelia.wuhujiang.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.meldelia.wuhujiang.DeviceInterface;

public class CloseDialog {
	/** An alert whose one button ends the game. */
	public static void createExitDialog(final Activity activity, final String title, final String message) {
		// Posting through runOnUiThread lets any thread call this, since Android dialogs must be
		// built on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DeviceInterface.exitApp();
							}
						}).show();
			}
		});
	}
}
