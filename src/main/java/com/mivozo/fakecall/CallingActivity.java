/*
 * Shows a full-screen incoming-call screen for the name, number and optional photo path taken from
 * the launching intent's extras, and plays the device's default ringtone. Each of the three
 * buttons stops the ringtone and closes the screen; accept first passes the same three extras on
 * to TalkingActivity. The back key is swallowed, so a button is the only way out.
 */
package com.mivozo.fakecall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilio.fakecall.R;

public class CallingActivity extends Activity implements OnClickListener {

	private TextView nameTextView, phoneTextView;
	private ImageView callerImageView;
	private ImageButton acceptImageButton, rejectImageButton,
			rejectwithMessageImageButton;

	/**
	 * Extra keys that MainActivity fills and TalkingActivity reads back.
	 */
	public static final String NAME_KEY = "name";
	public static final String NUMBER_KEY = "number";
	public static final String IMAGE_KEY = "image";

	private String name, number, image;

	Ringtone ringtone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before content is added, so these calls come before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.calling_layout);
		// The launching intent must carry extras; image is null when no photo was picked.
		name = getIntent().getExtras().getString(NAME_KEY);
		number = getIntent().getExtras().getString(NUMBER_KEY);
		image = getIntent().getExtras().getString(IMAGE_KEY);

		nameTextView = findViewById(R.id.nameTextView);
		phoneTextView = findViewById(R.id.phoneTextView);
		callerImageView = findViewById(R.id.callerImageView);

		nameTextView.setText(name);
		phoneTextView.setText(number);
		acceptImageButton = findViewById(R.id.acceptImageButton);
		rejectImageButton = findViewById(R.id.rejectImageButton);
		rejectwithMessageImageButton = findViewById(R.id.rejectwithMessageImageButton);

		acceptImageButton.setOnClickListener(this);
		rejectImageButton.setOnClickListener(this);
		rejectwithMessageImageButton.setOnClickListener(this);

		if (image != null && image.length() > 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
			// sample size is chosen before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(image, options);
			// Calculate inSampleSize
			int scale = 1;
			// Doubles the scale while both halved sides stay at least 400 px. A 1600x1200 file
			// gives scale 2, because the next halving leaves 300 px of height, and decodes to
			// 800x600; a 300x300 file keeps scale 1.
			while (options.outWidth / scale / 2 >= 400
					&& options.outHeight / scale / 2 >= 400)
				scale *= 2;

			options.inSampleSize = scale;
			options.inJustDecodeBounds = false;

			Bitmap bm = BitmapFactory.decodeFile(image, options);
			callerImageView.setImageBitmap(bm);
		}

		Uri ringtoneUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		ringtone = RingtoneManager.getRingtone(getApplicationContext(),
				ringtoneUri);
		// getRingtone can return null, hence the guards here and in onClick.
		if (ringtone != null)
			ringtone.play();

	}

	/**
	 * The empty override ignores the back key while the phone is ringing.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.acceptImageButton:
			if (ringtone != null)
				ringtone.stop();
			// Only accept forwards the caller data. finish then drops the ringing screen, so back
			// from the call screen does not return to it.
			Intent talkingIntent = new Intent(getApplicationContext(),
					TalkingActivity.class);
			talkingIntent.putExtra(NAME_KEY, name);
			talkingIntent.putExtra(NUMBER_KEY, number);
			talkingIntent.putExtra(IMAGE_KEY, image);
			startActivity(talkingIntent);
			finish();
			break;
		case R.id.rejectImageButton:
			if (ringtone != null)
				ringtone.stop();
			finish();
			break;
		case R.id.rejectwithMessageImageButton:
			if (ringtone != null)
				ringtone.stop();
			finish();
			break;
		}

	}

}
