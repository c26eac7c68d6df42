/*
 * Builds MainActivity with Robolectric from the real launcher intent and checks it through views,
 * shadows and started intents. A test may launch several times; SharedPreferences and
 * package-manager settings carry over between those launches, while the last alert dialog must be
 * reset by hand.
 */
package com.syteto.slowmotionfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupMenu;

import com.app.util.UtilFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts MainActivity as the launcher does. */
	static MainActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible, so the screen is
		// fully shown before any check.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// Runs main-looper work queued during startup, so anything the activity posted has
		// happened before the caller looks.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void promoPlaysInALoop() {
		MainActivity activity = launch();
		ShadowVideoView video = shadowOf(activity.videoView);
		assertEquals("android.resource://com.syteto.slowmotionfx/" + R.raw.promo,
				video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// Pausing first makes the START checked next come only from the completion listener
		// restarting the promo.
		activity.videoView.pause();
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void adsOnlyForStoreInstalls() {
		MainActivity activity = launch();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.adView).getVisibility());
		assertNull(activity.mInterstitialAd);

		// The installer set here stays in the package manager, so the next launch counts as a Play
		// Store install.
		activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
		activity = launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		assertNotNull(activity.mInterstitialAd);
	}

	@Test
	public void rateDialogFromSecondLaunchUntilDeclined() {
		launch();
		// The first launch never prompts; clickRateButton then asserts that the second one does.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		launch();
		clickRateButton(DialogInterface.BUTTON_NEGATIVE);
		launch();
		// No, Thanks stored agree_show false in AppRate, so no later launch prompts again.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rateDialogLaterWaitsForTheRemindInterval() {
		launch();
		launch();
		clickRateButton(DialogInterface.BUTTON_NEUTRAL);
		launch();
		// Remind Me Later stamped remind_date with the current time, so daysSince gives 0 on this
		// launch, under any remind interval of a day or more.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static void clickRateButton(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(which).performClick();
		// A dialog button's listener runs from a posted message, so the looper must run before the
		// choice is stored.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
	}

	@Test
	public void menuSharesTheStoreLinkAndExitDeletesTheLog() throws Exception {
		MainActivity activity = launch();
		activity.findViewById(R.id.img_menus).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		PopupMenu.OnMenuItemClickListener menu = shadowOf(popup).getOnMenuItemClickListener();

		menu.onMenuItemClick(popup.getMenu().findItem(R.id.Share_app));
		// The share is wrapped in a chooser, so the ACTION_SEND intent sits in the chooser's
		// EXTRA_INTENT.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("http://play.google.com/store/apps/details?id=com.syteto.slowmotionfx",
				share.getStringExtra(Intent.EXTRA_TEXT));

		File log = new File(UtilFunctions.getPathString(activity), "vk.log");
		File video = new File(UtilFunctions.getPathString(activity), "video1.mp4");
		// Both files must be newly made, so the checks below see only files this test created.
		assertTrue(log.createNewFile() && video.createNewFile());
		// Exit must delete only vk.log, keep the saved video and finish the activity.
		menu.onMenuItemClick(popup.getMenu().findItem(R.id.Exit));
		assertFalse(log.exists());
		assertTrue(video.exists());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pickedOrRecordedVideoOpensInSlowMotion() {
		// Serves the media authority from MediaProvider, so the app's lookup of a picked video's
		// path reads rows.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		MediaProvider.rows = new String[][] { { "/sdcard/DCIM/clip.mp4", "clip.mp4" } };
		MainActivity activity = launch();
		ShadowActivity shadow = shadowOf(activity);

		activity.findViewById(R.id.img_choose_video).performClick();
		Intent pick = shadow.peekNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
		assertOpensSlowMotion(shadow);

		activity.findViewById(R.id.img_record_video).performClick();
		Intent record = shadow.peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
		assertEquals(120, record.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
		assertOpensSlowMotion(shadow);

		activity.findViewById(R.id.img_choose_video).performClick();
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// A cancelled pick starts nothing new, so the only intent left is the chooser from the
		// click itself.
		assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
	}

	private static void assertOpensSlowMotion(ShadowActivity shadow) {
		// Hands back a media URI with id 7; MediaProvider ignores the id and returns the clip's
		// row, so the path checked below comes from its DATA column.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("7").build()));
		Intent opened = shadow.getNextStartedActivity();
		assertEquals(SlowMotionActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("/sdcard/DCIM/clip.mp4", opened.getStringExtra("filepath"));
		// Discards the pick or record intent, which the plain started-activity record also keeps,
		// so the next button starts from an empty record.
		shadow.getNextStartedActivity();
	}
}
