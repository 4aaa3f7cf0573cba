/*
 * Logs in again in the background with the credentials kept in the "logininfo" preferences, and on
 * success registers the account for push messages. run reads account, password, siteId and ostype.
 * Only when all four are present does it POST them, plus from=android, to webLoginUrl. The reply
 * is parsed into ReturnDatas, and a status of "success" registers push under the account name and
 * starts the push service with the application context. Every failure is printed and otherwise
 * ignored, so callers get no result or signal.
 */
package com.belnevo.myframe.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belnevo.myframe.util.GlobalConfig;
import com.belnevo.myframe.util.HTTPClientUtils;
import com.belnevo.myframe.util.JSONUtils;
import com.belnevo.myframe.util.ReturnDatas;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class LoginOtherTask implements Runnable {

	Activity activity;

	public LoginOtherTask(Activity activity) {
		super();
		this.activity = activity;
	}

	public LoginOtherTask() {
		super();
	}

	@Override
	public void run() {
		SharedPreferences preferences = this.activity.getSharedPreferences("logininfo",Activity.MODE_PRIVATE);

		// 登录开始
		if (preferences != null) {
			String account = preferences.getString("account", null);
			String password = preferences.getString("password", null);
			String siteId = preferences.getString("siteId", null);
			String ostype = preferences.getString("ostype", null);

			Map<String, String> params = new HashMap<String, String>();
			// If any value is missing, no request is made at all.
			if (account != null && password != null && siteId != null
					&& ostype != null) {
				// 存放请求参数
				params.put("account", account);
				params.put("password", password);
				params.put("siteId", siteId);
				params.put("ostype", ostype);
				params.put("from", "android");
				try {
					// 第一步向地址发送请求
					String loginjson = HTTPClientUtils.post(
							GlobalConfig.webLoginUrl, params, this.activity);
					ReturnDatas dataObject = JSONUtils.parseObject(loginjson,
							ReturnDatas.class);
					String status = dataObject.getStatus();
					if (status.equals("success")) {
						Context context = this.activity.getApplicationContext();
						XGPushManager.registerPush(context, account);
						Intent service = new Intent(context,
								XGPushService.class);
						context.startService(service);

					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

}
