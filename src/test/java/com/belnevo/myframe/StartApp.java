/*
 * Manual launcher that runs the app under Robolectric against the local ShopServer. It starts the
 * main screen from a launcher intent and waits for the background tasks and main-thread posts that
 * startup queues. It then prints the loaded page and any dialog that opened, and draws the window
 * into target/start.png. NATIVE graphics mode makes that drawing produce real pixels.
 */
package com.belnevo.myframe;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import com.belnevo.myframe.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

/**
 * Starts the app in its host, as the launcher does: not part of the test suite, run by name with
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShopServer.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup runs the activity through create, start and resume, as a real launch would.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Startup work such as the version check runs on the pool, so the loaded page and any
		// dialog are read only after it settles.
		TestSupport.awaitTasks();

		WebView webView = activity.findViewById(R.id.mywv);
		System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog is null when no alert dialog was created during this run.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream png = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality value 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Screenshot: target/start.png");
		ShopServer.stop();
	}
}
