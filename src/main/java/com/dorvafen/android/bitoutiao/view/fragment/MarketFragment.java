/*
 * Hosts two tabs in a ViewPager, the full coin market list and the collected coins list, under a
 * search box. Both child fragments read the public searchStr field, and this fragment pushes
 * changes to them by calling their search methods. Pressing Enter or the search icon runs a search
 * with non-empty text. Clearing the box while it has focus runs a search with empty text, which
 * restores the full lists. The pager adapter creates the children on demand and keeps them in
 * fields, so searches only reach children that already exist.
 */
package com.dorvafen.android.bitoutiao.view.fragment;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.view.base.BaseFragment;

public class MarketFragment extends BaseFragment {

    @BindView(R.id.rlsearch)
    RelativeLayout rlsearch;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.editSearch)
    EditText editSearch;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.search)
    ImageView search;
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    /**
     * Tab titles; their count also sets the number of pages.
     */
    String[] tabs = {"所有币种", "收藏币种"};
    private CoinMarketFragment coinMarketFragment;
    private CollectionCoinFragment collectionCoinFragment;
    /**
     * Shared with the child fragments, which read it when searching; it starts empty, so their
     * first loads are unfiltered.
     */
    public String searchStr = "";
    @Override
    public int getLayoutId() {
        return R.layout.fragment_market;
    }

    @Override
    public void initDataAndView() {
        //增加搜索框
        rlsearch.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        editSearch.setHint("输入币种");
        viewpager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the market list and any other position is the collection. Each is
                // created once and cached, so search calls reach the same instance the pager
                // shows.
                return position==0?
                        coinMarketFragment==null?coinMarketFragment = new CoinMarketFragment():coinMarketFragment :
                        collectionCoinFragment==null?collectionCoinFragment = new CollectionCoinFragment():collectionCoinFragment;
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs[position];
            }
        });
        tablayout.setupWithViewPager(viewpager);
        // Gives each tab the market_tab layout. This must follow setupWithViewPager, which creates
        // the tabs; before that, getTabAt has no tab to return.
        for (int i = 0; i < tabs.length; i++) {
            TabLayout.Tab tab = tablayout.getTabAt(i);
            tab.setCustomView(R.layout.market_tab);
            TextView textView = tab.getCustomView().findViewById(R.id.text);
            textView.setText(tabs[i]);
        }
        /**
         * 将控件获取焦点弹出键盘输入
         */
        editSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus is needed because the text watcher below only acts while the box has
                // focus; the soft keyboard is then requested for it.
                editSearch.setFocusable(true);
                editSearch.setFocusableInTouchMode(true);
                editSearch.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editSearch, 0);
            }
        });
        //获取搜索，点击搜索或者输入之后自动回调
        editSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only Enter triggers a search, and only with non-empty text; returning false lets
                // the EditText handle the key as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    //搜索
                    searchStr = editSearch.getText().toString();
                    if(!TextUtils.isEmpty(searchStr)){
                        if (coinMarketFragment != null){
                            coinMarketFragment.search();
                        }
                        if (collectionCoinFragment != null){
                            collectionCoinFragment.search();
                        }
                    }
                }
                return false;
            }
        });
        //获取搜索，点击搜索或者输入之后自动回调
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //搜索
                searchStr = editSearch.getText().toString();
                if(!TextUtils.isEmpty(searchStr)){
                    if (coinMarketFragment != null){
                        coinMarketFragment.search();
                    }
                    if (collectionCoinFragment != null){
                        collectionCoinFragment.search();
                    }
                }
            }
        });
        //输入联动
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reacts only while the box is focused. It updates searchStr on every change but
                // calls the children only when the box becomes empty, so clearing it restores the
                // unfiltered lists while typing alone doesn't search.
                if (editSearch.hasFocus()) {
                    searchStr = s.toString().trim();
                    if (TextUtils.isEmpty(searchStr)){
                        if (coinMarketFragment != null){
                            coinMarketFragment.search();
                        }
                        if (collectionCoinFragment != null){
                            collectionCoinFragment.search();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
}
