/*
 * Keeps http and https navigation inside the WebView and hands every other scheme to the system as
 * an ACTION_VIEW intent.
 */
package com.belnevo.myframe.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * http/https链接在webview内打开，其他协议(tel:、mailto:等)交给系统
 */
public class MyWebViewClient extends WebViewClient {

	Activity activity;
	WebView webView;

	public MyWebViewClient(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http:") || url.startsWith("https:")) {
			// Loads into the WebView given at construction, not into the view argument.
			webView.loadUrl(url);
			return true;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		// Always returns true, so the WebView never navigates on its own. A scheme that no app can
		// handle is only logged.
		return true;
	}
}
