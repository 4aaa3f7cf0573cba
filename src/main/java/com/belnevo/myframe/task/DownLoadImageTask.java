/*
 * Fetches the latest shake result for the stored site and shows it on the activity's result panel.
 * run reads siteId from the "logininfo" preferences, sends a GET to the shake endpoint, and parses
 * title, price, link and picture from the JSON reply. It then downloads the picture and stores
 * everything in the public fields. Next it posts SHOWIMG to myHandler, whose handleMessage copies
 * those fields into the image and text views and makes the result layout visible. Use the
 * constructor that takes an activity, because both run and the handler read activity.
 */
package com.belnevo.myframe.task;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevo.myframe.R;
import com.belnevo.myframe.util.GlobalConfig;
import com.belnevo.myframe.util.HTTPClientUtils;
import com.belnevo.myframe.util.JSONUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

@SuppressWarnings("all")
public class DownLoadImageTask implements Runnable {

	/**
	 * Message code telling myHandler that the fields are filled and the views can be updated.
	 */
	private static final int SHOWIMG = 11;
	public ImageView resultImg = null;
	public Bitmap bitmap = null;
	public String title = null;
	public String price = null;
	public String url = null;

	private Activity activity;
	
	public DownLoadImageTask(Activity activity) {
		super();
		this.activity = activity;
	}
	public DownLoadImageTask() {
		super();
	}

	/**
	 * handleMessage reads the fields that run writes, so the message is only sent after all of
	 * them are set.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWIMG:
				resultImg.setImageBitmap(bitmap);
				//加载商品名称
				TextView tv_title = (TextView) activity.findViewById(R.id.yao_result_title);
				tv_title.setText(title);
				//加载商品价格
				TextView tv_price = (TextView) activity.findViewById(R.id.yao_result_price);
				tv_price.setText(price);
				//加载商品链接地址
				TextView tv_url = (TextView) activity.findViewById(R.id.yao_result_url);
				tv_url.setText(url);
				
				activity.findViewById(R.id.layout_yao_result).setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void run() {
		// The image view is looked up only when none was set beforehand through resultImg.
		if(resultImg == null){
			resultImg = (ImageView) activity.findViewById(R.id.img_yao_result);
		}
		//再次获取会员信息key
		SharedPreferences preferences = this.activity.getSharedPreferences("logininfo",Activity.MODE_PRIVATE);
		if (preferences != null) {
			// A missing siteId is concatenated as the text "null" in the query string.
			String siteId = preferences.getString("siteId", null);
			try {
				//获取最新商品信息
				String jsonstr = HTTPClientUtils.get(GlobalConfig.webShakeUrl+"?siteId="+siteId);
				if(jsonstr != null){
					Map map = JSONUtils.parseObject(jsonstr, HashMap.class);
					//标题
					title = map.get("title").toString();
					//价格
					String pricestr = map.get("price").toString();
					float price_f = 0.0f ;
					try{
						// The server sends the price in hundredths, e.g. "1999" becomes 19.99; if
						// it does not parse, the price stays 0.
						price_f=Float.parseFloat(pricestr) / 100 ;
					}catch(NumberFormatException e){
						e.printStackTrace();
					}
					// The pattern keeps at most two decimals and drops trailing zeros, so 20.0
					// shows as "20" and 19.5 as "19.5".
					DecimalFormat df = new DecimalFormat("#.##");
					pricestr = df.format(price_f);
					price = pricestr + "元";
					//链接地址
					url = map.get("linkUrl").toString();
					//图片
					String imgUrl = map.get("picture").toString();
					//设置图片
					imgUrl = GlobalConfig.serverUrl+imgUrl ;
					// Both the picture path and the link are relative to serverUrl, so both get
					// that prefix.
					url = GlobalConfig.serverUrl+url ;
					//下载图片
					bitmap = HTTPClientUtils.returnBitMap(imgUrl);

					// 发送消息
					Message message = new Message();
					message.what = SHOWIMG;
					// The views are only changed inside handleMessage, never directly in run.
					myHandler.sendMessage(message);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
