/*
 * Turns a phone shake into a fetch of a new shake result. run loads the shake sound and gets the
 * sensor, vibrator and activity services. If the device has an accelerometer, run then builds the
 * listener and registers it. Each accepted shake starts a DownLoadImageTask on the shared pool,
 * vibrates, jiggles the shake image and plays the sound. unRegisterListener and registerListener
 * pause and resume detection, but they rely on the sensor manager and listener that run sets, so
 * run must finish first.
 */
package com.belnevo.myframe.task;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevo.myframe.R;
import com.belnevo.myframe.activity.MainActivity;
import com.belnevo.myframe.util.GlobalConfig;

import java.util.List;

@SuppressWarnings("all")
public class YaoSensorEventListenerTask implements Runnable {
	private SensorManager mSensorManager = null;
	private Vibrator vibrator = null;
	ActivityManager activityManager = null;
	SoundPool soundPool = null;
	Button button = null;
	// 上次检测时间
	public static long timerlong = 0l;

	Activity activity;
	SensorEventListener sensorelistener;

	public YaoSensorEventListenerTask(Activity activity) {
		super();
		this.activity = activity;
	}

	public YaoSensorEventListenerTask() {
		super();
	}

	@Override
	public void run() {

		// 专门播放频度比较短的音频文件而设计的。比如按键声，咔嗒声，铃声片段等，这种短促的声音。
		this.soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		// play below uses sound id 1, the id this first load receives.
		this.soundPool.load(this.activity, R.raw.glass, 1);

		// 获取传感器管理器
		mSensorManager = (SensorManager) activity
				.getSystemService(Context.SENSOR_SERVICE);
		// 获取系统的振动器
		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		activityManager = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);

		List<Sensor> gsensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer, no listener is built or registered.
		if (gsensors != null && gsensors.size() >= 1) {
			// 下面是加速度传感器事件的监听事件
			this.sensorelistener = new SensorEventListener() {
				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {

				}

				@Override
				public void onSensorChanged(SensorEvent event) {
					int type = event.sensor.getType();
					float[] values = event.values;
					// 需要检测的加速度监听
					if (type == Sensor.TYPE_ACCELEROMETER) {
						// A shake counts when any single axis exceeds shakeSenseValue in either
						// direction; with the default of 19, a reading of x = -21 qualifies.
						if ((Math.abs(values[0]) > GlobalConfig.shakeSenseValue || Math
								.abs(values[1]) > GlobalConfig.shakeSenseValue || Math
								.abs(values[2]) > GlobalConfig.shakeSenseValue)) {
							// 两次摇动之间至少间隔1500毫秒
							Long curr = System.currentTimeMillis();
							// Readings within 1500 ms of the last accepted shake are dropped, so
							// one physical shake starts only one download.
							if (curr - YaoSensorEventListenerTask.timerlong >= 1500) {
								YaoSensorEventListenerTask.timerlong = curr;
								// The result button is found and given its click handler on the
								// first accepted shake only.
								if (button == null) {
									button = (Button) YaoSensorEventListenerTask.this.activity.findViewById(R.id.yao_resut_button_look);
									button.setOnClickListener(imgOnclickListener);
								}
								DownLoadImageTask dlimgTask = new DownLoadImageTask(YaoSensorEventListenerTask.this.activity);
								ThreadPoolManager.execute(dlimgTask);
								// 开启震动
								vibrator.vibrate(200);
								// 摇一摇效果
								ImageView shakeimg = (ImageView) YaoSensorEventListenerTask.this.activity.findViewById(R.id.yaoyiyao_imageView);
								// Moves the image between offsets (20,20) and (-20,-20); one run
								// plus six reversed repeats swings it seven times in 60 ms steps,
								// about 420 ms in all.
								TranslateAnimation shakeAnim = new TranslateAnimation(20f, -20f, 20f, -20f);
								shakeAnim.setInterpolator(new OvershootInterpolator()); // 动画插补器
								shakeAnim.setDuration(60);
								shakeAnim.setRepeatCount(6); // 重播次数或连续摇动的次数
								shakeAnim.setRepeatMode(Animation.REVERSE); // 重复模式
								// 开始执行动画
								shakeimg.startAnimation(shakeAnim);
								// -----摇一摇摇动声音
								YaoSensorEventListenerTask.this.soundPool.play(1, 1, 1, 0, 0, 1);
							}
						}
					}
				}
			};

			this.registerListener();
		}

	}

	public void unRegisterListener() {
		mSensorManager.unregisterListener(sensorelistener);
	}

	public void registerListener() {
		mSensorManager.registerListener(sensorelistener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * Opens MainActivity with the text currently shown in the result URL view, which is the link
	 * that DownLoadImageTask filled in.
	 */
	private View.OnClickListener imgOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("url", ((TextView) YaoSensorEventListenerTask.this.activity.findViewById(R.id.yao_result_url)).getText());
			intent.setClass(YaoSensorEventListenerTask.this.activity, MainActivity.class);
			YaoSensorEventListenerTask.this.activity.startActivity(intent);
		}
	};

}
