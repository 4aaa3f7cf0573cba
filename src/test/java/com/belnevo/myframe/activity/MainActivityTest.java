/*
 * Robolectric tests of the main screen against the local ShopServer. They cover which URL the
 * WebView loads for each launch intent and tab, and how the back key walks history before exiting.
 * They also cover the auto-login that registers push and shares the session cookie, and the
 * startup location request with its retry limit.
 */
package com.belnevo.myframe.activity;

import static com.belnevo.myframe.TestSupport.awaitTasks;
import static com.belnevo.myframe.TestSupport.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.belnevo.myframe.R;
import com.belnevo.myframe.util.GlobalConfig;
import com.tencent.android.tpush.service.XGPushService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The page the main screen opens by default, and also when a given URL is refused.
	 */
	static final String HOME = GlobalConfig.serverUrl + "/front/commonDirect?mark=shouye&ostype=weixin&siteId=a5&from=android";

	@Before
	public void startServer() throws Exception {
		// Started before each test so that startup requests such as the login and the version
		// check get answers.
		ShopServer.start();
	}

	/**
	 * A null intent launches the screen as the launcher would. The returned WebView belongs to a
	 * fully resumed activity.
	 */
	static WebView webView(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get().findViewById(R.id.mywv);
	}

	@Test
	public void showsHomeOrServerPageAndTabsLoadTheirPages() {
		assertEquals(HOME, shadowOf(webView(null)).getLastLoadedUrl());
		String product = GlobalConfig.serverUrl + "/front/product?code=1";
		assertEquals(product, shadowOf(webView(new Intent().putExtra("url", product))).getLastLoadedUrl());
		// A URL outside GlobalConfig.serverUrl is ignored, and the home page is loaded instead.
		WebView foreign = webView(new Intent().putExtra("url", "http://elsewhere.example/wzy/front/product"));
		assertEquals(HOME, shadowOf(foreign).getLastLoadedUrl());

		((Activity) foreign.getContext()).findViewById(R.id.main_button_shopcar).performClick();
		// The cart tab builds its own URL, with its parameters in a different order from HOME.
		assertEquals(GlobalConfig.serverUrl + "/front/commonDirect?siteId=a5&ostype=weixin&mark=cart&from=android",
				shadowOf(foreign).getLastLoadedUrl());
	}

	@Test
	public void backGoesBackInHistoryThenAsksTwiceToExit() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView webView = activity.findViewById(R.id.mywv);
		// Clicking a tab loads its page. The history is then seeded by hand with HOME followed by
		// that page, leaving one step to go back.
		activity.findViewById(R.id.main_button_my).performClick();
		String tab = webView.getUrl();
		shadowOf(webView).pushEntryToHistory(HOME);
		shadowOf(webView).pushEntryToHistory(tab);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// The first back press is consumed by history: the WebView returns to HOME and no toast
		// appears.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(HOME, webView.getUrl());
		assertNull(ShadowToast.getLatestToast());

		// With no history left, the second back press only shows the press-again toast, and the
		// third finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Writes the saved-login preferences that the main screen uses at startup. commit makes them
	 * visible before the activity is built.
	 */
	static void saveLogin(String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences("logininfo", Activity.MODE_PRIVATE).edit()
				.putString("account", "zhangsan").putString("password", password)
				.putString("siteId", "a5").putString("ostype", "weixin").commit();
	}

	@Test
	public void autoLoginRegistersPushAndSharesTheSession() throws Exception {
		saveLogin("123456");
		webView(null);
		// The login runs on the pool, so the assertions wait for it and for its posts.
		awaitTasks();
		// A successful login logs the account under the XGPush tag and starts XGPushService. It
		// also hands the JSESSIONID cookie from the login POST to the WebView's CookieManager.
		assertTrue(ShadowLog.getLogsForTag("XGPush").get(0).msg.contains("account=zhangsan"));
		assertEquals(XGPushService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertTrue(CookieManager.getInstance().getCookie(GlobalConfig.serverUrl).startsWith("JSESSIONID="));
	}

	@Test
	public void refusedLoginDoesNeither() throws Exception {
		// With a password the server refuses, there is no push log, no started service and no
		// cookie.
		saveLogin("wrong");
		webView(null);
		awaitTasks();
		assertTrue(ShadowLog.getLogsForTag("XGPush").isEmpty());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertNull(CookieManager.getInstance().getCookie(GlobalConfig.serverUrl));
	}

	@Test
	public void startUpKeepsTheFirstFix() {
		// The fix exists before the looper runs, so the application's first location request finds
		// it and stores "longitude,latitude".
		fix(116.397, 39.909);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("116.397,39.909", CustomApplication.app.currentLocation);
	}

	@Test
	public void withoutFixLocationIsAskedThreeTimesThenStops() {
		// Ten idle seconds without a fix let the request give up after three tries, leaving the
		// location empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("", CustomApplication.app.currentLocation);
		assertEquals(3, CustomApplication.app.tryTime);
		fix(116.397, 39.909);
		// Once the try limit is reached, a fix that arrives later is not picked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("", CustomApplication.app.currentLocation);
	}
}
