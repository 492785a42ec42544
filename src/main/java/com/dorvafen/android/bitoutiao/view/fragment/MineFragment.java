/*
 * Shows the signed-in user's profile header and a menu of rows that open other screens. Each time
 * the fragment resumes, it does one of two things. If the user is logged in, it fetches the user
 * through apiService.getUser and fills in the avatar, nickname and signature. If not, it shows the
 * not-logged-in label and the default avatar. The fetched User is kept in a field so the profile
 * row can pass it to the edit screen. ChangeDataEvent posts refresh single header fields without a
 * new request.
 */
package com.dorvafen.android.bitoutiao.view.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvafen.android.bitoutiao.App;
import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.model.ChangeDataEvent;
import com.dorvafen.android.bitoutiao.model.HttpResult;
import com.dorvafen.android.bitoutiao.model.User;
import com.dorvafen.android.bitoutiao.net.HttpCallBack;
import com.dorvafen.android.bitoutiao.net.HttpUtil;
import com.dorvafen.android.bitoutiao.utils.DCImageLoader;
import com.dorvafen.android.bitoutiao.view.activity.AboutActivity;
import com.dorvafen.android.bitoutiao.view.activity.ChangeMineDataActivity;
import com.dorvafen.android.bitoutiao.view.activity.InvestmentActivity;
import com.dorvafen.android.bitoutiao.view.activity.JoinCommunityActivity;
import com.dorvafen.android.bitoutiao.view.activity.SettingActivity;
import com.dorvafen.android.bitoutiao.view.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MineFragment extends BaseFragment {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rlsearch)
    RelativeLayout rlsearch;
    @BindView(R.id.rlHeadData)
    RelativeLayout rlHeadData;
    @BindView(R.id.rlInvestment)
    RelativeLayout rlInvestment;
    @BindView(R.id.rlSetting)
    RelativeLayout rlSetting;
    @BindView(R.id.rlAbout)
    RelativeLayout rlAbout;
    @BindView(R.id.rlJionCommunity)
    RelativeLayout rlJionCommunity;

    @BindView(R.id.tvNotLogin)
    TextView tvNotLogin;
    @BindView(R.id.tvNick)
    TextView tvNick;
    @BindView(R.id.tvAutograph)
    TextView tvAutograph;
    @BindView(R.id.ivHeadimg)
    ImageView ivHeadimg;
    /**
     * Holds the last User returned by getData; it stays null until the first successful fetch.
     */
    private User user;
    /**
     * Keeps the most recent getUser call, replaced on every fetch.
     */
    private Call<HttpResult<User>> getuser;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mime;
    }

    @Override
    public void initDataAndView() {
        // Hides the search bar of the shared title layout and shows a plain title in its place.
        rlsearch.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        title.setText("我的");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (App.instance.isLogin()) {
            getData();
        } else {
            tvNotLogin.setVisibility(View.VISIBLE);
            tvNick.setVisibility(View.GONE);
            tvAutograph.setVisibility(View.GONE);
            // Uses an empty URL together with the default avatar resource for the logged-out
            // header.
            DCImageLoader.loadRound(getActivity(), "", ivHeadimg, R.mipmap.default_headimg, App.instance.datetime);
        }
    }

    /**
     * Requests the current user and, on success, switches the header from the logged-out layout to
     * nickname and signature. Failures go to HttpCallBack's own handling, since onError is not
     * overridden here.
     */
    private void getData() {
        getuser = apiService.getUser();
        HttpUtil.doRequest(getuser, new HttpCallBack<User>(getActivity()) {
            @Override
            protected void onSuccess(String msg, User data) {
                user = data;
                tvNotLogin.setVisibility(View.GONE);
                tvNick.setVisibility(View.VISIBLE);
                tvAutograph.setVisibility(View.VISIBLE);
                DCImageLoader.loadRound(MineFragment.this.getContext(), data.getLogo(), ivHeadimg, R.mipmap.default_headimg, App.instance.datetime);
                // An empty nickname or signature shows a fixed prompt string instead, asking the
                // user to fill the field in.
                tvNick.setText(TextUtils.isEmpty(data.getNickname()) ? "编辑昵称" : data.getNickname());
                tvAutograph.setText(TextUtils.isEmpty(data.getSignature()) ? "编辑个性签名" : data.getSignature());
            }
        });
    }

    @OnClick({R.id.rlHeadData, R.id.rlInvestment, R.id.rlSetting, R.id.rlAbout, R.id.rlJionCommunity})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rlHeadData:
                if (!isLoginOrToLogin()) {
                    return;
                }
                // Passes the cached user, which is still null if no fetch has succeeded yet.
                intent.putExtra("user",user);
                intent.setClass(getContext(), ChangeMineDataActivity.class);
                break;
            case R.id.rlInvestment:
                intent.setClass(getContext(), InvestmentActivity.class);
                break;
            case R.id.rlSetting:
                if (!isLoginOrToLogin()) {
                    return;
                }
                intent.setClass(getContext(), SettingActivity.class);
                break;
            case R.id.rlAbout:
                intent.setClass(getContext(), AboutActivity.class);
                break;
            case R.id.rlJionCommunity:
                intent.setClass(getContext(), JoinCommunityActivity.class);
                break;
        }
        startActivity(intent);
    }

    @Override
    protected boolean canReceiveEvent() {
        return true;
    }

    @Subscribe
    public void onChangeData(ChangeDataEvent changeDataEvent){
        if (changeDataEvent.isLogin()) return;
        if (!TextUtils.isEmpty(changeDataEvent.getHeadimg())) {
            DCImageLoader.loadRound(getContext(), changeDataEvent.getHeadimg(), ivHeadimg, R.mipmap.default_headimg, App.instance.datetime);
        }
        if (!TextUtils.isEmpty(changeDataEvent.getNick())) {
            tvNick.setText(changeDataEvent.getNick());
        }
        if (!TextUtils.isEmpty(changeDataEvent.getSign())) {
            tvAutograph.setText(changeDataEvent.getSign());
        }
    }
}
