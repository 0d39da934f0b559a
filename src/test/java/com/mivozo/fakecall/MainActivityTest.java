/*
 * Drives the form that schedules a fake call. Before every test a fresh MainActivity is built.
 * Each test clicks buttons, moves the paused main looper's clock to fire the delayed call, and
 * reads back the intents the screen started from its shadow. Photos are inserted into the
 * MediaStore and picked through a simulated chooser result, so the test can check both the preview
 * and the path sent with the call. The ad services are stubs that only write log lines, so ads are
 * checked through ShadowLog. pressBack() is shared with the other screen tests.
 */
package com.mivozo.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivilio.fakecall.R;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * start() rebuilds this for every test, so no clicks, picks or started intents carry over
	 * between tests.
	 */
	private MainActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void pressBack(Activity activity) {
		// Both halves are sent because Activity calls onBackPressed only on the key-up of a back
		// press whose key-down it tracked.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private Intent clicked(int id) {
		activity.findViewById(id).performClick();
		// Removes the oldest started intent from the shadow's queue, so each call sees the next
		// one, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	private Intent callAfter(long millis) {
		activity.findViewById(R.id.saveButton).performClick();
		// The main looper is paused, so a delayed post runs only after its clock moves past the
		// delay; until then this returns null.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
		return shadowOf(activity).getNextStartedActivity();
	}

	private Bitmap preview() {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.photoImageView)).getDrawable()).getBitmap();
	}

	/** Puts a picture of that size in the device's gallery, then picks it there as its user would. */
	private Bitmap pick(int width, int height) throws Exception {
		ContentResolver gallery = activity.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo.png");
		Uri uri = gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (OutputStream out = gallery.openOutputStream(uri)) {
			// A real PNG is written under the new content URI, so the screen has something to
			// decode after the pick.
			ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		}
		activity.findViewById(R.id.addPhotoButton).performClick();
		// Takes the chooser that the click opened and answers it with RESULT_OK and the gallery
		// URI, as a gallery app would.
		IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
		return preview();
	}

	@Test
	public void launcherIntentOpensTheFormAndItsAds() {
		// Resolves the launcher entry declared for the package, which shows the form is the app's
		// start screen.
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage("com.mivilio.fakecall");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		// Clears the log lines from the activity that start() built, so index 0 below comes from
		// this launch.
		ShadowLog.clear();
		Activity opened = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// isShown() holds only when the view and every parent are visible.
		for (int id : new int[] { R.id.nameEditText, R.id.phoneEditText, R.id.timeEditText,
				R.id.photoImageView, R.id.addPhotoButton, R.id.saveButton })
			assertTrue(opened.findViewById(id).isShown());
		assertEquals("popup shown", ShadowLog.getLogsForTag("RevMob").get(0).msg);
		assertEquals("banner shown", ShadowLog.getLogsForTag("AdMob").get(0).msg);
	}

	@Test
	public void callStartsAfterTheDelayWithTheFieldsAsTheyAreThen() {
		((EditText) activity.findViewById(R.id.phoneEditText)).setText("555 0100");
		((EditText) activity.findViewById(R.id.timeEditText)).setText("3");
		// With a 3 s delay nothing has started at 2.9 s, and the save button stays disabled while
		// waiting.
		assertNull(callAfter(2900));
		assertFalse(activity.findViewById(R.id.saveButton).isEnabled());
		((EditText) activity.findViewById(R.id.nameEditText)).setText("Mom");

		// The last 100 ms reaches 3000 ms. The name typed during the wait appears in the intent,
		// so the fields are read when the delay ends, not at the click.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent calling = shadowOf(activity).getNextStartedActivity();
		assertEquals(CallingActivity.class.getName(), calling.getComponent().getClassName());
		assertEquals("Mom", calling.getStringExtra(CallingActivity.NAME_KEY));
		assertEquals("555 0100", calling.getStringExtra(CallingActivity.NUMBER_KEY));
		// The image extra is present even though no photo was picked.
		assertTrue(calling.hasExtra(CallingActivity.IMAGE_KEY));
		assertTrue(activity.findViewById(R.id.saveButton).isEnabled());
	}

	@Test
	public void emptyDelayMeansOneSecond() {
		// An empty delay field waits 1000 ms: nothing at 900 ms, then the call at 1000 ms, with a
		// name extra even though the name is empty.
		assertNull(callAfter(900));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(shadowOf(activity).getNextStartedActivity().hasExtra(CallingActivity.NAME_KEY));
	}

	@Test
	public void pickedPhotoIsPreviewedHalvedAndGoesWithTheCall() throws Exception {
		activity.findViewById(R.id.addPhotoButton).performClick();
		// peek leaves the chooser in the queue; the gallery pick travels inside it as
		// EXTRA_INTENT.
		IntentForResult chooser = shadowOf(activity).peekNextStartedActivityForResult();
		assertEquals(777, chooser.requestCode);
		Intent gallery = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals("image/*", gallery.getType());

		// The 1600x1200 pick is previewed at 800x600, yet the path sent with the call still
		// decodes to width 1600, so only the preview is scaled.
		Bitmap preview = pick(1600, 1200);
		assertEquals(800, preview.getWidth());
		assertEquals(600, preview.getHeight());
		String path = callAfter(1000).getStringExtra(CallingActivity.IMAGE_KEY);
		assertEquals(1600, BitmapFactory.decodeFile(path).getWidth());
	}

	@Test
	public void cancelledPickKeepsPathAndPreview() throws Exception {
		Bitmap preview = pick(800, 800);
		// With the delay field empty, callAfter(1000) fetches the call carrying the current path.
		String path = callAfter(1000).getStringExtra(CallingActivity.IMAGE_KEY);
		activity.findViewById(R.id.addPhotoButton).performClick();
		// A cancelled result carries no data intent, and the screen must ignore it.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);

		// assertSame checks that the very same preview bitmap is kept, not a reloaded copy.
		assertSame(preview, preview());
		assertEquals(path, callAfter(1000).getStringExtra(CallingActivity.IMAGE_KEY));
	}

	@Test
	public void halvingStopsBeforeEitherSideDropsBelow400() throws Exception {
		// 1600x700 is not halved, because 350 would fall below 400. 3200x2400 halves to 1600x1200,
		// then to 800x600, and stops there because one more halving would give 400x300.
		assertEquals(1600, pick(1600, 700).getWidth());
		assertEquals(600, pick(3200, 2400).getHeight());
	}

	@Test
	public void rateOpensTheStorePage() {
		Intent rate = clicked(R.id.rateButton);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.mivilio.fakecall", rate.getDataString());
	}

	@Test
	public void shareSendsTheStoreLink() {
		// Share goes through a chooser, and the SEND intent is that chooser's EXTRA_INTENT.
		Intent send = clicked(R.id.shareButton).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("market://details?id=com.mivilio.fakecall", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void moreAppsOpensThePublisherSearch() {
		assertEquals("market://search?q=pub:3rab+Apps", clicked(R.id.moreAppsButton).getDataString());
	}

	@Test
	public void backFinishesAndShowsTheInterstitials() {
		pressBack(activity);
		assertTrue(activity.isFinishing());
		// Index 1, because index 0 is the banner logged when start() built the screen; the ad unit
		// id follows the colon.
		assertEquals("interstitial shown: interstitial", ShadowLog.getLogsForTag("AdMob").get(1).msg);
		assertEquals(1, ShadowLog.getLogsForTag("AppBrain").size());
	}
}
