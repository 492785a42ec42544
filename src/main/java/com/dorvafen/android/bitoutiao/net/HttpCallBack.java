/*
 * Turns each Retrofit result into one of two calls for a subclass: onSuccess with the unwrapped
 * data, or onError with a code and a message that is shown as a toast unless it is empty. An HTTP
 * 2xx response is judged again by the business code inside HttpResult, while other HTTP codes and
 * transport failures are mapped to fixed codes and messages.
 */
package com.dorvafen.android.bitoutiao.net;

import android.content.Context;
import android.text.TextUtils;

import com.dorvafen.android.bitoutiao.model.HttpResult;
import com.dorvafen.android.bitoutiao.utils.L;
import com.dorvafen.android.bitoutiao.utils.SP;
import com.dorvafen.android.bitoutiao.utils.T;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求回调
 */
public abstract class HttpCallBack<E> implements Callback<HttpResult<E>> {
    public Context context;

    public HttpCallBack(Context context) {
        this.context = context;
    }

    /**
     * Hook that HttpUtil.doRequest calls just before enqueueing the call; it does nothing unless
     * overridden.
     */
    protected void onStart() {

    }

    @Override
    public void onResponse(Call<HttpResult<E>> call, Response<HttpResult<E>> response) {
        // isSuccessful means an HTTP status of 200 to 299; only then is the body read and its own
        // code examined.
        if (response.isSuccessful()) {
            String isLogin = response.headers().get("isLogin");
            L.e("isLogin:" + isLogin);

            HttpResult<E> result = response.body();
            int code = result.getCode();
            L.e("code:" + code);
            String msg = result.getMsg();

            switch (code) {
                // A business code of 0 is the success case and hands the message and data to
                // onSuccess.
                case 0:

                    E data = result.getData();
                    onSuccess(msg, data);
                    break;
                // A 401 in the body reports an empty message, so the default onError shows no
                // toast, and then the stored token is cleared so the next request sends no old
                // token.
                case 401:
                    onError(code, "", true);
                    SP.clearData(new String[]{"token"});

                    break;
                default:
                    onError(code, msg, true);
                    break;
            }
        } else {
            int responseCode = response.code();
            L.e("responseCode:" + responseCode);

            switch (responseCode) {
                case 401:
                    onError(401, "", true);
                    SP.clearData(new String[]{"token"});
                    break;
                case 404:
                    L.e("404错误，请求的地址不正确");
                    onError(404, "服务器维护中...", true);
                    break;
                // An HTTP 500 is reported to onError as code 502, the same as a real 502, so
                // subclasses cannot tell the two apart.
                case 500:
                    L.e("服务器内部错误");
                    onError(502, "服务器维护中...", true);
                    break;
                case 502:
                    onError(502, "服务器维护中...", true);
                    break;
                default:
                    onError(responseCode, "网络错误", true);
                    break;
            }
        }
    }

    /**
     * Called only for business code 0; data may be null if the response has no data field.
     */
    protected abstract void onSuccess(String msg, E data);

    /**
     * @param showMsg 调用toast显示
     */
    protected void onError(int code, String msg, boolean showMsg) {
        // A toast appears only when showMsg is true and msg is non-empty; for example, both 401
        // paths pass "" and stay silent.
        if (showMsg && !TextUtils.isEmpty(msg)) {
            T.show(msg);
        }
    }

    @Override
    public void onFailure(Call<HttpResult<E>> call, Throwable t) {
        // Transport failures all use code 10000, the same code HttpUtil uses when there is no
        // network.
        if (t instanceof SocketTimeoutException) {
            onError(10000, "连接超时", true);
        } else if (t instanceof ConnectException) {
            onError(10000, "连接失败", true);
        } else {
            L.e(t.getClass().getSimpleName());
            L.e( t.getMessage());
            // A failure whose message is "Canceled" or "Socket closed" returns without calling
            // onError, so cancelled or closed calls reach the subclass through neither callback.
            if ("Canceled".equals(t.getMessage())){
                return;
            }else if ("Socket closed".equals(t.getMessage())){
               return;
            }else {
                onError(10000, "网络错误", true);
            }
        }
    }
}
