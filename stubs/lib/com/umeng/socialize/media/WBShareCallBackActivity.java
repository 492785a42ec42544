// Stand-in for the Umeng share SDK's Weibo callback screen: Weibo is another app, not here.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
