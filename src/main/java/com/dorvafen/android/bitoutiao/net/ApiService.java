/*
 * Declares the server endpoints as a Retrofit interface. Each method returns a Call of HttpResult
 * wrapping the payload type, which HttpUtil.doRequest enqueues and HttpCallBack unwraps by its
 * code. Every request passes through the interceptor in RetrofitHelper, which adds the device,
 * signature and Authorization headers, so methods without arguments still tell the server who is
 * asking.
 */
package com.dorvafen.android.bitoutiao.net;

import com.dorvafen.android.bitoutiao.model.BaseListResult;
import com.dorvafen.android.bitoutiao.model.BiBeiInfo;
import com.dorvafen.android.bitoutiao.model.BiBeiTab;
import com.dorvafen.android.bitoutiao.model.CoinChatData;
import com.dorvafen.android.bitoutiao.model.CoinData;
import com.dorvafen.android.bitoutiao.model.CoinDetailsData;
import com.dorvafen.android.bitoutiao.model.CollectionCoinUser;
import com.dorvafen.android.bitoutiao.model.Guide;
import com.dorvafen.android.bitoutiao.model.HeadLine;
import com.dorvafen.android.bitoutiao.model.HttpResult;
import com.dorvafen.android.bitoutiao.model.Investment;
import com.dorvafen.android.bitoutiao.model.User;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Used as the base URL unless the system property bitoutiao.api is set when the service is
     * first built; it ends with a slash so the relative paths below are appended to it rather than
     * replacing its last segment.
     */
    String BASE_URL = "http://api.example/";

    ///customeruser/v1/login
    //登录
    @GET("customeruser/v1/login")
    Call<HttpResult<String>> login(@Query("accountName") String accountName,
                                   @Query("loginPass") String pwd);

    ///customeruser/v1/selectCustomerUser
    //获取用户信息
    @GET("customeruser/v1/selectCustomerUser")
    Call<HttpResult<User>> getUser();

    ///customeruser/v1/sendMessage
    //获取验证码
    @GET("customeruser/v1/sendMessage")
    Call<HttpResult<Object>> sendMessage(@Query("sendType") String sendType);

    //customeruser/v1/sendRegMessage?mobile= 1&sendType= 1
    //注册时，获取验证码
    @GET("customeruser/v1/sendRegMessage")
    Call<HttpResult<Object>> sendRegisterCode(@Query("mobile") String mobile,
                                              @Query("sendType") String sendType);

    ///customeruser/v1/updatePass
    //更改密码
    @POST("customeruser/v1/updatePass")
    Call<HttpResult<Object>> changePwd(@Query("oldloginPass") String oldloginPass,
                                       @Query("newloginPass") String newloginPass,
                                       @Query("renewloginPass") String renewloginPass,
                                       @Query("sendCode") String sendCode);
    //新闻头条

    @GET("newflash/v1/selectNewsByPage")
    Call<HttpResult<BaseListResult<HeadLine>>> selectNewsByPage(
            @Query("content") String content,
                                     @Query("pageNum") int pageNum,
                                     @Query("pageSize") int pageSize);

    /**
     * Takes the show time as a long in the query and returns only an Integer count in the data
     * field.
     */
    @GET("newflash/v1/selectNewestByCount")
    Call<HttpResult<Integer>> selectNewestByCount(
            @Query("showtime") long showTime);

    /**
     * 币行情
     * 参数 from, to
     */
    @GET("coinmarketinfo/v1/coinMarketsInfo")
    Call<HttpResult<BaseListResult<CoinData>>> coinMarketsInfo(
            @Query("from") int from,
            @Query("to") int to,
            @Query("search") String search);

    /**
     * Has no parameters, so the user is known to the server only through the Authorization header
     * added by the interceptor.
     */
    @GET("coinmarketinfo/v1/coinMarketsInfoByUserId")
    Call<HttpResult<BaseListResult<CoinData>>> coinMarketsInfoByUserId();

    /**
     * The coin id travels as a String here, while updateCustomerCollectionByuserId takes it as an
     * int; both end up as text in the query string.
     */
    @GET("coinbasicinfo/v1/coinBasicInfo")
    Call<HttpResult<CoinDetailsData>> coinDetailsInfo(
            @Query("id") String id);

    /**
     * Returns the chart series as CoinChatData; coinId, from and to are passed as strings exactly
     * as given.
     */
    @GET("coinmarketinfo/v1/coinChart")
    Call<HttpResult<CoinChatData>> coinChart(
            @Query("coinId") String coinId,
            @Query("from") String from,
            @Query("to") String to);

    //参数 coinId: 币ID
    @POST("customercollection/v1/updateCustomerCollectionByuserId")
    Call<HttpResult<Object>> updateCustomerCollectionByuserId(@Query("coinId") int coinId);

    /**
     * Like coinMarketsInfoByUserId, this relies on the Authorization header to pick the user.
     */
    @GET("customercollection/v1/selectCustomerCollectionByuserId")
    Call<HttpResult<CollectionCoinUser>> selectCustomerCollectionByuserId();

    ///customeruser/uploadUserLogo
    //上传头像
    @Multipart
    @POST("customeruser/uploadUserLogo")
    Call<HttpResult<String>> uploadUserLogo(@Part List<MultipartBody.Part> parts);

    //更新用户信息
    @POST("customeruser/v1/updateLogo")
    Call<HttpResult<String>> updateLogo(@Query("logo") String logo);

    //更新用户信息
    @POST("customeruser/v1/updateNockNameOrSignature")
    Call<HttpResult<Object>> updateNockNameOrSignature(
            @Query("nickName") String nickName,
            @Query("signature") String signature);

    //投资理念
    @GET("investintroduction/v1/selectAllInvestIntroductionByisshowuseApp")
    Call<HttpResult<List<Investment>>> investment();

    //加入社区
    @GET("customerguide/v1/selectAllInvestIntroductionByisshow")
    Call<HttpResult<List<Guide>>>  jionCommunity();

    //生成图片
    @GET("newflash/v1/createImage")
    Call<HttpResult<String>>  createImage(@Query("id") String id);

    //注册
    @POST("customeruser/v1/insertCustomerUser")
    Call<HttpResult<Object>> register(@Query("mobile") String mobile,
                                      @Query("loginPass") String loginPass,
                                      @Query("reloginPass") String reloginPass,
                                      @Query("sendCode") String sendCode);

    //重置密码
    @POST("customeruser/v1/resetPass")
    Call<HttpResult<Object>> resetPass(@Query("mobile") String mobile,
                                      @Query("newloginPass") String newloginPass,
                                      @Query("renewloginPass") String renewloginPass,
                                      @Query("sendCode") String sendCode);


    /**
     * The tab list is wrapped in BaseListResult, while the cards for one tab below come back as a
     * plain List.
     */
    @GET("systype/v1/selectAll")
    Call<HttpResult<BaseListResult<BiBeiTab>>> selectAllType();

    /**
     * typeId selects which tab's cards are returned.
     */
    @GET("syscard/v1/selectCardsByType")
    Call<HttpResult<List<BiBeiInfo>>> selectCardsByType(@Query("typeId") int typeId);
}
