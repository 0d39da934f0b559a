// Stand-in for the AdFalcon ad service, which is not rebuilt here: a load reports the ad loaded
// to its listener at once, without any network, and a show logs a line.
package com.noqoush.adfalcon.android.sdk;

import android.content.Context;
import android.util.Log;

public class ADFInterstitial implements ADFAd {

	private final String siteId;
	private final ADFListener listener;

	public ADFInterstitial(Context context, String siteId, ADFListener listener) {
		this.siteId = siteId;
		this.listener = listener;
	}

	public void loadInterstitialAd() {
		listener.onLoadAd(this);
	}

	public void showInterstitialAd() {
		Log.i("AdFalcon", "interstitial shown: " + siteId);
	}
}
