// Stand-in for the RevMob ad service, which is not rebuilt here: a popup logs a line.
package com.revmob;

import android.app.Activity;
import android.util.Log;

public class RevMob {

	public static RevMob start(Activity activity) {
		return new RevMob();
	}

	public void showPopup(Activity activity) {
		Log.i("RevMob", "popup shown");
	}
}
