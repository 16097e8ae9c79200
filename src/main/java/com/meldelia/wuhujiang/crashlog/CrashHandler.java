/*
 * Singleton uncaught-exception handler. init installs it as the default handler and keeps
 * whichever handler was installed before. On a crash it writes the thread name and stack trace to
 * crash-<millis>.log in the app's files dir, then calls that earlier handler.
 */
package com.meldelia.wuhujiang.crashlog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception to a log file in the app's storage, then hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler = null;
	private Context context = null;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Guards a repeated init: without it the handler would save itself as the earlier one and
		// call itself over and over.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// context must be set by init before any crash; the millisecond stamp gives each crash its
		// own file.
		File log = new File(context.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
		try (PrintWriter writer = new PrintWriter(new FileWriter(log))) {
			writer.println(thread.getName());
			ex.printStackTrace(writer);
		} catch (IOException e) {
			Log.e("CrashHandler", "crash log not written", e);
		}
		// With no earlier handler, the exception ends here after logging.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
