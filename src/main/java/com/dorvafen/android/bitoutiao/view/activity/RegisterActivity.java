/*
 * Runs phone-number registration. Four text watchers call checkCanRegister on every edit, which
 * enables the submit view only while all four fields are non-empty. onViewClicked validates input
 * and starts either the registration request or the verification-code request. Each request's
 * HttpCallBack sets a busy flag in onStart and clears it on success or error, so clicks while a
 * request is outstanding are ignored. A successful registration posts the phone and password on
 * EventBus and closes the screen, while a successful code request starts a countdown on the
 * get-code view.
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

public class RegisterActivity extends BaseActivity {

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
    private boolean isRequestRegister = false;
    private boolean isRequestCode = false;
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initViewAndData() {
        showTitle(R.string.register);
        text.setText(R.string.register);

        // Only onTextChanged does work. It runs after each change and rechecks all four fields, so
        // the other two callbacks stay empty.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkCanRegister();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkCanRegister();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkCanRegister();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etPwdConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkCanRegister();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Only emptiness is checked here, so the submit view can be enabled with a malformed or
     * mismatched password, and onViewClicked applies the stricter rules. Until the first edit, the
     * view keeps whatever enabled state the layout gives it.
     */
    private void checkCanRegister() {
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        String pwd = etPwd.getText().toString();
        String pwdConfirm = etPwdConfirm.getText().toString();

        if (TextUtils.isEmpty(phone) ||
                TextUtils.isEmpty(code) ||
                TextUtils.isEmpty(pwd) ||
                TextUtils.isEmpty(pwdConfirm)) {
            text.setEnabled(false);
        } else {
            text.setEnabled(true);
        }
    }

    @OnClick({R.id.text, R.id.tvGetCode})
    public void onViewClicked(View view) {
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        String pwd = etPwd.getText().toString();
        String pwdConfirm = etPwdConfirm.getText().toString();
        switch (view.getId()) {
            case R.id.text:
                // Checks run in a fixed order and stop at the first failure: phone, code, empty
                // password, password format via ValidateUtils.payPwdReg, empty confirmation, then
                // equality. For example, a password accepted by payPwdReg with a confirmation
                // differing in one character reaches the last check. It shows the mismatch message
                // and sends no request.
                if (TextUtils.isEmpty(phone)) {
                    T.show("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    T.show("请输入验证码");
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
                if (!pwd.equals(pwdConfirm)) {
                    T.show("两次密码不一致");
                    return;
                }
                // A click while a registration request is outstanding passes validation but sends
                // nothing.
                if (!isRequestRegister) {
                    register(phone, code, pwd, pwdConfirm);
                }

                break;
            case R.id.tvGetCode:
                // Only the phone has to be non-empty to request a code, and its format is not
                // checked here.
                if (TextUtils.isEmpty(phone)) {
                    T.show("请输入手机号");
                    return;
                }
                if (!isRequestCode) {
                    getCode(phone);
                }
                break;
        }
    }

    private void register(String phone, String code, String pwd, String pwdConfirm) {
        // The API call takes the password pair before the code, unlike this method's own parameter
        // order, so the arguments must keep this order.
        Call<HttpResult<Object>> register = apiService.register(phone, pwd, pwdConfirm, code);
        HttpUtil.doRequest(register, new HttpCallBack<Object>(this) {
            @Override
            protected void onStart() {
                // Clearing the label while the progress bar shows leaves only the spinner visible
                // during the request. Success and error both restore the register string.
                text.setText("");
                progressBar.setVisibility(View.VISIBLE);
                isRequestRegister = true;
            }

            @Override
            protected void onSuccess(String msg, Object data) {
                T.show("注册成功");
                text.setText(R.string.register);
                progressBar.setVisibility(View.GONE);
                isRequestRegister = false;
                // The event carries the phone and password just registered, and it is posted
                // before finish so subscribers receive it as this screen closes.
                EventBus.getDefault().post(new LoginDataEvent(phone, pwd));
                finish();
            }

            @Override
            protected void onError(int code, String msg, boolean showMsg) {
                // Base-class error handling runs first. Then the button text, progress bar and
                // flag are restored so the user can retry.
                super.onError(code, msg, showMsg);
                text.setText(R.string.register);
                progressBar.setVisibility(View.GONE);
                isRequestRegister = false;
            }
        });
    }

    private void getCode(String phone) {
        Call<HttpResult<Object>> httpResultCall = apiService.sendRegisterCode(phone, MyType.REGISTER);
        HttpUtil.doRequest(httpResultCall, new HttpCallBack<Object>(this) {
            @Override
            protected void onStart() {
                progressBarCode.setVisibility(View.VISIBLE);
                tvGetCode.setText("");
                isRequestCode = true;
            }

            @Override
            protected void onSuccess(String msg, Object data) {
                T.show("发送验证码成功");
                progressBarCode.setVisibility(View.GONE);
                tvGetCode.setText(R.string.get_verification_code);
                // The label is restored before the countdown starts. The countdown then takes over
                // tvGetCode, with MyType.CODETIME as its total and 1000 as its step.
                countDownTimerUtils = new CountDownTimerUtils(tvGetCode, MyType.CODETIME, 1000);
                countDownTimerUtils.start();
                // The flag is cleared right after the countdown starts, so isRequestCode does not
                // cover the countdown period.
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
