/*
 * Tests that touching the search box's trailing icon area clears its text, while a touch elsewhere
 * leaves the text in place.
 */
package com.belnevo.myframe.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.EditText;

import com.belnevo.myframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/**
	 * Sends a down and an up at the same instant, at the given x with y 5 and no meta keys, so the
	 * box sees a tap.
	 */
	static void tap(EditText box, float x) {
		long now = SystemClock.uptimeMillis();
		box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
	}

	@Test
	public void tapOnTheIconClearsTheSearchText() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
		// commit only schedules the transaction. Idling the main looper attaches the fragment and
		// inflates its view.
		shadowOf(Looper.getMainLooper()).idle();
		EditText box = activity.findViewById(R.id.txtSearch);
		box.setText("奶粉");

		tap(box, 10);
		assertEquals("奶粉", box.getText().toString());
		// A tap ten pixels from the right edge lands on the icon and clears the text. One ten
		// pixels from the left edge does not.
		tap(box, box.getWidth() - 10);
		assertEquals("", box.getText().toString());
	}
}
