// Stand-in for Google Mobile Ads' banner, which is not rebuilt here: an empty view that logs a
// line when its ad is loaded, without any network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i("AdMob", "banner shown");
	}
}
