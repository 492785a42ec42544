/*
 * Provides a shared shell for activities: it shows the base layout with a title bar, places the
 * subclass layout inside its frame container, binds views, and then hands off to the subclass for
 * setup. Subclasses supply getLayoutId and initViewAndData, which onCreate calls in that order
 * after the ApiService is ready. The activity registers itself with the App on create and removes
 * itself on destroy. It joins the default EventBus in onStart only when canReceiveEvent returns
 * true, and leaves it on destroy. isLoginOrToLogin lets subclasses gate actions on a stored token.
 */
package com.dorvafen.android.bitoutiao.view.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.socialize.UMShareAPI;
import com.dorvafen.android.bitoutiao.App;
import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.contant.MyType;
import com.dorvafen.android.bitoutiao.net.ApiService;
import com.dorvafen.android.bitoutiao.net.RetrofitHelper;
import com.dorvafen.android.bitoutiao.utils.SP;
import com.dorvafen.android.bitoutiao.utils.T;
import com.dorvafen.android.bitoutiao.view.activity.LoginActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends FragmentActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.rlTitle)
    RelativeLayout rlTitle;
    @BindView(R.id.title)
    TextView titleview;
    /**
     * Holds the subclass layout; it is looked up directly because it is needed before
     * ButterKnife.bind runs.
     */
    FrameLayout frameLayoutContainer;
    protected ApiService apiService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        frameLayoutContainer = this.findViewById(R.id.frameLayoutContainer);
        // A non-positive layout id leaves only the base shell, with an empty container.
        if (getLayoutId() > 0) {
            LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(getLayoutId(),null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            contentView.setLayoutParams(layoutParams);
            if (contentView != null) {
                frameLayoutContainer.addView(contentView);
            }
        }
        App.getInstance().addActivity(this);
        apiService = RetrofitHelper.getDefault();
        // Binding comes after the subclass layout is added, so @BindView fields from both the
        // shell and the subclass layout resolve; initViewAndData runs last so it can use bound
        // views and apiService.
        ButterKnife.bind(this);
        initViewAndData();
    }

    public abstract int getLayoutId();

    public abstract void initViewAndData();

    /**
     * Makes the title bar visible, and it stays visible until hideTitle; the int overload below
     * takes a string resource id.
     */
    public void showTitle(String title){
        rlTitle.setVisibility(View.VISIBLE);
        titleview.setText(title);
    }
    public void showTitle(int title){
        rlTitle.setVisibility(View.VISIBLE);
        titleview.setText(title);
    }
    public void hideTitle(){
        rlTitle.setVisibility(View.GONE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MyType.REQUESTPERMISSIONS){

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so share or login flows started from this activity
        // receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getInstance().removeActivity(this);
        // Registration made in onStart is undone only here, so a receiving activity stays
        // registered while it is stopped.
        unRegistEventBus();
    }
    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }
    protected void registEventBus(){
        // The guard matters because onStart runs again on each return to the foreground, and
        // EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    protected void unRegistEventBus(){
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (canReceiveEvent()){
            registEventBus();
        }
    }
    /**
     * 是否可以接收事件，默认不接收按需接收
     */
    protected boolean canReceiveEvent() {
        // Subclasses return true to subscribe; the value is checked on every onStart.
        return false;
    }

    /**
     * 判断是否已登录，如未登录跳转登录
     */
    public boolean isLoginOrToLogin(){
        // Returns true with a non-empty stored token; otherwise it shows a toast, starts
        // LoginActivity and returns false, so callers should stop their action on false.
        boolean isLogin = true;
        String token = SP.getToken(this);
        if (TextUtils.isEmpty(token)){
            T.show("请先登录");
            isLogin = false;
            Intent intent = new Intent(this,LoginActivity.class);
            startActivity(intent);
        }
        return isLogin;
    }
}
