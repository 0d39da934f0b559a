/*
 * Shows an in-call screen with the caller's name, number and downscaled photo from the extras set
 * by CallingActivity, plus an mm:ss call timer. A java.util.Timer ticks once per second on its own
 * thread, advancing a millisecond counter and posting the formatted text to the UI thread. Two
 * interstitial ads are loaded on creation. One is shown on back if it has loaded; the other shows
 * itself from the load callback.
 */
package com.mivozo.fakecall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilio.fakecall.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.noqoush.adfalcon.android.sdk.ADFAd;
import com.noqoush.adfalcon.android.sdk.ADFInterstitial;
import com.noqoush.adfalcon.android.sdk.ADFListener;
import com.noqoush.adfalcon.android.sdk.constant.ADFErrorCode;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class TalkingActivity extends Activity implements ADFListener{

	private TextView nameTextView, phoneTextView, timerTextView;
	private ImageView callerImageView;
	private String name, number, image;
	/**
	 * Elapsed call time in milliseconds, advanced only by CallTimerTask. minutes and secs hold the
	 * split derived from it for the posted UI update.
	 */
	private int time = 0;
	private long minutes, secs;

	private InterstitialAd interstitial;
	
	private ADFInterstitial adfInterstitial;

	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talking_layout);
		name = getIntent().getExtras().getString(CallingActivity.NAME_KEY);
		number = getIntent().getExtras().getString(CallingActivity.NUMBER_KEY);
		image = getIntent().getExtras().getString(CallingActivity.IMAGE_KEY);
		
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.INTERSTITIAL_ID));
		interstitial.loadAd(new AdRequest.Builder().build());
		
		// This activity is passed as the listener, so onLoadAd below receives the loaded ad.
		adfInterstitial = new ADFInterstitial(this, getString(R.string.ADFALCON_INTERSITIAL), this);
		adfInterstitial.loadInterstitialAd();
		
		nameTextView = findViewById(R.id.nameTextView);
		phoneTextView = findViewById(R.id.phoneTextView);
		timerTextView = findViewById(R.id.TimerTextView);
		callerImageView = findViewById(R.id.profileImageView);

		nameTextView.setText(name);
		phoneTextView.setText(number);

		if (image != null && image.length() > 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(image, options);
			// Calculate inSampleSize
			int scale = 1;
			while (options.outWidth / scale / 2 >= 400
					&& options.outHeight / scale / 2 >= 400)
				scale *= 2;

			options.inSampleSize = scale;
			options.inJustDecodeBounds = false;

			Bitmap bm = BitmapFactory.decodeFile(image, options);
			callerImageView.setImageBitmap(bm);
		}

		// Starts at once and repeats every 1000 ms. The first tick already shows 00:01.
		// onDestroy cancels it.
		timer = new Timer();
		CallTimerTask timerTask = new CallTimerTask();
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancelled before super so the timer thread stops queuing text updates for a closing
		// screen.
		timer.cancel();
		super.onDestroy();
	}
	
	
	@Override
	public void onBackPressed() {
	     super.onBackPressed();
	     if (interstitial.isLoaded()) {

	       	interstitial.show();
	       	
	    }
	}

	class CallTimerTask extends TimerTask {

		@Override
		public void run() {

			// Runs on the timer thread. At time 75000, minutes is 1 and secs is 75 - 60 = 15,
			// shown as 01:15. Past 99 minutes, %02d simply widens the field.
			time += 1000;
			minutes = TimeUnit.MILLISECONDS.toMinutes(time);
			secs = TimeUnit.MILLISECONDS.toSeconds(time)
					- TimeUnit.MINUTES.toSeconds(minutes);
			// Views may only be changed on the main thread, so the text update is posted there.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					timerTextView.setText(String.format("%02d:%02d", minutes, secs));
				}
			});

		}
	}


	/**
	 * These remaining listener callbacks are required by the interface and do nothing.
	 */
	@Override
	public void onDismissAdScreen(ADFAd ad) {
		
	}


	@Override
	public void onError(ADFAd ad, ADFErrorCode code, String message) {
		
	}


	@Override
	public void onLeaveApplication() {
		
	}


	@Override
	public void onLoadAd(ADFAd ad) {
		// Only interstitials are shown, and each one is shown as soon as it finishes loading.
		if(ad instanceof ADFInterstitial)
			((ADFInterstitial) ad).showInterstitialAd();
	}


	@Override
	public void onPresentAdScreen(ADFAd ad) {
		
	}
	
	

}
