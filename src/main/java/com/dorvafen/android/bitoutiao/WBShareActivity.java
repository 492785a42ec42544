package com.dorvafen.android.bitoutiao;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 处理新浪官方分享页面的回调
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
