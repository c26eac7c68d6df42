/*
 * Plays the video whose path arrives in the "filepath" intent extra, with the platform's standard
 * playback controls, and may show an interstitial ad over it.
 */
package com.syteto.slowmotionfx;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.app.util.UtilFunctions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class VideoViewActivity extends Activity
{
	VideoView videoview;
String filepath;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but still before setContentView, which is what the window
		// feature needs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_videoview);
		
		filepath=getIntent().getStringExtra("filepath");
		
		videoview=(VideoView) findViewById(R.id.videoview);
		videoview.setVideoPath(filepath);
		
		// Anchoring to the video view places the play, pause and seek controls over it.
		MediaController mediaController = new MediaController(VideoViewActivity.this);
		mediaController.setAnchorView(videoview);
		videoview.setMediaController(mediaController);
		videoview.start();
		loadAd();
	}
	
	InterstitialAd mInterstitialAd;
	AdRequest.Builder adRequestBuilder;
	/**
	 * Store builds only: the ad is shown the moment it loads unless the activity is finishing.
	 */
	public void loadAd() { 
		if(UtilFunctions.isStoreVersion(this)) {
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
			adRequestBuilder = new AdRequest.Builder();
			mInterstitialAd.loadAd(adRequestBuilder.build());
			mInterstitialAd.setAdListener(new AdListener() {
			    @Override
				public void onAdLoaded() {
			    	if(!isFinishing()) 
			    		mInterstitialAd.show();
			    }
				@Override
				public void onAdClosed() {
				}
			});
		}
		
	}
	
}
