/*
 * Robolectric tests of the scan screen that feed it synthetic camera frames. Each test first
 * brings up MainActivity. scan then opens ScanCodeActivity, raises its preview surface and shows
 * the shadow camera an empty frame, followed by one that carries a generated code. The decode
 * result travels through MainActivity's static fields and is acted on when the main screen
 * resumes.
 */
package com.belnevo.myframe.activity;

import static com.belnevo.myframe.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belnevo.myframe.R;
import com.belnevo.myframe.util.GlobalConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {

	ActivityController<MainActivity> main;

	@Before
	public void startMain() throws Exception {
		ShopServer.start();
		// Kept for the whole test so that reopened can pause and resume the same main screen that
		// reads the scan result.
		main = Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Opens the scan screen, lets its surface come up and shows the camera a frame with the code. */
	static ScanCodeActivity scan(BarcodeFormat format, String contents) throws Exception {
		ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// surfaceCreated is run by hand on each registered callback so that the activity opens its
		// camera.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		Camera camera = scanner.camera;
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The NV21 size is width*height luminance bytes plus half as many chroma bytes; for
		// example, 640x480 gives 460800.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		// An all-white frame holds no code, so decoding fails and the screen must stay open.
		shadowOf(camera).invokePreviewCallback(frame);
		assertFalse(scanner.isFinishing());

		// The code is rendered at the full preview size and written into the luminance plane only.
		// Set modules become 0 (black) and the rest 255, while the chroma bytes stay as filled.
		BitMatrix code = new MultiFormatWriter().encode(contents, format, size.width, size.height);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// A successful decode finishes the screen and releases the camera.
		assertTrue(scanner.isFinishing());
		assertTrue(shadowOf(camera).isReleased());
		return scanner;
	}

	Intent reopened() throws Exception {
		// Pausing and resuming the main screen makes it act on the stored scan result. The wait
		// returns the first activity it starts.
		main.pause().resume();
		return await(() -> shadowOf(main.get()).getNextStartedActivity());
	}

	@Test
	public void qrCodeOpensItsText() throws Exception {
		scan(BarcodeFormat.QR_CODE, "http://example.com/qr?id=7");
		// A QR_CODE result sets isScanType, and the decoded text is opened as a view intent.
		assertTrue(MainActivity.isScanType);
		assertEquals("http://example.com/qr?id=7", MainActivity.scanResult);
		Intent opened = reopened();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://example.com/qr?id=7", opened.getDataString());
	}

	@Test
	public void barcodeOpensTheProductPageOrToastsWhenUnknown() throws Exception {
		scan(BarcodeFormat.EAN_13, "6920152400012");
		assertFalse(MainActivity.isScanType);
		// For a barcode, the main screen opens the server's product page for that code.
		assertEquals(GlobalConfig.serverUrl + "/front/product?code=6920152400012", reopened().getDataString());

		// A code the server does not know produces a toast instead of a started activity.
		scan(BarcodeFormat.EAN_13, "6900000000014");
		main.pause().resume();
		assertEquals("未查询到该商品", await(() -> ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cancelFinishesWithoutResult() {
		ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
		// Cleared first because the static flag may still be set by an earlier test. Cancel must
		// leave it false.
		MainActivity.isScanCode = false;
		scanner.findViewById(R.id.btn_cancel_scan).performClick();
		assertTrue(scanner.isFinishing());
		assertFalse(MainActivity.isScanCode);
	}
}
