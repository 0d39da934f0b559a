/*
 * Drives the incoming-call screen under Robolectric with a fixed caller, "Mom" at "555 0100", and
 * optionally a real PNG on disk as the photo. Before each test the ringtone is made playable; then
 * open() builds the intent the form sends and brings the screen up to resumed. The checks read the
 * views, the screen's ringtone field and the intents the screen starts. TalkingActivityTest reuses
 * open(), photo() and showsTheCaller(), while pressBack() comes from MainActivityTest.
 */
package com.mivozo.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilio.fakecall.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CallingActivityTest {

	/** Writes a real picture of that size, as a picked photo's file, and gives its path. */
	static String photo(int width, int height) throws Exception {
		// Each call makes a new temp file, so every test gets its own path; the picture is a real
		// PNG, so decoding it gives the requested width and height.
		File file = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	/** Opens a call screen from the intent that MainActivity sends when the delay is over. */
	static <T extends Activity> T open(Class<T> screen, String image) {
		// setup() runs the full start-up to resumed, so by the time this returns the screen has
		// already read the extras, shown the photo and started ringing.
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra(CallingActivity.NAME_KEY, "Mom").putExtra(CallingActivity.NUMBER_KEY, "555 0100")
				.putExtra(CallingActivity.IMAGE_KEY, image)).setup().get();
	}

	/** Checks the caller's name, number and photo, and gives the photo. */
	static Bitmap showsTheCaller(Activity screen, int photoId) {
		assertEquals("Mom", ((TextView) screen.findViewById(R.id.nameTextView)).getText().toString());
		assertEquals("555 0100", ((TextView) screen.findViewById(R.id.phoneTextView)).getText().toString());
		// The cast fails unless the view holds a BitmapDrawable, so call this only when a photo
		// path was given.
		return ((BitmapDrawable) ((ImageView) screen.findViewById(photoId)).getDrawable()).getBitmap();
	}

	/** The device's part: a default ringtone with media info, and a ring volume that is not off. */
	@Before
	public void deviceHasARingtone() {
		// The ring stream is set to a non-zero level first, before any screen is opened.
		Context context = RuntimeEnvironment.getApplication();
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		// Registers media info for exactly the data source that the default ringtone URI maps to,
		// so Robolectric's shadow media player can take that URI when the screen starts ringing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo());
	}

	@Test
	public void incomingCallShowsTheCallerAndRings() throws Exception {
		CallingActivity activity = open(CallingActivity.class, photo(1600, 1200));

		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// FLAG_FULLSCREEN is one bit among the window flags, so it is masked out rather than
		// compared.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		Bitmap photo = showsTheCaller(activity, R.id.callerImageView);
		// A 1600x1200 photo is halved once to 800x600; MainActivityTest checks where halving
		// stops.
		assertEquals(800, photo.getWidth());
		assertEquals(600, photo.getHeight());
		// ringtone is a field of the screen, readable here because the test shares its package.
		assertTrue(activity.ringtone.isPlaying());

		// A back press while ringing must not start finishing the screen.
		MainActivityTest.pressBack(activity);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void withoutAPhotoThePlaceholderStays() {
		// Both an extra with no value (null) and an empty path must leave the layout's
		// placeholder.
		for (String none : new String[] { null, "" }) {
			ImageView photo = open(CallingActivity.class, none).findViewById(R.id.callerImageView);
			// The shadow records which resource the drawable was built from, which identifies the
			// placeholder without comparing pixels.
			assertEquals(R.drawable.photo_placeholder, shadowOf(photo.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void acceptStopsRingingAndOpensTheCallWithTheSameExtras() throws Exception {
		String path = photo(10, 10);
		CallingActivity activity = open(CallingActivity.class, path);
		// Accept must stop the ring, finish this screen and start the in-call screen.
		activity.findViewById(R.id.acceptImageButton).performClick();

		assertFalse(activity.ringtone.isPlaying());
		assertTrue(activity.isFinishing());
		Intent talking = shadowOf(activity).getNextStartedActivity();
		assertEquals(TalkingActivity.class.getName(), talking.getComponent().getClassName());
		assertEquals("Mom", talking.getStringExtra(CallingActivity.NAME_KEY));
		assertEquals("555 0100", talking.getStringExtra(CallingActivity.NUMBER_KEY));
		// The photo is handed on as the same path string, not as a decoded picture.
		assertEquals(path, talking.getStringExtra(CallingActivity.IMAGE_KEY));
	}

	@Test
	public void bothDeclinesStopRingingAndFinish() {
		for (int id : new int[] { R.id.rejectImageButton, R.id.rejectwithMessageImageButton }) {
			// A fresh screen on each pass, since the click in the previous pass finished that one.
			CallingActivity activity = open(CallingActivity.class, null);
			activity.findViewById(id).performClick();
			assertFalse(activity.ringtone.isPlaying());
			assertTrue(activity.isFinishing());
			// Neither decline starts another screen; getNextStartedActivity gives null when
			// nothing was started.
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}
}
