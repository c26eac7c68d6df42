/*
 * Stand-in for the android-rate library (the served releases lack the static API the app calls):
 * it counts launches and days since install in SharedPreferences and asks for a rating once the
 * set conditions are met.
 */
package hotchemi.android.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Launch count, install date, remind date and the agree flag live in the "android_rate"
 * SharedPreferences: monitor feeds them, and the dialog's buttons update them. "Remind Me Later"
 * restarts the remind interval; any other button clears the agree flag, so the dialog only returns
 * in debug mode. A remind date never set reads as 0, so that condition passes until the neutral
 * button is pressed.
 */
public final class AppRate {

	private static final String PREFS = "android_rate";
	private static final String INSTALL_DATE = "install_date";
	private static final String LAUNCH_TIMES = "launch_times";
	private static final String REMIND_DATE = "remind_date";
	private static final String AGREE_SHOW = "agree_show";
	private static final long DAY = 24L * 60 * 60 * 1000;

	private static int installDays = 10;
	private static int launchTimes = 10;
	private static int remindInterval = 1;
	private static boolean showNeutralButton = true;
	private static boolean debug = false;
	private static OnClickButtonListener listener;

	public static void setInstallDays(int days) {
		installDays = days;
	}

	public static void setLaunchTimes(int times) {
		launchTimes = times;
	}

	public static void setRemindInterval(int days) {
		remindInterval = days;
	}

	public static void setShowNeutralButton(boolean show) {
		showNeutralButton = show;
	}

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void setOnClickButtonListener(OnClickButtonListener onClickButtonListener) {
		listener = onClickButtonListener;
	}

	/** Records the install date on the first launch and counts this launch. */
	public static void monitor(Context context) {
		SharedPreferences prefs = prefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		if (!prefs.contains(INSTALL_DATE)) {
			editor.putLong(INSTALL_DATE, System.currentTimeMillis());
		}
		editor.putInt(LAUNCH_TIMES, prefs.getInt(LAUNCH_TIMES, 0) + 1).apply();
	}

	public static boolean showRateDialogIfMeetsConditions(Activity activity) {
		SharedPreferences prefs = prefs(activity);
		boolean meets = prefs.getBoolean(AGREE_SHOW, true)
				&& prefs.getInt(LAUNCH_TIMES, 0) >= launchTimes
				&& daysSince(prefs, INSTALL_DATE) >= installDays
				&& daysSince(prefs, REMIND_DATE) >= remindInterval;
		if (debug || meets) {
			showRateDialog(activity);
			return true;
		}
		return false;
	}

	private static void showRateDialog(final Activity activity) {
		final SharedPreferences prefs = prefs(activity);
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ activity.getPackageName())));
				}
				if (which == DialogInterface.BUTTON_NEUTRAL) {
					prefs.edit().putLong(REMIND_DATE, System.currentTimeMillis()).apply();
				} else {
					prefs.edit().putBoolean(AGREE_SHOW, false).apply();
				}
				if (listener != null) {
					listener.onClickButton(which);
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("Rate this app")
				.setMessage("If you enjoy using this app, would you mind taking a moment to rate it?")
				.setPositiveButton("Rate It Now", onClick)
				.setNegativeButton("No, Thanks", onClick);
		if (showNeutralButton) {
			builder.setNeutralButton("Remind Me Later", onClick);
		}
		builder.show();
	}

	private static long daysSince(SharedPreferences prefs, String key) {
		return (System.currentTimeMillis() - prefs.getLong(key, 0)) / DAY;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
