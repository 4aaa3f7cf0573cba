/*
 * Shows one reusable progress dialog while a page loads, but only while
 * GlobalConfig.isShowProgress is on. Reaching 100 dismisses the dialog whatever the flag.
 */
package com.belnevo.myframe.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belnevo.myframe.util.GlobalConfig;

/**
 * 页面加载时显示进度条(GlobalConfig.isShowProgress)
 */
public class MyWebChromeClient extends WebChromeClient {

	Activity activity;
	ProgressDialog progressDialog;

	public MyWebChromeClient(Activity activity, WebView webView) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress < 100) {
			if (GlobalConfig.isShowProgress) {
				// The dialog is created once and reused, so repeated progress updates and later
				// page loads all show the same dialog.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(activity);
					progressDialog.setMessage("正在加载...");
				}
				progressDialog.show();
			}
		} else if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onProgressChanged(view, newProgress);
	}
}
