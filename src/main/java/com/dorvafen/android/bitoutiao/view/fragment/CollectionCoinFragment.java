/*
 * Shows the user's collected coins, fetched in a single request with no paging, and filters them
 * locally by the parent MarketFragment's search string. getData replaces mDatas with the server
 * list and calls search. search copies the matching entries into searchDatas and hands that list
 * to the adapter, so the adapter never holds mDatas itself. onResume switches between the list and
 * a login prompt based on App login state and always refetches; a 401 error also brings up the
 * login prompt. search needs initDataAndView to have run first, because searchDatas,
 * parentFragment and the adapter are created there.
 */
package com.dorvafen.android.bitoutiao.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorvafen.android.bitoutiao.App;
import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.adapter.BaseRecyclerViewAdapter;
import com.dorvafen.android.bitoutiao.adapter.CoinMarketAdapter;
import com.dorvafen.android.bitoutiao.contant.MyType;
import com.dorvafen.android.bitoutiao.model.BaseListResult;
import com.dorvafen.android.bitoutiao.model.CoinData;
import com.dorvafen.android.bitoutiao.model.HttpResult;
import com.dorvafen.android.bitoutiao.net.HttpCallBack;
import com.dorvafen.android.bitoutiao.net.HttpUtil;
import com.dorvafen.android.bitoutiao.view.activity.CoinDetailsActivity;
import com.dorvafen.android.bitoutiao.view.activity.LoginActivity;
import com.dorvafen.android.bitoutiao.view.base.BaseFragment;
import com.dorvafen.lib.view.ContainerLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CollectionCoinFragment extends BaseFragment {
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.container)
    ContainerLayout container;
    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;
    @BindView(R.id.tvLogin)
    TextView tvLogin;
    @BindView(R.id.llNeedLogin)
    LinearLayout llNeedLogin;
    private CoinMarketAdapter coinMarketAdapter;
    private MarketFragment parentFragment;
    /**
     * Stays 0 in this class, so empty results and errors always take the first-page container
     * states.
     */
    private int from = 0;
    private int pagesize = 100;
    private List<CoinData> mDatas;
    /**
     * Filtered copy of mDatas that the adapter displays; it is cleared and refilled on each
     * search.
     */
    private List<CoinData> searchDatas;
    private int pagenum = 1;
    private boolean isFrist = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collection_coin;
    }

    /**
     * Filters locally without a request. An empty search string shows every item; otherwise it
     * keeps coins whose enName contains the text, ignoring case, so "bt" matches "BTC". Items with
     * an empty enName are left out of any non-empty search.
     */
    public void search(){
        searchDatas.clear();
        if (TextUtils.isEmpty(parentFragment.searchStr)){
            // mDatas can be null after a reply whose list is null, hence the check.
            if (mDatas != null){
                searchDatas.addAll(mDatas);
            }
        } else {
            if (mDatas != null && mDatas.size() > 0){
                for (CoinData coinData :mDatas){
                    if (!TextUtils.isEmpty(coinData.getEnName()) && coinData.getEnName().toUpperCase().contains(parentFragment.searchStr.toUpperCase())){
                        searchDatas.add(coinData);
                    }
                }
            }
        }
        coinMarketAdapter.setDatas(searchDatas);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list and the login prompt swap on each resume, and the data is fetched either way; a
        // 401 reply then keeps the login prompt shown.
        if (App.getInstance().isLogin()){
            swipeRefresh.setVisibility(View.VISIBLE);
            llNeedLogin.setVisibility(View.GONE);
        }else {
            swipeRefresh.setVisibility(View.GONE);
            llNeedLogin.setVisibility(View.VISIBLE);
        }
        getData();
    }

    @Override
    public void initDataAndView() {
        container.show(ContainerLayout.CONTENT);
        // The list starts visible; onResume then sets the right view from the login state.
        swipeRefresh.setVisibility(View.VISIBLE);
        llNeedLogin.setVisibility(View.GONE);
        container.setOnRetryListener(new ContainerLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                getData();
            }
        });
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning from LoginActivity resumes this fragment, which rechecks login and
                // refetches.
                Intent intent = new Intent(getActivity(),LoginActivity.class);
                startActivity(intent);
            }
        });
        mDatas = new ArrayList<>();
        searchDatas = new ArrayList<>();
        parentFragment = (MarketFragment) getParentFragment();
        swipeRefresh.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryBule));
        swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefresh.setDistanceToTriggerSync(50);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pagenum = 1;
                getData();
            }
        });
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                pagenum++;
                getData();
            }
        });
        coinMarketAdapter = new CoinMarketAdapter(getActivity(),new ArrayList<CoinData>(),R.layout.item_coin_market);
        coinMarketAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<CoinData>() {
            @Override
            public void onItemClick(CoinData data, int position) {
                Intent intent = new Intent(getContext(),CoinDetailsActivity.class);
                intent.putExtra(MyType.COIN,data);
                startActivity(intent);
            }
        });
        xRecyclerView.setAdapter(coinMarketAdapter);
    }

    public void getData() {
        // Requests the whole collection at once with no window or search arguments, so filtering
        // is left to search() on the result.
        Call<HttpResult<BaseListResult<CoinData>>> httpResultCall = apiService.coinMarketsInfoByUserId();
        HttpUtil.doRequest(httpResultCall, new HttpCallBack<BaseListResult<CoinData>>(getContext()) {
            @Override
            protected void onStart() {
                if (isFrist){
                    isFrist = false;
                    container.show(ContainerLayout.CONTENT, ContainerLayout.LOADING);
                }
            }

            @Override
            protected void onSuccess(String msg, BaseListResult<CoinData> data) {
                container.show(ContainerLayout.CONTENT);
                xRecyclerView.loadMoreComplete();
                swipeRefresh.setRefreshing(false);
                if (data != null){
                    List<CoinData> datas = data.getDatas();
                    // The server list replaces mDatas rather than being merged, so each fetch
                    // shows exactly what the server returned.
                    mDatas = datas;
                    // Load-more is turned off after every successful reply because the full
                    // collection has already arrived.
                    xRecyclerView.setNoMore(true);
                    if (mDatas != null && mDatas.size() > 0){
                        // Re-applies the current search text to the new data, so a refresh doesn't
                        // drop an active filter.
                        search();
                    } else {
                        // An empty collection switches the container to EMPTY; the adapter keeps
                        // whatever it showed before.
                        if (from == 0){
                            container.show(ContainerLayout.EMPTY);
                        }
                    }
                }else {
                    if (from == 0){
                        container.show(ContainerLayout.EMPTY);
                    }
                }
            }

            @Override
            protected void onError(int code, String msg, boolean showMsg) {
                super.onError(code, msg, showMsg);
                // A 401 reply hides the list and shows the login prompt, with the container set to
                // CONTENT beneath it. Other errors show the list area with the container's ERROR
                // state, whose retry listener refetches.
                if (code == 401){
                    llNeedLogin.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                    container.show(ContainerLayout.CONTENT);
                }else {
                    llNeedLogin.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                    if (from == 0){
                        container.show(ContainerLayout.ERROR);
                    }else {
                        container.show(ContainerLayout.CONTENT);
                    }
                }

                // Both indicators are stopped on every error path, so neither spinner is left
                // running.
                xRecyclerView.loadMoreComplete();
                swipeRefresh.setRefreshing(false);
            }
        });
    }
}
