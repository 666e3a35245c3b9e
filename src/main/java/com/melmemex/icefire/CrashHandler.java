/*
 * Installs itself as the process-wide default uncaught-exception handler; it logs each crash
 * through FlurryManager, then exits on a SecurityException or passes the crash on to the handler
 * it replaced.
 */
package com.melmemex.icefire;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		// Write a custom event
		FlurryManager.LogEventException("EVENT_UNCAUGHT_EXCEPTION_HAPPEN", ex.getCause());
		Throwable cause = ex.getCause();
		if (cause == null)
			cause = ex;
		String causeClass = cause.getClass().toString();
		FlurryManager.FlurryError(causeClass, causeClass, cause);

		// Exact class match only, so subclasses of SecurityException go to the other branches.
		if (ex.getClass() == SecurityException.class) {
			System.exit(0);
		} else if (mDefaultHandler.getClass() == CrashHandler.class) {
			ex.printStackTrace();
		} else {

			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init() {
		Thread.UncaughtExceptionHandler curDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// A second init finds this handler already installed and records it as mDefaultHandler,
		// which the print-only branch above keeps from calling itself.
		if (mDefaultHandler != curDefaultHandler) {
			mDefaultHandler = curDefaultHandler;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}
}
