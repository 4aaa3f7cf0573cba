/*
 * Exposes methods that page JavaScript can call to reach native features: saving login data in the
 * private "logininfo" preferences, opening the shake and scan screens, reading the app's current
 * location, and sharing. The text and image shares reuse one ACTION_SEND intent and its chooser,
 * both built once in the Activity constructor. Because of that, each share first resets the type
 * and stream extra that an earlier call may have left. UI work is posted to a Handler and runs
 * after the JavaScript call returns.
 */
package com.belnevo.myframe.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.belnevo.myframe.activity.CustomApplication;
import com.belnevo.myframe.activity.ScanCodeActivity;
import com.belnevo.myframe.activity.YaoActivity;
import com.belnevo.myframe.util.GlobalConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @description js与android间的接口
 */
public final class JS2Android
{
	
	/**
	 * Reused by every toShare(url) and toShareImg call, which change its type and extras instead
	 * of building a new intent.
	 */
	Intent shareIntent = null;
	Intent createChooser = null;
	
	Activity activity;
	
	public JS2Android()
	{
	}
	
	/**
	 * 
	 * @param activity
	 */
	public JS2Android(Activity activity)
	{
		this.activity = activity;
		
		// Built once here, so later calls only adjust the text, type and stream. The subject and
		// chooser title take the activity title at construction time.
		shareIntent = new Intent(Intent.ACTION_SEND);   
        shareIntent.setType("text/plain");   
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getTitle());
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        createChooser = Intent.createChooser(shareIntent, "来自"+activity.getTitle()+"的分享");
	}
	
	/**
	 * 保存siteId与ostype
	 * 
	 * @param siteId
	 * @param ostype
	 */
	@JavascriptInterface
	public void setSiteId(String siteId, String ostype) {
		SharedPreferences sp = activity.getSharedPreferences("logininfo", Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("siteId", siteId);
		ed.putString("ostype", ostype);
		// commit writes synchronously, so the values are stored before the JavaScript call
		// returns.
		ed.commit();
	}

	/**
	 * 系统登录
	 * 
	 * @param siteId
	 * @param ostype
	 * @param account
	 * @param password
	 */
	@JavascriptInterface
	public void loginWebSystem(String siteId, String ostype, String account, String password) {
		Context context = activity.getApplicationContext();
		// 注册推送并绑定账号，传递的参数为ApplicationContext
		XGPushManager.registerPush(context, account);
		Intent service = new Intent(context, XGPushService.class);
		context.startService(service);

		// Rewrites siteId and ostype just as setSiteId does, in the same preferences file,
		// together with the account and password.
		SharedPreferences sp = activity.getSharedPreferences("logininfo", Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("siteId", siteId);
		ed.putString("ostype", ostype);
		ed.putString("account", account);
		ed.putString("password", password);
		ed.commit();
	}

	/**
	 * 摇一摇
	 */
	@JavascriptInterface
	public void toYaoyiyao()
	{
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(activity, YaoActivity.class);
				activity.startActivity(intent);
			}
		});
	}
	
	/**
	 * 扫一扫
	 */
	@JavascriptInterface
	public void toSaoyiSao()
	{
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(activity, ScanCodeActivity.class);
				activity.startActivity(intent);
			}
		});
	}
    
    /**
     * 获取当前坐标系
     * 
     * @return
     */
    @JavascriptInterface
    public String toGetLocation()
    {
        // Returns the application's stored location field as it is; nothing is computed or
        // refreshed here.
        return CustomApplication.app.currentLocation;
    }

    @JavascriptInterface
    public void toShare(final String url)
    {
    	if(url!=null)
    	{
    		Handler shareHandler = new Handler();
    		shareHandler.post(new Runnable() 
    		{
    			@Override
    			public void run() 
    			{
    				// Clears what toShareImg may have set, so this share is text only. The text is
    				// serverUrl followed directly by url, with no separator added.
    				shareIntent.setType("text/plain");
    				shareIntent.removeExtra(Intent.EXTRA_STREAM);
    				//设置分享的文本内容
    				shareIntent.putExtra(Intent.EXTRA_TEXT, GlobalConfig.serverUrl+url);
    				activity.startActivity(createChooser);
    			}
    		});
    	}
    }
    
    /**
     * 调用第三方分享
     * @param imgUrl
     * @param title
     * @param msgText
     * @param url
     */
    @JavascriptInterface
    public void toShare(final String imgUrl,final String title,final String msgText,final String url)
    {
    	// Unlike the other share methods, this binds the Handler to the activity's main looper
    	// explicitly and leaves all the work to ShareUtil.
    	Handler shareHandler = new Handler(activity.getMainLooper());
    	shareHandler.post(new Runnable() 
    	{
    		@Override
    		public void run() 
    		{
    			ShareUtil shareUtil = new ShareUtil(activity,imgUrl,title,msgText,url);
    			shareUtil.doShare();
    		}
    	});
    }
    
    private static boolean hasPlainSuffix(String imgUrl)
    {
    	String suffix = imgUrl.substring(imgUrl.lastIndexOf("."));
    	return suffix.indexOf('/') < 0 && suffix.indexOf('\\') < 0;
    }
    
    @JavascriptInterface
    public void toShareImg(final String url,final String imgUrl,final String msgText)
    {
    	if(url!=null)
    	{
    		Handler shareHandler = new Handler();
    		shareHandler.post(new Runnable() 
    		{
    			@Override
    			public void run() 
    			{
    				// Starts from the text-only state. The image type and stream are set only
    				// after a complete download, so a non-200 reply or an exception still leaves a
    				// plain text share.
    				shareIntent.setType("text/plain");
    				shareIntent.removeExtra(Intent.EXTRA_STREAM);
    				if(imgUrl!=null && !imgUrl.equals("") && hasPlainSuffix(imgUrl))
    				{
    					//将用于分享的图片url下载到本地 然后分享
						File dir = new File(Environment.getExternalStorageDirectory(),"cache");
						// The local name keeps the remote suffix, as in shareImage.png. Any
						// earlier file with that name is deleted first, so each share writes it
						// afresh.
						File usedImgFile = new File(dir, "shareImage"+imgUrl.substring(imgUrl.lastIndexOf(".")));
						if(usedImgFile.exists())
						{
							usedImgFile.delete();
						}
						dir.mkdirs();
						try
						{
							URL url = new URL(imgUrl);
							HttpURLConnection conn = (HttpURLConnection)url.openConnection();
							conn.setConnectTimeout(5000);
							conn.setRequestMethod("GET");
							if(conn.getResponseCode()==200)
							{
								FileOutputStream outStream =  new FileOutputStream(usedImgFile);
								InputStream inputStream = conn.getInputStream();
								//每次将网络输入流下载的数据缓存到内存中
								byte[] buffer = new byte[1024];
								while(true)
								{
									int len = inputStream.read(buffer);
									// read returns -1 at end of stream; only then are the streams
									// closed and the file attached.
									if(len==-1)
									{
										inputStream.close();
										outStream.close();
										//将本地下载图片地址发送到分享intent内容中
										shareIntent.setType("image/*");   
								        Uri uriImg = Uri.fromFile(usedImgFile);
								        shareIntent.putExtra(Intent.EXTRA_STREAM, uriImg); 
									    break;
									}
									outStream.write(buffer, 0, len);
								}
							}
						}catch(Exception e)
						{
							e.printStackTrace();
						}
    				}
    				//设置分享的文本内容
    				shareIntent.putExtra(Intent.EXTRA_TEXT, msgText + url);
    				// The chooser opens whether or not the image was attached.
    				activity.startActivity(createChooser);
    			}
    		});
    	}
    }
}
