/*
 * Serves as the home screen: it loops a bundled promo video, lets the user pick or record a video,
 * and passes the resulting file path to SlowMotionActivity. Once the promo is set, it also starts
 * the rating prompt, ad loading and a server request for an app list. That list, minus this app's
 * own entry, fills the static list_app that DialogFragmentWindow pages through. AppListFill
 * decides whether the back key opens that dialog.
 */
package com.syteto.slowmotionfx;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.VideoView;

import com.app.util.Logger;
import com.app.util.UtilFunctions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syteto.network.AsyncTaskCompleteListener;
import com.syteto.network.GetDataFromServer;
import com.syteto.network.JSONObjectApp;
import com.syteto.network.JsonParser;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		AsyncTaskCompleteListener<String> {
	/**
	 * Passed to GetDataFromServer and matched in onTaskComplete to recognise the app-list
	 * response.
	 */
	public static final int APP_LIST = 0;

	private static final int REQUEST_VIDEO_CAPTURED = 2;
	private static final int SELECT_FILE = 1;

	VideoView videoView;
	Uri selectedVideoUri;
	String tempPath;
	/**
	 * Shared with DialogFragmentWindow, which reads and shuffles it; only checkForCurrentApp
	 * refills it.
	 */
	public static ArrayList<JSONObjectApp> list_app = new ArrayList<JSONObjectApp>();
	InterstitialAd mInterstitialAd;
	AdRequest.Builder adRequestBuilder;
	ImageView img_menus;

	int total_app = 0;
	/**
	 * Becomes true once at least one other app has been kept in list_app; nothing here sets it
	 * back to false.
	 */
	boolean AppListFill = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);

		findViewById(R.id.img_choose_video).setOnClickListener(this);
		findViewById(R.id.img_record_video).setOnClickListener(this);
		findViewById(R.id.img_my_work).setOnClickListener(this);

		img_menus = (ImageView) findViewById(R.id.img_menus);
		img_menus.setOnClickListener(this);

		videoView = (VideoView) findViewById(R.id.video_promo);

		// R.raw.promo is a nonzero resource id, so this sets the video and returns true;
		// everything below depends on that.
		boolean playvideoCheck = playFileRes(R.raw.promo);
		if (playvideoCheck) {

			// Restarting on completion makes the promo loop for as long as the screen is shown.
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					videoView.start();
				}
			});
			videoView.start();
			ShowRateDialog();
			callLoadMore(MainActivity.APP_LIST, false);
			loadAd();

		}
	}

	private void callLoadMore(int code, boolean isProgress) {
		GetDataFromServer getDataFromServer = new GetDataFromServer(this,
				code);
		String request = "http://www.appcatalog.example/api/app.html";
		getDataFromServer.getJsonFromServer(MainActivity.this, request, null,
				isProgress);
	}

	@Override
	public void onTaskComplete(String result, int code) {

		switch (code) {
		case MainActivity.APP_LIST:
			
			// A null result throws in result.equals and, like any parse failure, is only printed,
			// leaving list_app and AppListFill as they were.
			try {
				if (!result.equals("")) {
					total_app = JsonParser.getTotalRecords(result);
					ArrayList<JSONObjectApp> list_app_tmp = JsonParser
							.getAppDetail(result);
					checkForCurrentApp(list_app_tmp);

				} else {
					Logger.logger("No data found");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		default:
			break;
		}

	}
	@Override
	public void onBackPressed() {
		// When other apps are listed, back opens the exit dialog, whose OK button finishes this
		// activity; otherwise back behaves normally.
		if (AppListFill) {
			DialogFragmentWindow dfWindow = new DialogFragmentWindow();
			dfWindow.show(getSupportFragmentManager(), "");

		} else {
			super.onBackPressed();
		}

	}
	private void checkForCurrentApp(ArrayList<JSONObjectApp> list_app_tmp) { 
		// Clears first so a repeated response replaces the list instead of appending duplicates.
		// Example: three parsed entries, one carrying this app's package name, leave two entries
		// and set AppListFill.
		list_app.clear();
		for (int i = 0; i < list_app_tmp.size(); i++) {
			if (!getPackageName().equals(list_app_tmp.get(i).getAppPackage())) {
				list_app.add(list_app_tmp.get(i));
				AppListFill = true;

			}
		}
	}

	private boolean playFileRes(int fileRes) {

		// A resource id of 0 stops playback and finishes the activity instead of setting a video.
		if (fileRes == 0) {
			stopPlaying();
			return false;
		} else {
			videoView.setVideoURI(Uri.parse("android.resource://"
					+ this.getPackageName() + "/" + fileRes));
			return true;
		}
	}

	public void stopPlaying() {
		videoView.stopPlayback();
		finish();
	}

	public void loadAd() {
		// Store builds get a banner and an interstitial; other builds only hide the banner, and
		// INVISIBLE keeps its layout space.
		if (UtilFunctions.isStoreVersion(this)) {
			AdView adView = (AdView) this
					.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
			adRequestBuilder = new AdRequest.Builder();
			mInterstitialAd.loadAd(adRequestBuilder.build());
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {

					// The interstitial appears as soon as it loads, but is skipped once the
					// activity is finishing.
					if (!isFinishing()) {
						mInterstitialAd.show();
					}
				}

				@Override
				public void onAdClosed() {

				}
			});
		} else {
			((AdView) this
					.findViewById(R.id.adView))
					.setVisibility(View.INVISIBLE);
		}

	}

	public void ShowRateDialog() {
		// These settings are applied before monitor counts this launch and the condition check
		// runs, so the check uses them: no waiting days, two launches, two-day reminders.
		AppRate.setInstallDays(0);
		AppRate.setLaunchTimes(2);
		AppRate.setRemindInterval(2);
		AppRate.setShowNeutralButton(true);
		AppRate.setDebug(false);
		AppRate.setOnClickButtonListener(new OnClickButtonListener() { // callback
					// listener.
					@Override
					public void onClickButton(int which) {
					}
				});
		AppRate.monitor(this); // Monitors the number of launches and install
								// days
		AppRate.showRateDialogIfMeetsConditions(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menus:
			// Anchored to the menu icon; Share and Exit are the only items handled.
			PopupMenu popup = new PopupMenu(MainActivity.this, img_menus);
            popup.getMenuInflater().inflate(R.menu.popup_menu,
                    popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {  
                    case R.id.Share_app:
                    	initShareIntent("Take Look at:");
                        break;
                    case R.id.Exit:
                    	UtilFunctions.DeleteTempFolder(MainActivity.this);
                    	
                    	finish();
                        break;                   
                    
                    default:
                        break;
                    }
                    return false;
                }
            });

            popup.show();
          
			
			break;
		case R.id.img_choose_video:
			// Picks from external video content; the choice comes back to onActivityResult under
			// SELECT_FILE.
			Intent i = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(Intent.createChooser(i, "Select File"),
					SELECT_FILE);
			break;
		case R.id.img_record_video:
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

			// The camera app is asked to stop recording after 120 seconds.
			intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 120);
			startActivityForResult(intent, REQUEST_VIDEO_CAPTURED);

			break;
		case R.id.img_my_work:
			// Reuses the intent variable from the record case; switch cases share one scope, so it
			// is assigned here, not declared.
			intent = new Intent(MainActivity.this, MyWorkActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	private void  initShareIntent(final String subject) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);		
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		
		shareIntent.putExtra(
				android.content.Intent.EXTRA_TEXT,
				"http://play.google.com/store/apps/details?id="
						+ this.getPackageName());
		shareIntent.setType("text/plain");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		this.startActivity(Intent.createChooser(shareIntent, "send"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed picks and recordings are ignored.
		if (resultCode == Activity.RESULT_OK) {
			// Both branches turn the returned content URI into a file path and hand it to
			// SlowMotionActivity as the filepath extra.
			if (requestCode == SELECT_FILE) {
				selectedVideoUri = data.getData();
				tempPath = getPath(selectedVideoUri, this);

				Intent intent = new Intent(this, SlowMotionActivity.class);
				intent.putExtra("filepath", tempPath);
				startActivity(intent);

			} else if (requestCode == REQUEST_VIDEO_CAPTURED) {
				Uri vid = data.getData();
				String video_path = getPath(vid, this);
				Intent intent = new Intent(this, SlowMotionActivity.class);
				intent.putExtra("filepath", video_path);
				startActivity(intent);

			}
		}

	}

	/**
	 * Resolves a media content URI to its DATA column, the stored file path, read from the first
	 * row of the query.
	 */
	public String getPath(Uri uri, Activity activity) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

}
