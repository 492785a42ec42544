/*
 * Shows the about screen: it sets the title and a version label made from the fixed "B头条v" prefix
 * followed by the installed version name.
 */
package com.dorvafen.android.bitoutiao.view.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.utils.VersionUtils;
import com.dorvafen.android.bitoutiao.view.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.tvVesionCode) TextView tvVesionCode;
    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initViewAndData() {
        showTitle(R.string.about);
        tvVesionCode.setText("B头条v"+ VersionUtils.getVersionName(this));
    }
}
