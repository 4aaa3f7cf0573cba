/*
 * Robolectric test of the shake screen. A fake accelerometer is installed and shake readings are
 * sent to the activity's listeners. The product the server returns for the saved site is then
 * checked on screen and when it is opened.
 */
package com.belnevo.myframe.activity;

import static com.belnevo.myframe.TestSupport.awaitTasks;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.belnevo.myframe.R;
import com.belnevo.myframe.util.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class YaoActivityTest {

	@Test
	public void strongShakeShowsTheSitesProductAndItsButtonOpensIt() throws Exception {
		ShopServer.start();
		// Built without setup so the site id and the sensor can be put in place before the
		// activity is created.
		ActivityController<YaoActivity> controller = Robolectric.buildActivity(YaoActivity.class);
		YaoActivity activity = controller.get();
		activity.getSharedPreferences("logininfo", Activity.MODE_PRIVATE).edit().putString("siteId", "a5").commit();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Added before setup so that the sensor exists when the activity looks it up and registers
		// its listener.
		shadowOf(sensors).addSensor(accelerometer);
		controller.setup();
		awaitTasks();
		View result = activity.findViewById(R.id.layout_yao_result);

		// A reading of 9.8 on x alone is not taken as a shake, so the result panel stays hidden.
		shake(sensors, accelerometer, 9.8f);
		awaitTasks();
		assertEquals(View.GONE, result.getVisibility());

		controller.pause().resume();
		// A reading of 25 on x counts as a shake. The server's product for the saved site then
		// fills in the title, price and link.
		shake(sensors, accelerometer, 25f);
		awaitTasks();
		assertEquals(View.VISIBLE, result.getVisibility());
		assertEquals("山楂片", ((TextView) activity.findViewById(R.id.yao_result_title)).getText().toString());
		assertEquals("19.9元", ((TextView) activity.findViewById(R.id.yao_result_price)).getText().toString());
		String link = GlobalConfig.serverUrl + "/front/product?code=6901234567892";
		assertEquals(link, ((TextView) activity.findViewById(R.id.yao_result_url)).getText().toString());

		// The look button opens MainActivity with the product link as its url extra.
		activity.findViewById(R.id.yao_resut_button_look).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(link, opened.getStringExtra("url"));
	}

	/**
	 * Sends one accelerometer event to every registered listener, with the given x and zero for y
	 * and z.
	 */
	static void shake(SensorManager sensors, Sensor accelerometer, float x) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {x, 0f, 0f}).build());
	}
}
