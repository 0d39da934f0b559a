/*
 * Checks the in-call screen, opened through CallingActivityTest.open() with the same caller
 * extras. The tests cover the caller details, the photo halved from 1600 to 800, the AdFalcon
 * interstitial at start, and the running counter. Because the counter advances in real time off
 * the main thread, nextCount() sleeps and idles the main looper until the text changes. One test
 * calls the timer task directly to reach minute values without waiting, and another drives the
 * lifecycle to show that the counter stops.
 */
package com.mivozo.fakecall;

import static com.mivozo.fakecall.CallingActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mivilio.fakecall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TalkingActivityTest {

	/** The counter ticks on the Timer's own thread: waits real time for its text to change. */
	private static String nextCount(TextView counter, String before) throws InterruptedException {
		// Gives up after about 10 s of 10 ms naps and returns the unchanged text, so the caller's
		// assertion fails instead of the test hanging. Idling on each pass runs any pending
		// main-thread work.
		for (int waited = 0; waited < 10000 && counter.getText().toString().equals(before); waited += 10) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return counter.getText().toString();
	}

	@Test
	public void inCallShowsTheCallerAndCountsUp() throws Exception {
		TalkingActivity activity = open(TalkingActivity.class, CallingActivityTest.photo(1600, 1200));

		assertEquals(800, CallingActivityTest.showsTheCaller(activity, R.id.profileImageView).getWidth());
		assertEquals("interstitial shown: adfalcon-interstitial", ShadowLog.getLogsForTag("AdFalcon").get(0).msg);
		TextView counter = activity.findViewById(R.id.TimerTextView);
		// The first tick shows 00:01; a slow start may have shown a later one already.
		String first = nextCount(counter, "");
		assertTrue(first, first.matches("00:0[1-9]"));
		// Zero-padded mm:ss text sorts the same way as time, so a later count compares greater.
		assertTrue(nextCount(counter, first).compareTo(first) > 0);
	}

	@Test
	public void counterSplitsMinutesAndSeconds() throws Exception {
		TalkingActivity activity = open(TalkingActivity.class, null);
		TextView counter = activity.findViewById(R.id.TimerTextView);
		nextCount(counter, "");
		// CallTimerTask is an inner class, so it is built on this activity and advances the same
		// count as the running task; 75 s splits into 1 minute 15 seconds, shown as 01:15.
		TalkingActivity.CallTimerTask tick = activity.new CallTimerTask();
		for (int i = 0; i < 74; i++)
			tick.run();
		// 75 ticks, give or take one that the Timer's own thread may add meanwhile.
		assertTrue(counter.getText().toString(), counter.getText().toString().matches("01:1[56]"));
	}

	@Test
	public void backFinishesAndShowsTheInterstitial() {
		TalkingActivity activity = open(TalkingActivity.class, null);
		MainActivityTest.pressBack(activity);
		assertTrue(activity.isFinishing());
		// The first AdMob line on this screen is the interstitial logged by the back press.
		assertEquals("interstitial shown: interstitial", ShadowLog.getLogsForTag("AdMob").get(0).msg);
	}

	@Test
	public void leavingTheScreenStopsTheCounter() throws Exception {
		// open() returns only the activity, so its intent is reused to build a second screen whose
		// controller can drive the shutdown.
		ActivityController<TalkingActivity> call = Robolectric.buildActivity(TalkingActivity.class,
				open(TalkingActivity.class, null).getIntent()).setup();
		TextView counter = call.get().findViewById(R.id.TimerTextView);
		nextCount(counter, "");
		call.pause().stop().destroy();
		// Runs any update left pending before the text is recorded; after 1.5 s of real time the
		// text must still be the same.
		ShadowLooper.idleMainLooper();
		String left = counter.getText().toString();
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertEquals(left, counter.getText().toString());
	}
}
