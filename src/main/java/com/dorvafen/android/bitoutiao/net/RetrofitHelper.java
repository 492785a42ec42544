/*
 * Builds the single ApiService shared by the app and adds the same headers to every request.
 * Device values are read once into static fields, and getDefault rewrites Chinese characters in
 * the brand and model as pinyin before building the service on first use. The interceptor signs
 * each request, logs it with password parameters and the Authorization header masked, and logs the
 * response without consuming it.
 */
package com.dorvafen.android.bitoutiao.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.dorvafen.android.bitoutiao.App;
import com.dorvafen.android.bitoutiao.utils.DeviceUtils;
import com.dorvafen.android.bitoutiao.utils.L;
import com.dorvafen.android.bitoutiao.utils.MD5;
import com.dorvafen.android.bitoutiao.utils.SP;
import com.dorvafen.android.bitoutiao.utils.ValidateUtils;
import com.dorvafen.android.bitoutiao.utils.VersionUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import net.sourceforge.pinyin4j.PinyinHelper;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    /**
     * 30,000 milliseconds, used for the connect, read and write timeouts alike.
     */
    public static final int DEFAULT_TIMEOUT = 1000 * 30;
    /**
     * Created on the first getDefault call and returned unchanged afterwards, so timeouts,
     * interceptor and base URL are fixed at that moment.
     */
    public static ApiService SERVICE;
    public static String channel = "bitoutiao";
    /**
     * These static fields are filled once when the class loads, so device values stay fixed for
     * the life of the process; "" + turns the int sizes into header strings.
     */
    public static String deviceHeight = "" + DeviceUtils.deviceHeight();
    public static String deviceWidth = "" + DeviceUtils.deviceWidth();
    public static String deviceId = DeviceUtils.getDeviceId();
    public static String phoneBrand = DeviceUtils.getPhoneBrand();
    public static String phoneModel = DeviceUtils.getPhoneModel();
    public static String buildVersion = android.os.Build.VERSION.RELEASE;
    public static String appVersionCode = VersionUtils.getVersionCode(App.context);

    public static ApiService getDefault() {

        // OkHttp rejects header values containing characters outside printable ASCII, so each
        // Chinese character is replaced by its first pinyin reading; with pinyin4j's default
        // format a character read "hua" in the second tone followed by "X" becomes "hua2X".
        if (ValidateUtils.isContainHanzi(phoneBrand)) {
            char[] chars = phoneBrand.toCharArray();

            String temp = "";

            for (char cha : chars) {
                if (ValidateUtils.isHanzi(cha + "")) {
                    //取全拼
                    String[] strings = PinyinHelper.toHanyuPinyinStringArray(cha);
                    temp += strings[0];
                } else {
                    temp += cha;
                }
            }

            // The result is written back to the static field, so on later calls no Chinese
            // characters remain and both loops leave the values unchanged.
            phoneBrand = temp;
        }

        if (ValidateUtils.isContainHanzi(phoneModel)) {
            char[] chars = phoneModel.toCharArray();

            String temp = "";

            for (char cha : chars) {
                if (ValidateUtils.isHanzi(cha + "")) {
                    //取全拼
                    String[] strings = PinyinHelper.toHanyuPinyinStringArray(cha);
                    temp += strings[0];
                } else {
                    temp += cha;
                }
            }

            phoneModel = temp;
        }

        // The client and service are built only when no service exists yet.
        if (SERVICE == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);

            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // One clock reading serves both as the timestamp header and as the start of
                    // the elapsed time logged after the response.
                    long startTime = System.currentTimeMillis();
                    String timestamp = String.valueOf(startTime);

                    Request request = chain.request();
                    // 获取请求方法
                    String method = request.method();
                    // For POST requests the body is copied into a buffer only to log it, using the
                    // charset from its content type or, if that names none, the platform default.
                    if ("POST".equals(method)) {
                        RequestBody requestBody = request.body();
                        Buffer buffer = new Buffer();
                        requestBody.writeTo(buffer);
                        Charset charset = Charset.forName("UTF-8");
                        MediaType contentType = requestBody.contentType();
                        if (contentType != null) {
                            charset = contentType.charset(Charset.defaultCharset());
                        }
                        String paramsStr = buffer.readString(charset);
                        L.e("POST_PARAM:" + paramsStr);
                    }

                    // header() replaces any existing value of the same name. The token is read
                    // from storage on every request, so a token cleared after a 401 is gone from
                    // the next request.
                    Request signedRequest = request.newBuilder()
                            //应用版本号
                            .header("appVersion", appVersionCode)
                            //用户使用平台
                            .header("from", "Android")
                            //高度
                            .header("deviceHeight", deviceHeight)
                            //宽度
                            .header("deviceWidth", deviceWidth)
                            //设备标识
                            .header("deviceId", deviceId)
                            //手机品牌名称
                            .header("phoneBrand", phoneBrand)
                            //手机型号名称
                            .header("phoneModel", phoneModel)
                            .header("buildVersion", buildVersion)
                            .header("Content-Type", "application/json")
                            //签名MD5(deviceId+[timestamp])
                            .header("timestamp", timestamp)
                            .header("sign", generateSign(deviceId, timestamp))
                            .header("channel", channel)
                            .header("Authorization", SP.getToken(App.context))
                            .build();

                    // 日志中不输出密码与登录令牌
                    HttpUrl.Builder masked = request.url().newBuilder();
                    // Each query parameter whose name ends in "Pass" is masked in the logged URL
                    // only; for login, loginPass is logged as *** while accountName stays visible.
                    for (String name : request.url().queryParameterNames()) {
                        if (name.endsWith("Pass")) {
                            masked.setQueryParameter(name, "***");
                        }
                    }
                    HttpUrl loggedUrl = masked.build();
                    // The logged headers drop Authorization, while the request actually sent keeps
                    // it.
                    L.e(String.format("请求方式：%s\t\n\n请求地址：%s\t\n\n请求头：\t\n%s\t\n请求体：%s", request.method(), loggedUrl,
                            signedRequest.headers().newBuilder().removeAll("Authorization").build(), request.body()));

                    // The signed request carries the original URL, not the masked one used for
                    // logging.
                    Response response = chain.proceed(signedRequest);
                    long endTime = System.currentTimeMillis();
                    // peekBody copies up to 1,048,576 bytes without consuming the response, so
                    // Retrofit can still parse it. If any parameter was masked, the two URLs
                    // differ and the response body is logged only as ***.
                    ResponseBody body = response.peekBody(1024 * 1024);
                    L.e("请求响应：");
                    // 带密码的请求（如登录）的响应里可能有登录令牌
                    Logger.e(loggedUrl.equals(request.url()) ? body.string() : "***");
                    L.e("耗时：" + (endTime - startTime) + "毫秒");
                    return response;
                }
            });
            // Date fields in responses are parsed with the pattern yyyy-MM-dd HH:mm:ss.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            // The base URL is read from the system property bitoutiao.api, falling back to
            // ApiService.BASE_URL, and only when the service is first built.
            SERVICE = new Retrofit.Builder()
                    .client(clientBuilder.build())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    // bitoutiao.api points the app at another server, such as the stand-in in stubs/
                    .baseUrl(System.getProperty("bitoutiao.api", ApiService.BASE_URL))
                    .build()
                    .create(ApiService.class);
        }
        return SERVICE;
    }

    /**
     * Returns the MD5 of deviceId followed directly by timestamp, for example deviceId "abc" and
     * timestamp "1000" give the MD5 of "abc1000". The same timestamp is sent in its own header, so
     * the pair can be checked by recomputing the sign.
     */
    public static String generateSign(String deviceId, String timestamp) {
        return MD5.getMd5Value(deviceId + timestamp);
    }
}
