/*
 * Writes each message to Android's debug log under the single tag SlowMotionFX.
 */
package com.app.util;

import android.util.Log;

public class Logger {

	public static void logger(String message) {
		Log.d("SlowMotionFX", message);
	}
}
