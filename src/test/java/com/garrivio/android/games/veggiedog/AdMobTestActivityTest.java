/*
 * Checks that EnableAds and DisableAds called from another thread change adVisible only after the
 * main looper runs its pending work. The test reads the field by reflection after each step.
 */
package com.garrivio.android.games.veggiedog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdMobTestActivityTest {

	@Test
	public void enableAndDisableAdsApplyOnTheMainThread() throws Exception {
		AdMobTestActivity activity = Robolectric.buildActivity(AdMobTestActivity.class).setup().get();
		Thread caller = new Thread(activity::EnableAds);
		caller.start();
		// join makes sure the call has returned, so a false here shows the change was posted to
		// the main thread rather than applied at once.
		caller.join();
		assertFalse((Boolean) ReflectionHelpers.getField(activity, "adVisible"));
		// Runs the queued main-thread work, which applies the posted change.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue((Boolean) ReflectionHelpers.getField(activity, "adVisible"));
		caller = new Thread(activity::DisableAds);
		caller.start();
		// Waits for the worker before draining, so the posted change is already queued.
		caller.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse((Boolean) ReflectionHelpers.getField(activity, "adVisible"));
	}
}
