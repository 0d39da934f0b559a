/*
 * Collects a caller name, a number, a delay in seconds and an optional gallery photo, then
 * launches CallingActivity with those values as extras once the delay runs out. The photo path
 * comes from resolving the picked content Uri through a media query, and the preview uses the same
 * downscaling as the call screens. Ads are requested on creation and shown on back. A separate
 * click handler opens store rate, share and search intents.
 */
package com.mivozo.fakecall;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.appbrain.AppBrain;
import com.mivilio.fakecall.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.revmob.RevMob;

public class MainActivity extends Activity implements OnClickListener {

	private EditText phoneNumberEditText, nameEditText, timeEditText;
	private ImageView photo;
	private Button addPhoto, saveButton;
	
	
	private RevMob revmob;
	
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The popup ad is shown at creation, while the interstitial is only loaded so it may be
		// ready by the time back is pressed.
		revmob = RevMob.start(this);
		revmob.showPopup(this);
		
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.INTERSTITIAL_ID));
		interstitial.loadAd(new AdRequest.Builder().build());

		AdView adView = findViewById(R.id.ad);
		adView.loadAd(new AdRequest.Builder().build());
		

		phoneNumberEditText = findViewById(R.id.phoneEditText);
		nameEditText = findViewById(R.id.nameEditText);
		timeEditText = findViewById(R.id.timeEditText);

		addPhoto = findViewById(R.id.addPhotoButton);
		photo = findViewById(R.id.photoImageView);
		saveButton = findViewById(R.id.saveButton);

		addPhoto.setOnClickListener(this);
		saveButton.setOnClickListener(this);

	}
	
	@Override
	public void onBackPressed() {
	     // super runs first and finishes the activity. The interstitial is shown only if it has
	     // finished loading, together with a second interstitial request.
	     super.onBackPressed();
	     if (interstitial.isLoaded()) {
	       	interstitial.show();
	        AppBrain.getAds().maybeShowInterstitial(this);
	       	
	    }
	}

	@Override
	public void onClick(View v) {
		// Any click other than the add-photo button counts as save.
		if (v.getId() == R.id.addPhotoButton) {
			openGallery();
		} else {
			// The button stays disabled until the countdown finishes, so repeated taps cannot
			// start overlapping timers and several call screens.
			saveButton.setEnabled(false);
			// An empty field means a one-second delay. Otherwise the text is read as whole
			// seconds, so 5 gives a 5000 ms countdown with 1000 ms ticks that do nothing.
			long seconds = 1;
			if (timeEditText.getText().toString().length() > 0)
				seconds = Long.parseLong(timeEditText.getText().toString());

			new CountDownTimer(seconds * 1000, 1000) {

				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {

					Intent callingIntent = new Intent(
							getApplicationContext(), CallingActivity.class);
					callingIntent.putExtra(CallingActivity.NAME_KEY,
							nameEditText.getText().toString());
					callingIntent.putExtra(CallingActivity.NUMBER_KEY,
							phoneNumberEditText.getText().toString());
					// This is read when the timer fires, so a photo picked during the countdown is
					// used. It is null when none was picked, and CallingActivity then skips the
					// image.
					callingIntent.putExtra(CallingActivity.IMAGE_KEY,
							selectedImagePath);
					startActivity(callingIntent);

					runOnUiThread(new Runnable() {
						public void run() {
							saveButton.setEnabled(true);
						}
					});
				}
			}.start();

		}
	}

	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "Select File"),
				SELECT_FILE);
	}

	private String selectedImagePath;
	/**
	 * Request code that ties openGallery's chooser to the branch in onActivityResult.
	 */
	private static final int SELECT_FILE = 777;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_FILE) {
				// Maps the picked content Uri to a file path through the DATA column of the first
				// row, since decodeFile and the call screens need a path.
				Uri selectedImageUri = data.getData();
				String[] projection = { MediaStore.MediaColumns.DATA };
				Cursor cursor = managedQuery(selectedImageUri, projection, null,
						null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				cursor.moveToFirst();
				selectedImagePath = cursor.getString(column_index);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(selectedImagePath, options);
				// Calculate inSampleSize
				int scale = 1;
				while (options.outWidth / scale / 2 >= 400
						&& options.outHeight / scale / 2 >= 400)
					scale *= 2;

				options.inSampleSize = scale;
				options.inJustDecodeBounds = false;

				Bitmap bm = BitmapFactory.decodeFile(selectedImagePath, options);

				photo.setImageBitmap(bm);
			}
		}
	}
	
	
	/**
	 * Dispatches on the clicked view's id. Rate and share both use a market details link built
	 * from this app's own package name.
	 */
	public void onButtonClick(View v) {
		String myAppPackageName = getPackageName();

		switch (v.getId()) {
		case R.id.rateButton:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + myAppPackageName));
			startActivity(browserIntent);
			break;
		case R.id.shareButton:
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT,
					"market://details?id=" + myAppPackageName);
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, "share"));
			break;
		case R.id.moreAppsButton:
			Intent market = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:3rab+Apps"));
			startActivity(market);
			
			break;
		}
	}

}
