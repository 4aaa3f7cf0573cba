/*
 * Checks a server for a newer app version and offers to download and install it. run is meant for
 * a background thread. It records the installed versionCode in GlobalConfig, then fetches and
 * parses the update JSON. Only if the server's versionCode is strictly greater does it post
 * showUpdataDialog to the UI thread. Confirming the dialog starts downloadApk, which shows a
 * progress dialog and fetches the file on a new thread. A non-null file is handed to installApk.
 */
package com.belnevo.myframe.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belnevo.myframe.model.UpdataInfo;
import com.belnevo.myframe.util.DownLoadManager;
import com.belnevo.myframe.util.GlobalConfig;
import com.belnevo.myframe.util.HTTPClientUtils;
import com.belnevo.myframe.util.JSONUtils;

import java.io.File;

/**
 * 检查版本更新
 */
public class CheckVersionTask implements Runnable {

	/**
	 * Used for the package manager, the dialogs and starting the installer, so it must still be a
	 * live activity when the dialog appears.
	 */
	Activity activity;

	public CheckVersionTask(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// 当前安装的版本号
			GlobalConfig.versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			String json = HTTPClientUtils.get(GlobalConfig.updateServerUrl);
			// HTTPClientUtils.get returns null for any status other than 200, so a failed check
			// ends silently.
			if (json == null) {
				return;
			}
			final UpdataInfo info = JSONUtils.parseObject(json, UpdataInfo.class);
			// The comparison is strict. With installed version 1, a server version of 1 shows
			// nothing and a server version of 2 shows the dialog.
			if (info.versionCode > GlobalConfig.versionCode) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						showUpdataDialog(info);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出对话框通知用户更新程序
	 */
	void showUpdataDialog(final UpdataInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("版本升级");
		builder.setMessage("发现新版本" + info.versionName + "\n" + info.description);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk(info.downloadUrl);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * 从服务器中下载APK
	 */
	void downLoadApk(final String downloadUrl) {
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			public void run() {
				try {
					// The progress dialog is passed along to the download helper. A null file
					// means nothing is installed, and the dialog is still dismissed.
					File file = DownLoadManager.getFileFromServer(downloadUrl, pd);
					if (file != null) {
						installApk(file);
					}
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 安装apk
	 */
	void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file URI together with the APK MIME type makes ACTION_VIEW open the package
		// installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
}
