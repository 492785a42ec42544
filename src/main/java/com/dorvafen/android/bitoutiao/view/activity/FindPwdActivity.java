/*
 * Resets a password by phone in two steps: the user requests a verification code, then submits the
 * phone, code and new password twice. Four text watchers keep the submit view enabled only while
 * all four fields are non-empty. onViewClicked validates the input and hands off to getCode or
 * resetPwd. Each of these sets a busy flag in onStart and clears it in onSuccess or onError, so
 * taps during a running request are ignored. After a successful reset, the phone and password are
 * posted as a LoginDataEvent before the screen closes, so a subscriber such as LoginActivity can
 * fill them in.
 */
package com.dorvafen.android.bitoutiao.view.activity;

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
import com.dorvafen.android.bitoutiao.model.LoginDataEvent;
import com.dorvafen.android.bitoutiao.net.HttpCallBack;
import com.dorvafen.android.bitoutiao.net.HttpUtil;
import com.dorvafen.android.bitoutiao.utils.CountDownTimerUtils;
import com.dorvafen.android.bitoutiao.utils.T;
import com.dorvafen.android.bitoutiao.utils.ValidateUtils;
import com.dorvafen.android.bitoutiao.view.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class FindPwdActivity extends BaseActivity {
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;
    @BindView(R.id.progressBarCode)
    ProgressBar progressBarCode;
    @BindView(R.id.etPwd)
    EditText etPwd;
    @BindView(R.id.etPwdConfirm)
    EditText etPwdConfirm;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * True from getCode's onStart until its onSuccess or onError; while set, taps on tvGetCode do
     * nothing.
     */
    private boolean isRequestCode = false;
    /**
     * True from resetPwd's onStart until its onSuccess or onError; while set, submit taps do
     * nothing.
     */
    private boolean isRequestFind = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_pwd;
    }

    @Override
    public void initViewAndData() {
        showTitle(R.string.find_pwd);// 标题
        text.setText(R.string.commit);// 底部文字
        // onTextChanged runs after the text has been updated, so checkCanSubmit reads the new
        // value on every keystroke in any of the four fields.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkCanSubmit();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkCanSubmit();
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
                checkCanSubmit();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etPwdConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkCanSubmit();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 判断输入框文字
     */
    private void checkCanSubmit() {
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        String pwd = etPwd.getText().toString();
        String pwdConfirm = etPwdConfirm.getText().toString();
        // Only emptiness is checked here; format and match checks wait for submit. For example,
        // password "a" and confirm "b" enable the button, but submit then rejects them.
        if (
                !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwdConfirm)) {
            text.setEnabled(true);
        } else {
            text.setEnabled(false);
        }
    }

    /**
     * tvGetCode requests the code and text submits the reset; all four fields are read for both ids
     * even though the code branch uses only phone.
     */
    @OnClick({R.id.text,R.id.tvGetCode})
    public void onViewClicked(View view) {
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        String pwd = etPwd.getText().toString();
        String pwdConfirm = etPwdConfirm.getText().toString();
        switch (view.getId()) {
            case R.id.tvGetCode:// 获取验证码
                // A code request needs only a non-empty phone; no format check is made on it here.
                if (TextUtils.isEmpty(phone)) {
                    T.show("请输入手机号");
                } else {
                    if (!isRequestCode) {
                        getCode(phone);
                    }
                }
                break;
            case R.id.text:// 提交
                // The checks run in order and only the first failure shows its toast. For example,
                // with a valid password and a different confirmation, only "两次密码不一致" appears.
                if (TextUtils.isEmpty(phone)) {
                    T.show("请输入手机号");
                } else if (TextUtils.isEmpty(code)) {
                    T.show("请输入验证码");
                } else if (TextUtils.isEmpty(pwd)) {
                    T.show("请输入密码");
                } else if (!ValidateUtils.payPwdReg(pwd)) {
                    T.show("密码必须是6-18位数字或字母");
                } else if (TextUtils.isEmpty(pwdConfirm)) {
                    T.show("请确认密码");
                } else if (!pwd.equals(pwdConfirm)) {
                    T.show("两次密码不一致");
                } else {
                    // While a reset request is running, a fully valid submit is ignored silently.
                    if (!isRequestFind) {
                        resetPwd(phone, code, pwd, pwdConfirm);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void resetPwd(String phone, String code, String pwd, String pwdConfirm) {
        // resetPass takes its arguments as phone, pwd, pwdConfirm, code, which is not the
        // parameter order of this method.
        Call<HttpResult<Object>> httpResultCall = apiService.resetPass(phone, pwd, pwdConfirm, code);
        HttpUtil.doRequest(httpResultCall, new HttpCallBack(this) {
            @Override
            protected void onStart() {
                // The label is blanked so the progress bar shows in its place until onSuccess or
                // onError restores it.
                text.setText("");
                progressBar.setVisibility(View.VISIBLE);
                isRequestFind = true;
            }

            @Override
            protected void onSuccess(String msg, Object data) {
                T.show("重置密码成功");
                isRequestFind = false;
                text.setText(R.string.commit);// 底部文字
                progressBar.setVisibility(View.GONE);
                // phone and pwd come from this method's parameters; the event is posted before
                // finish so the receiving screen gets the values while this one closes.
                EventBus.getDefault().post(new LoginDataEvent(phone, pwd));// 传递登录信息
                finish();
            }

            @Override
            protected void onError(int code, String msg, boolean showMsg) {
                // Keeps HttpCallBack's own error handling, then restores the label and clears the
                // busy flag so the user can retry.
                super.onError(code, msg, showMsg);
                text.setText(R.string.commit);// 底部文字
                progressBar.setVisibility(View.GONE);
                isRequestFind = false;
            }
        });
    }

    private void getCode(String phone) {
        // MyType.FORGETPWD tells sendRegisterCode which purpose the code is for, so this screen
        // shares the endpoint used for registration codes.
        Call<HttpResult<Object>> httpResultCall = apiService.sendRegisterCode(phone, MyType.FORGETPWD);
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
                // Each successful send starts a new CountDownTimerUtils on tvGetCode, with
                // MyType.CODETIME and 1000 passed straight through.
                CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(tvGetCode, MyType.CODETIME, 1000);
                countDownTimerUtils.start();
                // The flag is cleared as soon as the countdown starts, so from then on only the
                // countdown on tvGetCode stands in the way of another request.
                isRequestCode = false;
            }

            @Override
            protected void onError(int code, String msg, boolean showMsg) {
                super.onError(code, msg, showMsg);
                progressBarCode.setVisibility(View.GONE);
                tvGetCode.setText(R.string.get_verification_code);
                isRequestCode = false;
            }
        });
    }
}
