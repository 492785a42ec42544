/*
 * Starts a call only when the device reports a network connection; otherwise it reports code 10000
 * directly to onError, and neither onStart nor enqueue runs.
 */
package com.dorvafen.android.bitoutiao.net;

import com.dorvafen.android.bitoutiao.App;
import com.dorvafen.android.bitoutiao.utils.NetworkUtils;

import retrofit2.Call;

public class HttpUtil {

    public static void doRequest(Call call, HttpCallBack httpCallBack) {
        if (!NetworkUtils.isNetworkConnected(App.context)) {
            httpCallBack.onError(10000, "网络未连接，请检查网络连接", true);
        } else {
            httpCallBack.onStart();
            call.enqueue(httpCallBack);
        }
    }

}
