/*
 * Hosts the app's four-tab main screen and a double-press back exit. initViewAndData sets up the
 * tab host on the realcontent frame. It then builds one tab per index from three parallel arrays:
 * an icon selector, a label and a fragment class. onKeyDown keeps the time of the last consumed
 * back press in firstTime, so a second press soon after exits the app.
 */
package com.dorvafen.android.bitoutiao.view.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvafen.android.bitoutiao.App;
import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.utils.DensityUtils;
import com.dorvafen.android.bitoutiao.utils.T;
import com.dorvafen.android.bitoutiao.view.base.BaseActivity;
import com.dorvafen.android.bitoutiao.view.fragment.MarketFragment;
import com.dorvafen.android.bitoutiao.view.fragment.MineFragment;
import com.dorvafen.android.bitoutiao.view.fragment.ToolsFragment;
import com.dorvafen.android.bitoutiao.view.fragment.TouTiaoFragment;
import com.dorvafen.android.bitoutiao.widget.MyFragmentTabHost;

public class MainActivity extends BaseActivity {

    @BindView(R.id.tabcontent)
    FrameLayout tabcontent;
    @BindView(R.id.realcontent)
    FrameLayout realcontent;
    @BindView(R.id.tabhost)
    MyFragmentTabHost tabhost;
    /**
     * Time of the last back press that was consumed. It starts at 0, so the first press is always
     * far enough from it to be consumed.
     */
    private long firstTime;
    /**
     * Indexed in parallel with textStr and fragments. The loop in initViewAndData runs to
     * ids.length, so the other two arrays need at least as many entries.
     */
    int[] ids = new int[]{
            R.drawable.tab_toutiao_icon_selector,
            R.drawable.tab_tool_icon_selector,
            R.drawable.tab_market_icon_selector,
            R.drawable.tab_mine_icon_selector
    };
    String[] textStr = new String[]{
            "快讯",
            "宝箱",
            "行情",
            "我的"
    };
    Class[] fragments = new Class[]{
            TouTiaoFragment.class,
            ToolsFragment.class,
            MarketFragment.class,
            MineFragment.class
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViewAndData() {
        hideTitle();
        tabhost.setup(this, getSupportFragmentManager(), R.id.realcontent);
        tabhost.getTabWidget().setMinimumHeight(DensityUtils.dp2px(this, 48));
        for (int i = 0; i < ids.length; i++) {
            TabHost.TabSpec tabSpec = tabhost.newTabSpec(textStr[i]);
            tabSpec.setIndicator(setTab(i));
            tabhost.addTab(tabSpec, fragments[i], null);
        }
        tabhost.getTabWidget().setDividerDrawable(null);
    }

    private View setTab(int i) {
        View view = View.inflate(this, R.layout.home_tab, null);
        TextView textView = view.findViewById(R.id.text);
        ImageView imageView = view.findViewById(R.id.image);
        textView.setText(textStr[i]);
        imageView.setImageResource(ids[i]);
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press more than 800 ms after firstTime is consumed and recorded, while one within
        // 800 ms calls App exit. For example, presses at 10,000 and 10,500 ms differ by 500, so
        // the second exits. At 10,900 the gap is 900, and the warning goes to T.show again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 800) {
                T.show("再按一次退出程序");
                firstTime = secondTime;
                return true;
            } else {
                App.getInstance().exit();
            }
        }
        // Non-back keys reach the superclass and are reported unhandled, and so does the back
        // press that triggered exit.
        super.onKeyDown(keyCode, event);
        return false;
    }
}
