/*
 * Downloads a file over HTTP to update.apk in external storage while advancing a progress dialog.
 * getFileFromServer returns the file only when storage is mounted, the server answers 200 and at
 * least the announced length arrives; otherwise it returns null. Any exception during the transfer
 * is printed and also gives null, and the streams that were opened are closed in every case.
 */
package com.belnevo.myframe.util;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @Description 下载管理类
 */
@SuppressWarnings("all")
public class DownLoadManager {

	/**
	 * 从服务器获取软件最新更新包
	 * 
	 * @param path
	 *            下载路径
	 * @param pd
	 *            进度条对话框
	 */
	public static File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		InputStream is = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		File file = null;
		try {
			// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				HttpClient client = new DefaultHttpClient();

				HttpGet httpGet = new HttpGet(path);
				HttpResponse ressponse = client.execute(httpGet);
				// 获取返回服务器端的状态码
				int code = ressponse.getStatusLine().getStatusCode();
				if (code == 200) {
					// 获取文件的大小
					long fileSize = ressponse.getEntity().getContentLength();
					is = ressponse.getEntity().getContent();
					file = new File(Environment.getExternalStorageDirectory(),
							"update.apk");
					// An existing update.apk is reused, and the stream opened below overwrites it
					// from the start.
					if (!file.exists()) {
						file.createNewFile();
					}
					fos = new FileOutputStream(file);
					bis = new BufferedInputStream(is);
					byte[] buffer = new byte[1024];
					int len;
					int total = 0;
					while ((len = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						total += len; // 获取总的字节数
						// Progress is the percentage of the reported length, multiplied as long so
						// large files do not overflow; e.g. 512000 of 1024000 bytes gives 50.
						pd.setProgress((int) (total * 100L / fileSize)); // 计算出占的百分比
					}
					if (total < fileSize) {
						return null; // 连接中断，文件不完整
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} finally {
			if (fos != null) {
				fos.close();
			}
			if (bis != null) {
				bis.close();
			}
			if (is != null) {
				is.close();
			}
		}
		return file;
	}

}
