/*
 * Polls a condition while draining the main looper, so work that background threads post to the
 * main thread runs under Robolectric. It fails after 15 seconds.
 */
package com.melrora;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a background job is done. */
public class Wait {
	public static void until(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// Runs everything queued on the main thread, including callbacks posted by the worker.
			shadowOf(Looper.getMainLooper()).idle();
			// The short sleep gives background threads time to make progress between checks.
			Thread.sleep(20);
		}
		// One last drain runs anything posted around the moment the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
