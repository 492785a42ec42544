/*
 * Shows a horizontal strip of categories and a vertical list of cards for the chosen category,
 * with a container overlay for the loading, empty and error states. Every load goes through
 * getDatas. It first fetches all categories, settles the selected one into currentId, and only
 * then requests that category's cards, so the two requests are always chained. Initial setup, tab
 * taps, swipe-to-refresh and the overlay's retry all call getDatas. The isFirst flag decides
 * whether the loading overlay appears, and tabAdapter.lastBiBeiTab carries the selected tab across
 * reloads.
 */
package com.dorvafen.android.bitoutiao.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.adapter.BaseRecyclerViewAdapter;
import com.dorvafen.android.bitoutiao.adapter.BiBeiListAdapter;
import com.dorvafen.android.bitoutiao.adapter.BiBeiTabAdapter;
import com.dorvafen.android.bitoutiao.model.BaseListResult;
import com.dorvafen.android.bitoutiao.model.BiBeiInfo;
import com.dorvafen.android.bitoutiao.model.BiBeiTab;
import com.dorvafen.android.bitoutiao.model.HttpResult;
import com.dorvafen.android.bitoutiao.net.HttpCallBack;
import com.dorvafen.android.bitoutiao.net.HttpUtil;
import com.dorvafen.android.bitoutiao.view.base.BaseFragment;
import com.dorvafen.lib.view.ContainerLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ToolsFragment extends BaseFragment {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rlsearch)
    RelativeLayout rlsearch;
    @BindView(R.id.tabRecyclerView)
    RecyclerView tabRecyclerView;
    @BindView(R.id.xRecyclerView)
    XRecyclerView cardView;
    @BindView(R.id.container)
    ContainerLayout container;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;

    private BiBeiTabAdapter tabAdapter;
    private BiBeiListAdapter cardAdapter;

    /**
     * Start as empty lists handed to the adapters at setup; getDatas later replaces these
     * references with the response lists.
     */
    List<BiBeiTab> biBeiTabList;
    List<BiBeiInfo> biBeiInfoList;

    /**
     * Hold the latest call of each chained request and are overwritten on every getDatas.
     */
    Call<HttpResult<BaseListResult<BiBeiTab>>> selectAllTypeCall;
    Call<HttpResult<List<BiBeiInfo>>> selectCardsByTypeCall;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_bibei;
    }

    /**
     * True when the next load should cover the content with the loading overlay. It is set at
     * start and on tab taps and cleared in onStart, so swipe refreshes rely on the swipe spinner
     * alone.
     */
    boolean isFirst = true;

    @Override
    public void initDataAndView() {
        container.show(ContainerLayout.CONTENT);
        rlsearch.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        // The lists must exist before initTab and initCardRecyclerView pass them to the adapters.
        biBeiTabList = new ArrayList<>();
        biBeiInfoList = new ArrayList<>();
        initContainer();
        initTab();
        initCardRecyclerView();
        initRefresh();
        // Runs after all views and listeners are ready, because the callbacks touch the adapters,
        // the container and the swipe layout.
        getDatas();
    }

    private void initTab() {
        LinearLayoutManager tablinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        tabRecyclerView.setLayoutManager(tablinearLayoutManager);
        tabAdapter = new BiBeiTabAdapter(context, biBeiTabList, R.layout.bibei_tab);
        tabRecyclerView.setAdapter(tabAdapter);
        tabAdapter.setOnTabCheckListener(new BiBeiTabAdapter.OnTabCheckListener() {
            @Override
            public void check(BiBeiTab tab) {
                // A tap records the new category and reloads with the loading overlay; the tab
                // list is fetched again before the cards.
                currentId = tab.getId();
                isFirst = true;
                getDatas();
            }
        });

    }

    private void initRefresh() {
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryBule));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing repeats the full chain, tabs then cards, and keeps currentId.
                getDatas();
            }
        });
    }

    private void initContainer() {
        container.setOnRetryListener(new ContainerLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry from the overlay reruns the same chain.
                getDatas();
            }
        });
    }

    private void initCardRecyclerView() {
        LinearLayoutManager cardLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        cardView.setLayoutManager(cardLinearLayoutManager);
        //禁止下拉刷新
        cardView.setPullRefreshEnabled(false);
        cardAdapter = new BiBeiListAdapter(context, biBeiInfoList, R.layout.item_bibeinfo);
        cardAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<BiBeiInfo>() {
            @Override
            public void onItemClick(BiBeiInfo data, int position) {

            }
        });
        cardView.setAdapter(cardAdapter);
    }

    /**
     * A value of -1 means no category is chosen yet, so the first tab response selects the first
     * tab. Any other value is kept across reloads.
     */
    private int currentId = -1;

    private void getDatas() {
        selectAllTypeCall = apiService.selectAllType();
        HttpUtil.doRequest(selectAllTypeCall, new HttpCallBack<BaseListResult<BiBeiTab>>(context) {

            @Override
            protected void onStart() {
                super.onStart();
                if (isFirst)
                    container.show(ContainerLayout.CONTENT, ContainerLayout.LOADING);
                isFirst = false;
            }

            @Override
            protected void onSuccess(String msg, BaseListResult<BiBeiTab> data) {

                // Replaces the tab list with the response list. A null or empty list shows the
                // empty overlay and stops the spinner without requesting cards.
                biBeiTabList = data.getDatas();
                if (biBeiTabList != null && biBeiTabList.size() > 0) {
                    tabAdapter.setDatas(biBeiTabList);
                    // Example: tabs with ids 3, 7 and 9 on the first load give currentId 3, check
                    // tab 3 and store it as lastBiBeiTab.
                    if (currentId == -1) {
                        currentId = biBeiTabList.get(0).getId();
                        biBeiTabList.get(0).setCheck(true);
                        tabAdapter.lastBiBeiTab = biBeiTabList.get(0);
                        tabAdapter.notifyDataSetChanged();
                    } else {
                        // A reload brings new tab objects, so the selection is moved by id. If
                        // lastBiBeiTab has id 7, the new tab 7 gets checked, becomes lastBiBeiTab
                        // and sets currentId to 7. When no new tab has that id, currentId and
                        // lastBiBeiTab keep their earlier values.
                        for (BiBeiTab tab : biBeiTabList) {
                            if (tabAdapter.lastBiBeiTab != null && tab.getId() == tabAdapter.lastBiBeiTab.getId()) {
                                tabAdapter.lastBiBeiTab.setCheck(false);
                                tab.setCheck(true);
                                currentId = tab.getId();
                                tabAdapter.lastBiBeiTab = tab;
                                tabAdapter.notifyDataSetChanged();
                            }
                        }
                        // Falls back to the first tab when no tab was ever stored as selected.
                        if (tabAdapter.lastBiBeiTab == null) {
                            BiBeiTab biBeiTab = biBeiTabList.get(0);
                            biBeiTab.setCheck(true);
                            currentId = biBeiTab.getId();
                            tabAdapter.lastBiBeiTab = biBeiTab;
                            tabAdapter.notifyDataSetChanged();
                        }
                    }

                    // Cards are requested only after currentId is settled from the tab response,
                    // so they match the checked tab.
                    selectCardsByTypeCall = apiService.selectCardsByType(currentId);
                    HttpUtil.doRequest(selectCardsByTypeCall, new HttpCallBack<List<BiBeiInfo>>(context) {
                        @Override
                        protected void onSuccess(String msg, List<BiBeiInfo> data) {
                            // Clears the loading overlay first; an empty card list then switches
                            // to the empty overlay.
                            container.show(ContainerLayout.CONTENT);
                            biBeiInfoList = data;
                            if (biBeiInfoList != null && biBeiInfoList.size() > 0) {
                                cardAdapter.setDatas(biBeiInfoList);
                            } else {
                                container.show(ContainerLayout.EMPTY);
                            }
                            // Stops the refresh spinner; the error and empty paths stop it too.
                            if (swipeRefresh.isRefreshing()) {
                                swipeRefresh.setRefreshing(false);
                            }
                        }

                        @Override
                        protected void onError(int code, String msg, boolean showMsg) {
                            super.onError(code, msg, showMsg);
                            // A failed card request shows the error overlay, whose retry calls
                            // getDatas again.
                            container.show(ContainerLayout.ERROR);
                            swipeRefresh.setRefreshing(false);
                        }
                    });
                    // Marks the card list as having no further pages right after the card request
                    // is issued; each category's cards come back as one list.
                    cardView.setNoMore(true);
                } else {
                    container.show(ContainerLayout.EMPTY);
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            protected void onError(int code, String msg, boolean showMsg) {
                super.onError(code, msg, showMsg);
                // A failed tab request ends here without asking for cards.
                container.show(ContainerLayout.ERROR);
                swipeRefresh.setRefreshing(false);
            }
        });
    }


}
