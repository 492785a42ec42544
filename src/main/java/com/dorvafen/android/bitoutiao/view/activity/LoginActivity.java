/*
 * Logs in with a phone number and password, stores the returned token and closes. Two text
 * watchers enable the login view only while both fields are non-empty. onViewClicked validates the
 * password and calls login, or opens RegisterActivity or FindPwdActivity. isRequest is set in
 * onStart and cleared in onSuccess or onError, so taps during a login are ignored. canReceiveEvent
 * opts this screen into events, and onLoginData fills the fields from a LoginDataEvent, such as
 * the one FindPwdActivity posts after a reset.
 */
package com.dorvafen.android.bitoutiao.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.model.HttpResult;
import com.dorvafen.android.bitoutiao.model.LoginDataEvent;
import com.dorvafen.android.bitoutiao.model.User;
import com.dorvafen.android.bitoutiao.net.HttpCallBack;
import com.dorvafen.android.bitoutiao.net.HttpUtil;
import com.dorvafen.android.bitoutiao.utils.SP;
import com.dorvafen.android.bitoutiao.utils.T;
import com.dorvafen.android.bitoutiao.utils.ValidateUtils;
import com.dorvafen.android.bitoutiao.view.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etPwd)
    EditText etPwd;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Holds the Call for the latest login attempt; each attempt replaces it.
     */
    private Call<HttpResult<String>> login;
    private Call<HttpResult<User>> getuser;
    /**
     * True from login's onStart until its onSuccess or onError; blocks repeat login taps in
     * between.
     */
    private boolean isRequest = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViewAndData() {
        showTitle(R.string.login);// 标题
        text.setText(R.string.login);// 底部文字
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkCanLogin();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkCanLogin();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 判断输入框文字
     */
    private void checkCanLogin() {
        String phone = etPhone.getText().toString();
        String pwd = etPwd.getText().toString();
        // Only emptiness is checked; the password format check waits until the login tap.
        if (
                !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
            text.setEnabled(true);
        } else {
            text.setEnabled(false);
        }
    }

    @OnClick({R.id.text, R.id.tvRegisterAccount, R.id.tvForgetPwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text:// 登录
                String phone = etPhone.getText().toString();
                String pwd = etPwd.getText().toString();
                // The phone is not validated here; checkCanLogin disables the button while either
                // field is empty, and only the password format is checked.
                if (!ValidateUtils.payPwdReg(pwd)) {
                    T.show("密码必须是6-18位数字或字母");
                } else {
                    if (!isRequest) {
                        login(phone, pwd);
                    }
                }
                break;
            case R.id.tvRegisterAccount:// 注册账号
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tvForgetPwd:// 忘记密码
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
            default:
                break;
        }
    }

    private void login(String phone, String pwd) {
        login = apiService.login(phone, pwd);
        getuser = apiService.getUser();
        HttpUtil.doRequest(login, new HttpCallBack<String>(this) {
            @Override
            protected void onStart() {
                progressBar.setVisibility(View.VISIBLE);
                // The label is blanked while the spinner shows; success does not restore it
                // because finish follows right away.
                text.setText("");
                isRequest = true;
            }

            @Override
            protected void onSuccess(String msg, String data) {
                // The response data is the token string, stored through SP before the screen
                // closes.
                SP.setToken(LoginActivity.this, data);
                isRequest = false;
                progressBar.setVisibility(View.GONE);
                finish();
            }

            @Override
            protected void onError(int code, String msg, boolean showMsg) {
                super.onError(code, msg, showMsg);
                isRequest = false;
                // Restores the label and clears isRequest so the user can try again after the base
                // error handling.
                text.setText(R.string.login);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected boolean canReceiveEvent() {
        return true;
    }

    @Subscribe
    public void onLoginData(LoginDataEvent loginData) {
        // Each field is overwritten only when the event carries a non-empty value. setText fires
        // the text watchers, so checkCanLogin re-enables the button once both fields are filled.
        if (!TextUtils.isEmpty(loginData.getPhone())) {
            etPhone.setText(loginData.getPhone());
            // Moves the cursor to the end of the filled-in phone number.
            etPhone.setSelection(loginData.getPhone().length());
        }
        if (!TextUtils.isEmpty(loginData.getPwd())) {
            etPwd.setText(loginData.getPwd());
        }
    }
}
