/*
 * Stand-in for the ad service's full-screen ad: no ad ever loads, so isLoaded is always false,
 * and loadAd calls no listener.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public boolean isLoaded() {
		return false;
	}

	/**
	 * Shows nothing here, unlike the service's interstitial.
	 */
	public void show() {
	}
}
