/*
 * Holds app-wide settings: the server base URL built from the myframe.domain system property, the
 * endpoint URLs derived from it, and tuning values such as the shake threshold.
 */
package com.belnevo.myframe.util;

@SuppressWarnings("all")
public class GlobalConfig {
	public static int versionCode = 0;//软件的版本号
	
	public static String domain = System.getProperty("myframe.domain", "app.example") ;
	
    /**
     * The endpoint URLs below are built once from serverUrl when the class loads, so changing
     * serverUrl later does not change them.
     */
    public static String serverUrl="https://"+domain+"/wzy";
    
//得到新版本的请求
    public static String updateServerUrl=serverUrl+"/front/version/check/android";
//跳转到webview
    public static String fragment_webview_url="loadurl";
//设置不显示进度条
    public static boolean isShowProgress = false;
//登录请求
	public static String webLoginUrl=serverUrl+"/front/member/login";
	
//get请求后缀
    public static String webGetUrl=serverUrl+"/front/member/content/data";
//摇一摇后缀
    public static String webShakeUrl=serverUrl+"/front/shake/shake/json";
    
//摇一摇 摇动值
    public static int shakeSenseValue = 19 ;
    

}
