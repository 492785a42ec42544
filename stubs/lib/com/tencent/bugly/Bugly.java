// Stand-in for the Bugly crash-report SDK, whose server is not here: it records nothing and sends
// nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean isDebug) {
    }
}
