// Stand-in for the AppBrain ad service, which is not rebuilt here: an interstitial logs a line.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class AppBrain {

	public static Ads getAds() {
		return new Ads();
	}

	public static class Ads {
		/**
		 * Always logs; AppBrain itself may show nothing.
		 */
		public void maybeShowInterstitial(Context context) {
			Log.i("AppBrain", "interstitial shown");
		}
	}
}
