/*
 * Robolectric tests of what a page inside the main WebView can do through the JavaScript bridge
 * registered as js2android. A page can save a login, open the shake screen, read the location, and
 * share links with or without a picture. The tests also call the WebView's client and chrome
 * client directly to check link routing and the load progress dialog. Every share opens a chooser,
 * and shared unwraps the real share intent from it.
 */
package com.belnevo.myframe.webview;

import static com.belnevo.myframe.TestSupport.awaitTasks;
import static com.belnevo.myframe.TestSupport.fix;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.belnevo.myframe.R;
import com.belnevo.myframe.activity.MainActivity;
import com.belnevo.myframe.activity.YaoActivity;
import com.belnevo.myframe.util.GlobalConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

	/**
	 * A product picture served by ShopServer. Its bytes match the resource 6901234567892.png.
	 */
	static final String PICTURE = GlobalConfig.serverUrl + "/upload/6901234567892.png";

	MainActivity activity;
	WebView webView;
	JS2Android js;

	@Before
	public void openMainScreen() throws Exception {
		ShopServer.start();
		// Reported as mounted, for code that checks external storage before saving a shared
		// picture.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Startup tasks such as the version check finish before the bridge is used.
		awaitTasks();
		webView = activity.findViewById(R.id.mywv);
		// The bridge is the object MainActivity registered on its WebView under that name.
		js = (JS2Android) shadowOf(webView).getJavascriptInterface("js2android");
	}

	/** The share Intent inside the chooser that the page's call opened. */
	Intent shared() {
		// Bridge calls post their work, so the looper is idled before looking for the started
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the share intent itself in EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static void assertIsPicture(Intent share) throws Exception {
		assertEquals("image/*", share.getType());
		Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertArrayEquals(ShopServer.class.getResourceAsStream("6901234567892.png").readAllBytes(),
				Files.readAllBytes(new File(picture.getPath()).toPath()));
	}

	@Test
	public void bridgeSavesLoginOpensScreensLocatesAndShares() throws Exception {
		js.setSiteId("a5", "weixin");
		// The login call stores the account and password and replaces the site id and OS type set
		// just before. It also registers push under the new account.
		js.loginWebSystem("a6", "app", "lisi", "654321");
		SharedPreferences saved = activity.getSharedPreferences("logininfo", Activity.MODE_PRIVATE);
		assertEquals("a6", saved.getString("siteId", null));
		assertEquals("app", saved.getString("ostype", null));
		assertEquals("lisi", saved.getString("account", null));
		assertEquals("654321", saved.getString("password", null));
		assertTrue(ShadowLog.getLogsForTag("XGPush").get(0).msg.contains("account=lisi"));

		js.toYaoyiyao();
		// toYaoyiyao starts YaoActivity through a main-thread post.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(YaoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		fix(121.5, 31.25);
		// Three idle seconds give the location update time to pick up the fix.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals("121.5,31.25", js.toGetLocation());

		js.toShare("/front/product?code=6901234567892");
		// A path passed to toShare is prefixed with GlobalConfig.serverUrl.
		assertEquals(GlobalConfig.serverUrl + "/front/product?code=6901234567892",
				shared().getStringExtra(Intent.EXTRA_TEXT));

		js.toShareImg("/front/product?code=6901234567892", PICTURE, "好货：");
		Intent share = shared();
		// toShareImg sends the message text followed by the path as given, without the server
		// prefix, and attaches the picture.
		assertEquals("好货：/front/product?code=6901234567892", share.getStringExtra(Intent.EXTRA_TEXT));
		assertIsPicture(share);

		js.toShare("/front/product?code=6920152400012");
		share = shared();
		// For the other product code, the share is plain text with no picture attached.
		assertEquals("text/plain", share.getType());
		assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareWithTitleTextAndPicture() throws Exception {
		// The four-argument toShare puts the title in EXTRA_SUBJECT and shares the text, the link
		// and the picture.
		js.toShare(PICTURE, "山楂片", "好货：", "/front/product?code=6901234567892");
		Intent share = shared();
		assertEquals("山楂片", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("好货：/front/product?code=6901234567892", share.getStringExtra(Intent.EXTRA_TEXT));
		assertIsPicture(share);

		// An empty image URL gives a plain-text share.
		js.toShare("", "山楂片", "好货：", "/front/product");
		share = shared();
		assertEquals("text/plain", share.getType());
		assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void otherSchemesGoToTheSystemAndWebLinksStay() {
		// A non-web scheme returns true and becomes an ACTION_VIEW intent with the URL as its
		// data.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());

		String page = GlobalConfig.serverUrl + "/front/commonDirect?mark=cart";
		// A web URL is loaded into the WebView and starts no activity.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page);
		assertEquals(page, shadowOf(webView).getLastLoadedUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void progressDialogShowsWhileLoadingOnlyWhenSetOn() {
		Dialog before = ShadowDialog.getLatestDialog();
		// With isShowProgress off by default, a progress update creates no dialog.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 30);
		assertSame(before, ShadowDialog.getLatestDialog());

		GlobalConfig.isShowProgress = true;
		try {
			shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 30);
			Dialog progress = ShadowDialog.getLatestDialog();
			// With the flag on, a partial load shows a ProgressDialog, and reaching 100 dismisses
			// it.
			assertTrue(progress instanceof ProgressDialog && progress.isShowing());
			shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
			assertFalse(progress.isShowing());
		} finally {
			// Restored because the flag is static and shared by every test in the process.
			GlobalConfig.isShowProgress = false;
		}
	}
}
