/*
 * Hides the window title for every activity that extends it, so each subclass gets a title-less
 * window.
 */
package com.belnevo.myframe.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉标题栏，必须在super.onCreate之前调用
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	
	
}
