/*
 * Shows a paged list of coin market data filtered by the parent MarketFragment's search string.
 * Swipe-to-refresh reloads the first page and the list's load-more fetches later pages. The from
 * and pagesize fields form the request window: refresh, search and onResume reset from to 0, while
 * load-more advances it. getData sends the request, and its callback either replaces mDatas (when
 * from is 0) or appends to it before handing the list to the adapter. Tapping an item opens
 * CoinDetailsActivity and sets isDetails, so the next onResume keeps the current list instead of
 * reloading.
 */
package com.dorvafen.android.bitoutiao.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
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
import com.dorvafen.android.bitoutiao.view.base.BaseFragment;
import com.dorvafen.lib.view.ContainerLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CoinMarketFragment extends BaseFragment {
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.container)
    ContainerLayout container;
    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;
    private CoinMarketAdapter coinMarketAdapter;
    private MarketFragment parentFragment;
    /**
     * Start index of the next request; each request asks for from through from + pagesize.
     */
    private int from = 0;
    private int pagesize = 100;
    private List<CoinData> mDatas;
    /**
     * Limits the container's loading state to the first request only, so later loads rely on the
     * refresh and load-more indicators.
     */
    private boolean isFrist = true;
    /**
     * Set when an item opens the details screen and cleared by the next onResume.
     */
    private boolean isDetails = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_allcoin;
    }

    /**
     * Called by MarketFragment when a search runs; it restarts from the first page and re-enables
     * load-more, which an earlier last page may have turned off.
     */
    public void search(){
        from = 0;
        xRecyclerView.setNoMore(false);
        getData();
    }

    @Override
    public void initDataAndView() {
        container.show(ContainerLayout.CONTENT);
        container.setOnRetryListener(new ContainerLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                getData();
            }
        });
        mDatas = new ArrayList<>();
        // getData reads searchStr from this parent, so this fragment only works when nested inside
        // a MarketFragment.
        parentFragment = (MarketFragment) getParentFragment();
        swipeRefresh.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryBule));
        swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefresh.setDistanceToTriggerSync(50);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                from = 0;
                xRecyclerView.setNoMore(false);
                getData();
            }
        });
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        xRecyclerView.setLoadingMoreEnabled(true);
        // The surrounding SwipeRefreshLayout handles pull refresh, so the list's own refresh is
        // off and its onRefresh is left empty.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // With pagesize 100, from moves 0, 101, 202, so the windows requested are 0 to
                // 100, then 101 to 201, and so on.
                from = from + pagesize + 1;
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
                isDetails = true;
            }
        });
        xRecyclerView.setAdapter(coinMarketAdapter);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Returning from CoinDetailsActivity skips the reload and keeps the list contents; any
        // other resume reloads the first page.
        if (!isDetails){
            from = 0;
            xRecyclerView.setNoMore(false);
            getData();
        }else {
            isDetails = false;
        }

    }

    private Call<HttpResult<BaseListResult<CoinData>>> coinMarketsInfoCall;

    public void getData() {
        // A window still on its way is cancelled, so its late answer cannot clear or extend the
        // list that this request fills.
        if (coinMarketsInfoCall != null) {
            coinMarketsInfoCall.cancel();
        }
        // Asks for the current window filtered by the parent's searchStr; parentFragment must
        // already have been set by initDataAndView.
        coinMarketsInfoCall = apiService.coinMarketsInfo(from
                , from + pagesize,parentFragment.searchStr);
        HttpUtil.doRequest(coinMarketsInfoCall, new HttpCallBack<BaseListResult<CoinData>>(getActivity()) {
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
                    int count = data.getCount();
                    // Turns off load-more once the window passes the total. For a count of 150,
                    // from 0 gives 100, so more is allowed; from 101 gives 201, so load-more
                    // stops.
                    if (from + pagesize> count ){
                        xRecyclerView.setNoMore(true);
                    }
                    if (datas != null && datas.size() > 0){
                        // A first page replaces earlier items, so refresh and search don't append
                        // to stale results; later pages append. The same mDatas list is handed to
                        // the adapter each time.
                        if (from == 0){
                            mDatas.clear();
                        }
                        mDatas.addAll(datas);
                        coinMarketAdapter.setDatas(mDatas);
                    } else {
                        // A missing or empty result switches the container to EMPTY only on the
                        // first page; an empty later page leaves the list as it was.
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
                // A first-page failure shows the container's ERROR state, whose retry listener
                // calls getData again; a failed later page keeps the list visible and is asked for
                // again on the next load-more.
                if (from == 0){
                    container.show(ContainerLayout.ERROR);
                }else {
                    from = from - pagesize - 1;
                    container.show(ContainerLayout.CONTENT);
                }
                xRecyclerView.loadMoreComplete();
                swipeRefresh.setRefreshing(false);
            }
        });
    }
}
