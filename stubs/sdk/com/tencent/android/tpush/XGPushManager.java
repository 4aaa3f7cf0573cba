// Stand-in for Tencent XG push (a push service that can't be had here): binding an account is logged.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {

	public static void registerPush(Context context, String account) {
		Log.i("XGPush", "registerPush " + context.getPackageName() + " account=" + account);
	}
}
