/*
 * Robolectric tests of the update check that MainActivity starts against ShopServer. A newer
 * version on offer is downloaded and installed, a broken download installs nothing, and an equal
 * version shows no dialog. The server's static switches are restored in finally blocks, so later
 * tests see the defaults.
 */
package com.belnevo.myframe.task;

import static com.belnevo.myframe.TestSupport.await;
import static com.belnevo.myframe.TestSupport.awaitTasks;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.belnevo.myframe.activity.MainActivity;
import com.belnevo.myframe.util.GlobalConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CheckVersionTaskTest {

	@Before
	public void startServer() throws Exception {
		ShopServer.start();
		// Reports external storage as mounted, for code that checks it before saving the
		// downloaded APK.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitTasks();
		// The installed versionCode under Robolectric is 1, which is lower than the server's, so
		// the update dialog is showing.
		assertEquals(1, GlobalConfig.versionCode);
		// The positive button starts the download on its own thread, so the install intent is
		// polled for.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent install = await(() -> shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] served = ShopServer.class.getResourceAsStream("myframe.apk").readAllBytes();
		// The file handed to the installer must match the served APK byte for byte.
		assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void brokenDownloadInstallsNothing() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitTasks();
		// Makes the server break downloads. It is set after startup, so only the APK request is
		// affected.
		ShopServer.dropDownloads = true;
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			final Dialog progress = ShadowDialog.getLatestDialog();
			// Waits until the progress dialog closes, which happens once the download ends without
			// a file.
			await(() -> !progress.isShowing());
			assertNull(shadowOf(activity).getNextStartedActivity());
		} finally {
			ShopServer.dropDownloads = false;
		}
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		// The server's versionCode is lowered to the installed 1 for this test only.
		int newest = ShopServer.data.version.versionCode;
		ShopServer.data.version.versionCode = 1;
		try {
			awaitTasks();
			// Taken after earlier work settles. Had the check found a newer version, a new dialog
			// would have replaced this one as the latest.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			Robolectric.buildActivity(MainActivity.class).setup();
			awaitTasks();
			assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			ShopServer.data.version.versionCode = newest;
		}
	}
}
