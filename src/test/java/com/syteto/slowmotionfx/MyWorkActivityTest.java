/*
 * Follows My Work from MainActivity to MyWorkActivity and then to VideoViewActivity, with both
 * video lists served by MediaProvider, and checks that an empty list makes MyWorkActivity finish
 * during setup.
 */
package com.syteto.slowmotionfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MyWorkActivityTest {

	@Test
	public void gridPlaysTheTappedVideoAndClosesWhenEmpty() {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// The grid is expected to keep the provider's order: video2 first, then video1.
		MediaProvider.rows = new String[][] { { "/sdcard/Slow Motion/video2.mp4", "video2.mp4" },
				{ "/sdcard/Slow Motion/video1.mp4", "video1.mp4" } };
		MainActivity main = MainActivityTest.launch();
		main.findViewById(R.id.img_my_work).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		MyWorkActivity myWork = Robolectric.buildActivity(MyWorkActivity.class, open).setup().get();

		GridView grid = (GridView) myWork.findViewById(R.id.grid_video);
		// Robolectric does not lay out views by itself; measuring and laying out at 480x800 makes
		// the adapter create the cells read below.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		assertEquals(2, grid.getChildCount());
		assertEquals("video2.mp4", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_video_name)).getText());
		assertEquals("video1.mp4", ((TextView) grid.getChildAt(1).findViewById(R.id.txt_video_name)).getText());

		// The second cell's thumbnail must play that cell's own path.
		grid.getChildAt(1).findViewById(R.id.img_video_thumb).performClick();
		Intent play = shadowOf(myWork).getNextStartedActivity();
		VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, play).setup().get();
		assertEquals("/sdcard/Slow Motion/video1.mp4", shadowOf(player.videoview).getVideoPath());
		assertEquals(ShadowVideoView.START, shadowOf(player.videoview).getCurrentVideoState());

		// With no rows, a new MyWorkActivity from the same intent must finish while being set up.
		MediaProvider.rows = new String[0][];
		assertTrue(Robolectric.buildActivity(MyWorkActivity.class, open).setup().get().isFinishing());
	}
}
