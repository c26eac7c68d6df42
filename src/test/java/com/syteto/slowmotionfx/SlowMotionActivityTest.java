/*
 * Runs SlowMotionActivity end to end on the machine's ffmpeg and ffprobe, which the LoadJNI stub
 * invokes; clips are generated with ffmpeg, the speed dialog starts a transcode, and results are
 * read from the status toast, the output folder and the progress dialog.
 */
package com.syteto.slowmotionfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.util.UtilFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SlowMotionActivityTest {

	private static String run(String... command) throws Exception {
		// Stdin from /dev/null keeps the tool from waiting for input, and stdout is read fully
		// before waitFor so a full pipe cannot stall it.
		Process process = new ProcessBuilder(command).redirectInput(new File("/dev/null")).start();
		String out = new String(process.getInputStream().readAllBytes());
		assertEquals(0, process.waitFor());
		return out;
	}

	/** Opens the screen on the file, sets the speed dialog to the given position and presses OK. */
	private static SlowMotionActivity transcode(String path, int speed) throws Exception {
		SlowMotionActivity activity = Robolectric.buildActivity(SlowMotionActivity.class,
				new Intent().putExtra("filepath", path)).setup().get();
		activity.findViewById(R.id.img_done).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.seekbar_setting)).setProgress(speed);
		// Every caller passes 60, which the dialog must label 2.
		assertEquals("2", ((TextView) dialog.findViewById(R.id.txt_index)).getText().toString());
		dialog.findViewById(R.id.btn_ok).performClick();
		return activity;
	}

	private static String awaitStatus() throws Exception {
		// Up to 1200 waits of 100 ms, about two minutes, each running the main looper so the
		// finishing toast can appear.
		for (int i = 0; i < 1200 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static File clip(int seconds) throws Exception {
		File clip = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
		// testsrc draws a synthetic 160x120, 25 fps clip of the given length, so no input file is
		// needed.
		run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds
				+ ":size=160x120:rate=25", clip.getPath());
		return clip;
	}

	@Test
	public void slowsTheVideoDownIntoTheAppFolder() throws Exception {
		SlowMotionActivity activity = transcode(clip(2).getPath(), 60);

		assertEquals("Transcoding Status: Finished OK", awaitStatus());
		assertEquals(ShadowVideoView.START, shadowOf(activity.videoview).getCurrentVideoState());
		// Only names like video1.mp4 count, so vk.log in the same folder is not mistaken for
		// output.
		File[] outputs = new File(UtilFunctions.getPathString(activity)).listFiles(
				(folder, name) -> name.matches("video\\d+\\.mp4"));
		assertEquals(1, outputs.length);
		double seconds = Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries",
				"format=duration", "-of", "csv=p=0", outputs[0].getPath()).trim());
		// The 2-second clip should come out twice as long, about 4 seconds; 0.3 s covers container
		// rounding.
		assertEquals(4.0, seconds, 0.3);

		// The labels show h:m:s, unpadded.
		shadowOf(activity.videoview).setDuration(3725000);
		// Gives the refresh thread over a second to post a label update, which the idle then runs.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		// 3725000 ms is 3725 s: 1 h (3600 s), 2 min (120 s) and 5 s, shown as 1:2:5.
		assertEquals("1:2:5", ((TextView) activity.findViewById(R.id.txt_video_length)).getText());
	}

	@Test
	public void missingInputEndsInTheFailedStatus() throws Exception {
		transcode(new File(Environment.getExternalStorageDirectory(), "missing.mp4").getPath(), 60);
		assertTrue(awaitStatus().startsWith("Transcoding Status: Failed"));
	}

	@Test
	public void progressFollowsTheLogAndCancelStopsFfmpeg() throws Exception {
		SlowMotionActivity activity = transcode(clip(120).getPath(), 60);
		// Progress leaves 0 once ffmpeg's time= reaches 1.2 s of the 120 s clip, since 1.2 × 100 /
		// 120 = 1.
		for (int i = 0; i < 600 && activity.progressBar.getProgress() == 0; i++) {
			Thread.sleep(50);
		}
		assertTrue(activity.progressBar.getProgress() > 0);
		// The negative button must stop ffmpeg mid-run, which ends in a failed status.
		activity.progressBar.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(awaitStatus().startsWith("Transcoding Status: Failed"));
	}

	@Test
	public void refreshThreadEndsWithTheScreen() throws Exception {
		ActivityController<SlowMotionActivity> screen = Robolectric.buildActivity(SlowMotionActivity.class,
				new Intent().putExtra("filepath", "clip.mp4")).setup();
		Thread refresh = screen.get().refreshThread;
		// Destroying the screen must end refreshThread within the 3 s join.
		screen.pause().stop().destroy();
		refresh.join(3000);
		assertFalse(refresh.isAlive());
	}
}
