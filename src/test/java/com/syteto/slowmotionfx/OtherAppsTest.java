/*
 * Serves the catalog file from a local server on a free port and points the JVM's HTTP proxy at
 * it, so the app's catalog fetch is answered locally; each test then polls the main looper until
 * the background fetch has reported.
 */
package com.syteto.slowmotionfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import catalog.CatalogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

/** The catalog reaches the stand-in server through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

	private HttpServer server;

	@Before
	public void startCatalog() throws Exception {
		server = CatalogServer.start(Paths.get("stubs/catalog/catalog.json"), 0);
		// HttpURLConnection's default proxy selection reads these properties, so every plain http
		// URL the app opens reaches the server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopCatalog() {
		server.stop(0);
		// Cleared so later tests connect directly.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void backOpensTheExitDialogPagingThroughTheOtherApps() throws Exception {
		MainActivity activity = MainActivityTest.launch();
		// Up to 100 waits of 50 ms, about five seconds, each running main-looper work so
		// onPostExecute can deliver the catalog and set AppListFill.
		for (int i = 0; i < 100 && !activity.AppListFill; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, MainActivity.list_app.size());

		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragmentWindow dialog = (DialogFragmentWindow) activity.getSupportFragmentManager()
				.findFragmentByTag("");
		ViewPager pager = (ViewPager) dialog.getView().findViewById(R.id.view_pager);
		HashSet<String> names = new HashSet<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Each page's view stands in the fragment manager's frame.
			names.add(((TextView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0)).getText().toString());
		}
		assertEquals(new HashSet<String>(Arrays.asList("Photo Frames", "Voice Recorder")), names);

		dialog.getView().findViewById(R.id.txt_okay).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withNoListBackJustLeaves() throws Exception {
		// With the server stopped the fetch fails, so the list stays unfilled.
		server.stop(0);
		MainActivity activity = MainActivityTest.launch();
		// The failed fetch is taken as handled once anything is logged under the app's tag.
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag("SlowMotionFX").isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Without a list, back skips the dialog and finishes at once.
		assertFalse(activity.AppListFill);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
