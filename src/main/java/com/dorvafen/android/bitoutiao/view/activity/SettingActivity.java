/*
 * Settings screen offering a password change and logout. The logout item shows only when
 * App.instance reports a logged-in user, rechecked on each resume. Changing the password goes
 * through the base class's isLoginOrToLogin gate. Logging out passes the "token" key to
 * SP.clearData and replaces this screen with the login screen.
 */
package com.dorvafen.android.bitoutiao.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvafen.android.bitoutiao.App;
import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.utils.SP;
import com.dorvafen.android.bitoutiao.view.base.BaseActivity;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.rlChangePwd)
    RelativeLayout rlChangePwd;
    @BindView(R.id.tvLoginout)
    TextView tvLoginout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViewAndData() {
        showTitle(R.string.setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked in onResume rather than once at setup, so returning from another screen
        // reflects a login or logout made there.
        if (App.instance.isLogin()) {
            tvLoginout.setVisibility(View.VISIBLE);
        } else {
            tvLoginout.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.rlChangePwd, R.id.tvLoginout})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rlChangePwd:
                if (isLoginOrToLogin()) {
                    intent = new Intent(this, ChangePwdActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tvLoginout:
                SP.clearData(new String[]{"token"});
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                // Finishing takes settings off the back stack, so back from the login screen does
                // not return here.
                finish();
                break;
        }
    }
}
