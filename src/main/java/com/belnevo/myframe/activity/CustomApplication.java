/*
 * Keeps the running Application in a static field and, at process start, starts a Baidu location
 * client that writes the last fix into currentLocation as "longitude,latitude". The listener stops
 * the client once a real fix arrives, or after a few callbacks, so readers of currentLocation get
 * either coordinates or an empty string.
 */
package com.belnevo.myframe.activity;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class CustomApplication extends Application {

	public static CustomApplication app;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		initLocation(); // 获取定位信息
	}

	public static CustomApplication getInstance() {
		if (app == null) {
			app = new CustomApplication();
		}
		return app;
	}

	public LocationClient mLocationClient = null;
	public String currentLocation = "";
	public int tryTime = 0;

	/**
	 * Resets the retry count and builds a new client on each call, so calling it again starts a
	 * fresh round of requests.
	 */
	public void initLocation() {
		tryTime = 0;
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(3000);
		option.setIsNeedAddress(true); // true:获得当前详细地址，false：不获得详细地址
		option.setNeedDeviceDirect(true);
		mLocationClient = new LocationClient(this);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {

				if (location != null) {
					// 最多尝试3次，之后停止定位
					if (tryTime < 3) {
						tryTime++;
					} else {
						mLocationClient.stop();
						return;
					}
					try {
						currentLocation = Double.toString(location
								.getLongitude())
								+ "," + Double.toString(location.getLatitude());
						// 定位失败时经纬度为Double.MIN_VALUE
						if (currentLocation.equals("4.9E-324,4.9E-324")) {
							currentLocation = "";
						} else {
							mLocationClient.stop();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
		mLocationClient.start();
		mLocationClient.requestLocation();
	}
}
