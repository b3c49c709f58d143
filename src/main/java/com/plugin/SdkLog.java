package com.plugin;

import android.util.Log;

/**
 * The plug-in's log: messages are formatted with String.format and written under one tag.
 */
public class SdkLog {
	private static final String TAG = "GameSdk";

	public static void info(String format, Object... args) {
		Log.i(TAG, String.format(format, args));
	}

	public static void error(Throwable e, String format, Object... args) {
		Log.e(TAG, String.format(format, args), e);
	}
}
