// Stand-in for Google Mobile Ads' interstitial, which is not rebuilt here: a load makes it ready
// at once, without any network, and a show logs a line.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Logs even when unloaded; the real one shows nothing until loaded.
	 */
	public void show() {
		Log.i("AdMob", "interstitial shown: " + adUnitId);
	}
}
