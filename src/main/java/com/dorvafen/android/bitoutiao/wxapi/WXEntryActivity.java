package com.dorvafen.android.bitoutiao.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 回调页面
 */
public class WXEntryActivity extends WXCallbackActivity {

}
