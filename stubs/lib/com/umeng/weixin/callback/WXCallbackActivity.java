// Stand-in for the Umeng share SDK's WeChat callback screen: WeChat is another app, not here.
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
