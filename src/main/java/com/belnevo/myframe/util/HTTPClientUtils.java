/*
 * Static helpers for an HTTP GET, a form POST and an image download over the Apache HTTP client.
 * Every call builds a new DefaultHttpClient, so no cookies or connections carry over between
 * calls. Only post copies the cookies it received into the WebView's CookieManager, and only when
 * given a context. get and post let network exceptions reach the caller, while returnBitMap
 * catches IOException and returns null.
 */
package com.belnevo.myframe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.CookieManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * @Description http请求工具类
 */
@SuppressWarnings("all")
public class HTTPClientUtils {

	/**
	 * get请求，返回200时的内容，否则返回null
	 */
	public static String get(String url) throws ClientProtocolException, IOException {
		HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
		// Any status other than 200 yields null, and the body is not read.
		if (response.getStatusLine().getStatusCode() != 200) {
			return null;
		}
		// UTF-8 is used only when the response names no charset.
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	/**
	 * post请求，传入context时把服务器设置的cookie交给webview
	 */
	public static String post(String url, Map<String, String> params, Context context)
			throws ClientProtocolException, IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Each map entry becomes one form field, sent as UTF-8 form-urlencoded data. An empty map
		// sends an empty form.
		for (Map.Entry<String, String> param : params.entrySet()) {
			pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		DefaultHttpClient client = new DefaultHttpClient();
		// The body is returned whatever the status code.
		String result = EntityUtils.toString(client.execute(httpPost).getEntity(), "UTF-8");
		if (context != null) {
			// 同步session到webview
			CookieManager cookieManager = CookieManager.getInstance();
			// The new client's store holds only the cookies from this request. Each is set for the
			// request URL as name=value; path=path, so a JSESSIONID cookie with path / becomes
			// JSESSIONID=<value>; path=/. Pages the WebView loads from that URL then share the
			// session.
			for (Cookie cookie : client.getCookieStore().getCookies()) {
				cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue() + "; path=" + cookie.getPath());
			}
		}
		return result;
	}

	/**
	 * 下载图片
	 */
	public static Bitmap returnBitMap(String url) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			InputStream is = response.getEntity().getContent();
			// BitmapFactory returns null when the bytes are not a decodable image, so callers get
			// null both for that case and for an I/O failure.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
