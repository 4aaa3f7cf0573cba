/*
 * Hosts one WebViewFragment that shows the shop's web pages, with bottom radio buttons that each
 * load a fixed server URL into it. onCreate starts background tasks, picks the first URL and
 * places the fragment in the content container. onResume handles a pending scan result held in
 * static fields, either opening it as a link or looking the code up on the server. The back key
 * walks web history first, then needs a second press within two seconds to exit all registered
 * activities.
 */
package com.belnevo.myframe.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.belnevo.myframe.R;
import com.belnevo.myframe.fragment.BaseFragment;
import com.belnevo.myframe.fragment.WebViewFragment;
import com.belnevo.myframe.task.CheckVersionTask;
import com.belnevo.myframe.task.LoginOtherTask;
import com.belnevo.myframe.task.ThreadPoolManager;
import com.belnevo.myframe.util.ActitityManager;
import com.belnevo.myframe.util.GlobalConfig;
import com.belnevo.myframe.util.HTTPClientUtils;
import com.umeng.socialize.utils.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页activity
 */
public class MainActivity extends BaseActivity {


	RadioButton main_button_home;
	RadioButton main_button_order;
	RadioButton main_button_fenlei;
	RadioButton main_button_shopcar;
	RadioButton main_button_my;
    
	/**
	 * Home page URL, used as the default start page and as the home tab target; its "mark=shouye&"
	 * part is what onKeyDown treats as the home page.
	 */
	private String bbdurl=GlobalConfig.serverUrl+"/front/commonDirect?mark=shouye&ostype=weixin&siteId=a5&from=android";

    /**
     * Single fragment reused by every tab, which change its URL instead of creating new fragments.
     */
    WebViewFragment webviewFragment=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_frame);

		//checkversion
		CheckVersionTask cv=new CheckVersionTask(this);
		ThreadPoolManager.execute(cv);
		LoginOtherTask other=new LoginOtherTask(this);
		ThreadPoolManager.execute(other);

		//其他应用跳进url地址
		final String url = getIntent().getStringExtra("url");

		if(webviewFragment==null){
			webviewFragment=new WebViewFragment();
		}
		Bundle map = new Bundle();
		// An incoming URL is loaded only when isServerUrl matches; a missing or foreign value
		// falls back to the home page.
		if(url!=null && isServerUrl(url)){
			map.putString(GlobalConfig.fragment_webview_url, url);
		}else{
			map.putString(GlobalConfig.fragment_webview_url, bbdurl);
		}
		webviewFragment.setArguments(map);

		setShowFragment(webviewFragment);
		//底部导航添加
		main_button_home=(RadioButton)findViewById(R.id.main_button_home);
		main_button_order=(RadioButton)findViewById(R.id.main_button_order);
		main_button_fenlei=(RadioButton)findViewById(R.id.main_button_fenlei);
		main_button_shopcar=(RadioButton)findViewById(R.id.main_button_shopcar);
		main_button_my=(RadioButton)findViewById(R.id.main_button_my);
		addRadioButtonClieck(main_button_home,bbdurl,R.drawable.img01_select);     
		addRadioButtonClieck(main_button_order,GlobalConfig.serverUrl+"/front/commonDirect?siteId=a5"+
		"&ostype=weixin&mark=shaidan&from=android",
		R.drawable.img02_select);
		addRadioButtonClieck(main_button_fenlei,GlobalConfig.serverUrl+"/front/commonDirect?siteId=a5"+
				"&ostype=weixin&mark=search&from=android",
				R.drawable.img03_select);
		addRadioButtonClieck(main_button_shopcar,GlobalConfig.serverUrl+"/front/commonDirect?siteId=a5"+
				"&ostype=weixin&mark=cart&from=android",
				R.drawable.img04_select);
		addRadioButtonClieck(main_button_my,GlobalConfig.serverUrl+"/front/commonDirect?siteId=a5"+
				"&ostype=weixin&mark=usercenter&from=android",
				R.drawable.img05_select);

		//注册页面
		ActitityManager.getInstance().addActivity(this);
	}
	
	/**
	 * Public statics read in onResume; isScanCode is cleared before the work starts, so a given
	 * scan result is handled once.
	 */
	public static boolean isScanCode=false;
	public static boolean isScanType=true;  //true 为扫描二维码 false为条形码
	public static String scanResult="";
	@Override
	protected void onResume() {
		super.onResume();
		
		if(isScanCode){
			isScanCode=false;
			new Thread(){
			  public void run() {
				super.run();
			      if(isScanType){
			    	 //二维码
			    	  try {
								Uri uri = Uri.parse(scanResult);
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
						}
			      }else{
				      //条形码
			    	  //ProductCode
			    	  Map<String,String> map=new HashMap<String, String>();
			    	  map.put("productCode", scanResult);
			    		try {
			    			String loginjson =HTTPClientUtils.post(GlobalConfig.webGetUrl, map, null);
			    			Log.d("",loginjson);
			    			JSONObject jo=new JSONObject(loginjson);
			    			jo.getString("statusCode");
			    			String status=jo.getString("status");
			    			String data=jo.getString("data");
			    			// Only status "success" with a non-empty data path opens a page, at
			    			// serverUrl plus that path; any other status shows nothing.
			    			if(status.equals("success")){
			    				if(!data.equals("")){
			    					 Uri uri = Uri.parse(GlobalConfig.serverUrl+data);
			      	                 Intent it = new Intent(Intent.ACTION_VIEW, uri);
			      	                 startActivity(it);
			    				}else{
			    					//未找到对应商品
			    					runOnUiThread(new Runnable() {
			    						public void run() {
			    							Toast.makeText(MainActivity.this, "未查询到该商品",Toast.LENGTH_SHORT).show();
			    						}
			    					});
			    				}
			    			}
			    			
			    		}catch (ClientProtocolException e) {
			 				e.printStackTrace();
			 			} catch (IOException e) {
			 				e.printStackTrace();
			 			} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}		  
			      }
			  };
		}.start();
		}
	}
	/**
	 * 底部导航点击事件
	 * @param rb
	 * @param url
	 * @param img
	 */
	public void addRadioButtonClieck(RadioButton rb,final String url,int img){
		rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(webviewFragment==null){
					webviewFragment=new WebViewFragment();
				}
				// Once the fragment is attached its WebView exists, so the URL loads in place;
				// before that, the URL goes in as the argument onCreateView reads.
				if(webviewFragment.isAdded()){
					webviewFragment.loadUrl(url);
				}else{
					Bundle map = new Bundle();
					map.putString(GlobalConfig.fragment_webview_url, url);
					webviewFragment.setArguments(map);
					setShowFragment(webviewFragment);
				}
			}
		});
	}

	
	
	/**
	 * 双击退出主程序
	 */
	private long mExitTime;
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	// On any page but the home page, back steps through web history instead of leaving.
        	if (webviewFragment.getWebView().canGoBack() && !webviewFragment.getWebView().getUrl().contains("mark=shouye&")) {
        		webviewFragment.getWebView().goBack();
        	} 
        	else {            
        		// Example: a first press at 10000 ms with mExitTime 0 shows the toast and stores
        		// 10000; a press at 11500 is 1500 ms later, so the app exits, while one at 12500
        		// shows the toast again.
        		if ((System.currentTimeMillis() - mExitTime) > 2000) {  
        			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();                
        			mExitTime = System.currentTimeMillis();  
        		} else { 
        			//退出操作
        			ActitityManager.getInstance().exit();
        		}  
        	} 
        // Back is always consumed here, so the default handler never finishes the activity; other
        // keys return false.
        return true;  
        }  
        return false;  
    }
	
	/**
	 * Matches scheme and host ignoring case, and the port exactly; Uri.getPort gives -1 when no
	 * port is written, so a URL with an explicit default port does not match a configured URL
	 * without one.
	 */
	private boolean isServerUrl(String url){
		Uri target = Uri.parse(url);
		Uri server = Uri.parse(GlobalConfig.serverUrl);
		return target.getScheme() != null && target.getScheme().equalsIgnoreCase(server.getScheme())
				&& target.getHost() != null && target.getHost().equalsIgnoreCase(server.getHost())
				&& target.getPort() == server.getPort();
	}
	
	/**
	 * replace drops whatever fragment is in the container; commit only schedules the change, which
	 * runs later on the main thread.
	 */
	private void setShowFragment(BaseFragment fragment){
		FragmentManager fm = getSupportFragmentManager();      
		FragmentTransaction transaction = fm.beginTransaction();      
		transaction.replace(R.id.id_fragment_content, fragment);        
		transaction.commit();
	}
	
	
}
