package com.belnevo.myframe.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * @description 微信分享回调类
 */
public class WXEntryActivity extends WXCallbackActivity      
{   
}
