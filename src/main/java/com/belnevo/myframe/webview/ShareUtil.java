/*
 * Carries one share's image, title, text and link and hands them to JS2Android. doShare puts the
 * title on the helper's share intent as its subject, then lets toShareImg add the text, the link
 * and any picture.
 */
package com.belnevo.myframe.webview;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享：标题、文字加链接，有图片时带上图片(图片下载同toShareImg)
 */
public class ShareUtil {

	Activity activity;
	String imgUrl;
	String title;
	String msgText;
	String url;

	public ShareUtil(Activity activity, String imgUrl, String title, String msgText, String url) {
		this.activity = activity;
		this.imgUrl = imgUrl;
		this.title = title;
		this.msgText = msgText;
		this.url = url;
	}

	public void doShare() {
		JS2Android js2Android = new JS2Android(activity);
		js2Android.shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		js2Android.toShareImg(url, imgUrl, msgText);
	}
}
