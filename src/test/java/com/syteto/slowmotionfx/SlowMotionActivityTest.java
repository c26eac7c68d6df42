package com.syteto.slowmotionfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SlowMotionActivityTest {

	private static String run(String... command) throws Exception {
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
		assertEquals("2", ((TextView) dialog.findViewById(R.id.txt_index)).getText().toString());
		dialog.findViewById(R.id.btn_ok).performClick();
		for (int i = 0; i < 600 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void slowsTheVideoDownIntoTheAppFolder() throws Exception {
		File clip = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
		run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=25",
				clip.getPath());
		SlowMotionActivity activity = transcode(clip.getPath(), 60);

		assertEquals("Transcoding Status: Finished OK", ShadowToast.getTextOfLatestToast());
		assertEquals(ShadowVideoView.START, shadowOf(activity.videoview).getCurrentVideoState());
		File[] outputs = new File(UtilFunctions.getPathString(activity)).listFiles(
				(folder, name) -> name.matches("video\\d+\\.mp4"));
		assertEquals(1, outputs.length);
		double seconds = Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries",
				"format=duration", "-of", "csv=p=0", outputs[0].getPath()).trim());
		assertEquals(4.0, seconds, 0.3);

		// The labels show h:m:s, unpadded.
		shadowOf(activity.videoview).setDuration(3725000);
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1:2:5", ((TextView) activity.findViewById(R.id.txt_video_length)).getText());
	}

	@Test
	public void missingInputEndsInTheFailedStatus() throws Exception {
		transcode(new File(Environment.getExternalStorageDirectory(), "missing.mp4").getPath(), 60);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Transcoding Status: Failed"));
	}
}
