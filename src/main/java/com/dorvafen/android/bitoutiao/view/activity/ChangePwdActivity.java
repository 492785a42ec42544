/*
 * Screen for changing the account password: the user fills in the old password, a verification
 * code and the new password twice, then submits. Four text watchers re-run checkCanSubmit on every
 * edit, so the submit control is enabled only while all four fields hold text. onViewClicked
 * handles both clickable views: the code button calls getCode, and the submit control checks the
 * inputs in a fixed order and then calls change. Each request has its own in-flight flag and its
 * own progress bar. A successful change calls SP.setToken with an empty string, opens
 * LoginActivity and finishes this screen.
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
import com.dorvafen.android.bitoutiao.contant.MyType;
import com.dorvafen.android.bitoutiao.model.HttpResult;
import com.dorvafen.android.bitoutiao.net.HttpCallBack;
import com.dorvafen.android.bitoutiao.net.HttpUtil;
import com.dorvafen.android.bitoutiao.utils.CountDownTimerUtils;
import com.dorvafen.android.bitoutiao.utils.SP;
import com.dorvafen.android.bitoutiao.utils.T;
import com.dorvafen.android.bitoutiao.utils.ValidateUtils;
import com.dorvafen.android.bitoutiao.view.base.BaseActivity;

import retrofit2.Call;

public class ChangePwdActivity extends BaseActivity {

    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.etOldPwd)
    EditText etOldPwd;
    @BindView(R.id.etPwd)
    EditText etPwd;
    @BindView(R.id.etPwdConfirm)
    EditText etPwdConfirm;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;
    @BindView(R.id.progressBarCode)
    ProgressBar progressBarCode;


    /**
     * True while a change request is pending. The request's onStart callback sets it and both
     * onSuccess and onError clear it, so a second tap in between is ignored.
     */
    private boolean isRequestChange = false;
    /**
     * Same guard for the verification-code request; it is set in getCode's onStart and cleared in
     * both outcome callbacks.
     */
    private boolean isRequestCode = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void initViewAndData() {
        showTitle(R.string.change_pwd);
        // The text view acts as the submit control. Its label is cleared while the spinner shows
        // and restored to R.string.commit when a request ends.
        text.setText(R.string.commit);

        //设置对输入框监听
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkCanSubmit();
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        etOldPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkCanSubmit();
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkCanSubmit();
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
        etPwdConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkCanSubmit();
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }
        /**
         * 判断按钮是否能够点击
         */
    private void checkCanSubmit() {
        // Only emptiness is tested here, and format and match checks wait for the click. For
        // example, three filled fields and an empty confirm field keep the control disabled.
        String code = etCode.getText().toString();
        String oldpwd = etOldPwd.getText().toString();
        String pwd = etPwd.getText().toString();
        String pwdConfirm = etPwdConfirm.getText().toString();
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(oldpwd) ||
                TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdConfirm)) {
            text.setEnabled(false);
        } else {
            text.setEnabled(true);
        }
    }

    @OnClick({R.id.tvGetCode, R.id.text})
    public void onViewClicked(View view) {
        // All four fields are read up front, although the code button uses only oldPwd.
        String code = etCode.getText().toString();
        String oldPwd = etOldPwd.getText().toString();
        String pwd = etPwd.getText().toString();
        String pwdConfirm = etPwdConfirm.getText().toString();
        switch (view.getId()) {
            case R.id.tvGetCode:
                // A code can be requested only after the old password is entered, and taps are
                // dropped while a send is pending.
                if (TextUtils.isEmpty(oldPwd)) {
                    T.show("请输入原密码");
                    return;
                }
                if (!isRequestCode){
                    getCode();
                }
                break;
            case R.id.text:
                // Checks stop at the first failure, so only one message shows. For example, if
                // payPwdReg rejects the new password, the confirm field is never examined, even
                // when it is empty.
                if (TextUtils.isEmpty(code)) {
                    T.show("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(oldPwd)) {
                    T.show("请输入原密码");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    T.show("请输入密码");
                    return;
                }
                if (!ValidateUtils.payPwdReg(pwd)) {
                    T.show("密码必须是6-18位数字或字母");
                    return;
                }
                if (TextUtils.isEmpty(pwdConfirm)) {
                    T.show("请确认密码");
                    return;
                }
                // This comparison is exact and case-sensitive.
                if (!pwd.equals(pwdConfirm)) {
                    T.show("两次密码不一致");
                    return;
                }
                if (!isRequestChange){
                    change(oldPwd, pwd, pwdConfirm, code);
                    // The label is cleared and the spinner shown right away, repeating what
                    // onStart does, so the user gets feedback before the callback runs.
                    text.setText("");
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void change(String oldPwd, String pwd, String pwdConfirm, String code) {
        // pwdConfirm is sent to the server as well, even though it was already matched locally.
        Call<HttpResult<Object>> httpResultCall = apiService.changePwd(oldPwd, pwd, pwdConfirm, code);
        HttpUtil.doRequest(httpResultCall, new HttpCallBack(this) {
            @Override
            protected void onStart() {
                text.setText("");
                progressBar.setVisibility(View.VISIBLE);
                isRequestChange = true;
            }

            @Override
            protected void onSuccess(String msg, Object data) {
                T.show("修改成功");
                text.setText(R.string.commit);
                progressBar.setVisibility(View.GONE);
                isRequestChange = false;
                // setToken is called with an empty string before LoginActivity starts. finish
                // removes this screen so that Back does not return to it.
                SP.setToken(ChangePwdActivity.this, "");
                Intent intent = new Intent(ChangePwdActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            protected void onError(int code, String msg, boolean showMsg) {
                // The base onError runs first, and then the label, spinner and flag are reset so
                // the user can submit again.
                super.onError(code, msg, showMsg);
                text.setText(R.string.commit);
                isRequestChange = false;
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取密码变更的验证码
     */
    private void getCode() {
        // MyType.CHANGEPWD selects the message type for this screen's verification code.
        Call<HttpResult<Object>> httpResultCall = apiService.sendMessage(MyType.CHANGEPWD);
        HttpUtil.doRequest(httpResultCall, new HttpCallBack(this) {
            @Override
            protected void onStart() {
                progressBarCode.setVisibility(View.VISIBLE);
                tvGetCode.setText("");
                isRequestCode = true;
            }

            @Override
            protected void onSuccess(String msg, Object data) {
                progressBarCode.setVisibility(View.GONE);
                tvGetCode.setText(R.string.get_verification_code);
                T.show("发送验证码成功");
                // A new CountDownTimerUtils runs on tvGetCode over MyType.CODETIME with a 1000 ms
                // interval. The in-flight flag is cleared only after the timer has started.
                CountDownTimerUtils  countDownTimerUtils = new CountDownTimerUtils(tvGetCode, MyType.CODETIME, 1000L);
                countDownTimerUtils.start();
                isRequestCode =false;
            }

            @Override
            protected void onError(int code, String msg, boolean showMsg) {
                // On failure the spinner hides and the label returns without a countdown, so
                // another code can be requested at once.
                super.onError(code, msg, showMsg);
                progressBarCode.setVisibility(View.GONE);
                tvGetCode.setText(R.string.get_verification_code);
                isRequestCode =false;
            }
        });
    }
}
