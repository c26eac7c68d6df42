/*
 * Static helpers for the app's install source and its external-storage folder; the folder path is
 * rebuilt from app_name and created on every call, so callers need no setup step.
 */
package com.app.util;

import android.content.Context;
import android.os.Environment;

import com.syteto.slowmotionfx.R;

import java.io.File;

public class UtilFunctions {

	/** True only for installs made by the Play Store. */
	public static boolean isStoreVersion(Context context) {
		// The constant goes first because an unknown installer comes back as null, which then
		// simply gives false.
		return "com.android.vending".equals(context.getPackageManager()
				.getInstallerPackageName(context.getPackageName()));
	}

	/**
	 * The app's folder on external storage, named after app_name (the media store's bucket), made
	 * when missing. Transcoded videos and the transcoder's log are written there.
	 */
	public static String getPathString(Context context) {
		File folder = new File(Environment.getExternalStorageDirectory(),
				context.getString(R.string.app_name));
		// Its result is ignored, so the path comes back even when the folder could not be made.
		folder.mkdirs();
		return folder.getAbsolutePath();
	}

	/** Removes the transcoder's work files from the app's folder; the videos stay. */
	public static void DeleteTempFolder(Context context) {
		new File(getPathString(context), "vk.log").delete();
	}
}
