/*
 * Stand-in for Google Mobile Ads' ad listener (the SDK can't be had here); no ad loads, so it is
 * never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
