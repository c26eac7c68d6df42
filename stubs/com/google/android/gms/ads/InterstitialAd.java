/*
 * Stand-in for Google Mobile Ads' full-screen ad (the SDK can't be had here): no ad ever loads,
 * so its listener is never called and show has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	/**
	 * Empty here; the SDK's show displays a loaded ad.
	 */
	public void show() {
	}
}
