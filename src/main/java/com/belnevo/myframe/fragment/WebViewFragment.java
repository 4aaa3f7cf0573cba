/*
 * Wraps a WebView set up with the app's chrome and page clients, JavaScript enabled and a
 * "js2android" bridge, and loads the URL from its arguments when its view is built. The host
 * activity keeps this fragment and calls loadUrl or getWebView to change pages and walk history.
 */
package com.belnevo.myframe.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belnevo.myframe.R;
import com.belnevo.myframe.util.GlobalConfig;
import com.belnevo.myframe.webview.JS2Android;
import com.belnevo.myframe.webview.MyWebChromeClient;
import com.belnevo.myframe.webview.MyWebViewClient;

/**
 * webviewfragment
 */
@SuppressLint("ValidFragment")
public class WebViewFragment extends BaseFragment{

	private static final String APP_CACAHE_DIRNAME = "/webcache"; //缓存目录
	WebView mywv=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.webview_fragment, container, false);
		//webview初始化
		mywv=(WebView) view.findViewById(R.id.mywv);
		initWebView();
		//注册js方法
		addJsEvent();
		//获取传递的参数url
		Bundle arguments = getArguments();
		// Without arguments nothing is loaded and the view starts blank.
		if(arguments!=null){
			String loadurl=arguments.getString(GlobalConfig.fragment_webview_url);
			mywv.loadUrl(loadurl);
		}
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	public WebView getWebView(){
		return mywv;
	}
	
	/**
	 * Needs onCreateView to have run, since mywv is only set there; it returns that same WebView
	 * for chaining.
	 */
	public WebView loadUrl(String url){
		getWebView().loadUrl(url);
		return mywv;
	}
	
		/**
		 * Clients are set before JavaScript is switched on and before any page loads, which
		 * happens only after this call in onCreateView.
		 */
		private void initWebView(){
		mywv.setWebChromeClient(new MyWebChromeClient(getActivity(),mywv));
		mywv.setWebViewClient(new MyWebViewClient(getActivity(),mywv)); 
		mywv.getSettings().setJavaScriptEnabled(true);
		mywv.getSettings().setSavePassword(false);
	}
	
	@SuppressLint("JavascriptInterface") 
	public void addJsEvent(){
		mywv.addJavascriptInterface(new JS2Android(getActivity()), "js2android");
	}
	//js方法
	@JavascriptInterface
	public void goback(){
		mywv.goBack();
	}
	
	public void refresh(){
	    mywv.reload();
	}
	
}
