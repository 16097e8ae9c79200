/*
 * Cocos2d-x activity that publishes itself and its DeviceHandler through static getters and drops
 * multi-finger touches while NUtil's flag is off. It also finishes the picture pick that
 * DeviceHandler starts: the chosen image is copied into the head folder and its name is reported
 * through DeviceInterface. getGameActivity() returns null until onCreate has run, and
 * telephonyManager is set there too.
 */
package com.meldelia.wuhujiang;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;

import com.meldelia.wuhujiang.message.DeviceHandler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: DeviceInterface reaches it through getGameActivity().
 */
public class GameActivity extends Cocos2dxActivity {
	private static GameActivity gameActivity = null;
	public static TelephonyManager telephonyManager = null;
	private DeviceHandler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameActivity = this;
		// Created here so it is bound to this activity; onActivityResult later reads its
		// pickPlayerId.
		handler = new DeviceHandler(this);
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	}

	public static GameActivity getGameActivity() {
		return gameActivity;
	}

	public DeviceHandler getHandler() {
		return handler;
	}

	/** While multi-touch is off, touches of more than one finger don't reach the game. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!NUtil.openMultipleTouch && ev.getPointerCount() > 1) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** A picked picture is saved as the player's head file diy_<playerId>_<time>.png and reported to the game. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != DeviceHandler.PICK_PICTURE || resultCode != RESULT_OK || data == null) {
			return;
		}
		// Whole seconds, so 100123 ms gives "100", and player 5's file is named diy_5_100.
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		String name = "diy_" + handler.pickPlayerId + "_" + time;
		try (InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(DeviceInterface.getHeadPath() + name + ".png")) {
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at the end of the stream;
			// try-with-resources closes both streams on every path.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			Log.e("GameActivity", "picture not saved", e);
			// The game is told nothing when the copy fails, so it never gets a name without a
			// file.
			return;
		}
		// pickPlayerId is the id DeviceHandler stored when it started the pick, so the report goes
		// to that player.
		DeviceInterface.safeFileInfo(handler.pickPlayerId, name, time);
	}
}
