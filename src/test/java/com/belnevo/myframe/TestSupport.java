/*
 * Shared helpers for the Robolectric tests. await and awaitTasks poll background work while idling
 * the main looper, so callbacks posted by that work run. fix plants a location for code that asks
 * the LocationManager.
 */
package com.belnevo.myframe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.belnevo.myframe.task.ThreadPoolManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.RuntimeEnvironment;

/** Waits for the app's background work while running the main looper, as the device would; gives fixes. */
public class TestSupport {

	/** Returns the first value that is neither null nor false, within ten seconds. */
	public static <T> T await(Callable<T> value) throws Exception {
		// 500 rounds of about 20 ms each give the ten-second limit. Each round idles the main
		// looper first, so work posted by background threads runs before the check.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T result = value.call();
			// Boolean.FALSE counts as not ready and any other non-null value is returned. A
			// Callable<Boolean> therefore returns true, and a Callable<Intent> returns the intent.
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Waits until ThreadPoolManager's tasks are done and their posts have run. */
	public static void awaitTasks() throws Exception {
		// The pool must be a ThreadPoolExecutor or the cast fails. Its counters let the wait see
		// when every submitted task has finished.
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolManager.fixedThreadPool;
		await(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
		// One more idle runs any posts that the last task queued after the counts matched.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Gives the device a last known GPS fix. */
	public static void fix(double longitude, double latitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.LOCATION_SERVICE);
		// Only the GPS provider's last known fix is set. Arguments go longitude first, so
		// fix(121.5, 31.25) is later reported as "121.5,31.25".
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}
}
