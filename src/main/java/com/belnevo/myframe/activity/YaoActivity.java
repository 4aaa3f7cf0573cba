/*
 * Shows the shake screen and runs the shake listener task on the thread pool. The listener is
 * unregistered in onStop and registered again in onRestart, so it pauses while the screen is
 * hidden.
 */
package com.belnevo.myframe.activity;

import android.os.Bundle;

import com.belnevo.myframe.R;
import com.belnevo.myframe.task.ThreadPoolManager;
import com.belnevo.myframe.task.YaoSensorEventListenerTask;
import com.belnevo.myframe.util.ActitityManager;

/**
 * 摇一摇activity
 */
public class YaoActivity extends BaseActivity {
	
	YaoSensorEventListenerTask yaoyiyao=new YaoSensorEventListenerTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yao);
		ThreadPoolManager.execute(yaoyiyao);
		//注册页面
		ActitityManager.getInstance().addActivity(this);
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		yaoyiyao.unRegisterListener();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		yaoyiyao.registerListener();
	}
	
}
