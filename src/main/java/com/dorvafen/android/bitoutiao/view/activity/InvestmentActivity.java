/*
 * Shows two vertical lists and fills the right one from apiService.investment(). Tapping an item
 * in the right list opens MyDetailsWebViewActivity with that item's title1 and link.
 * initViewAndData attaches both adapters with empty lists before getData runs, so onSuccess only
 * has to hand the fetched list to the right adapter.
 */
package com.dorvafen.android.bitoutiao.view.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.adapter.BaseRecyclerViewAdapter;
import com.dorvafen.android.bitoutiao.adapter.InvestmentSecondTitleAdapter;
import com.dorvafen.android.bitoutiao.adapter.InvestmentTitleAdapter;
import com.dorvafen.android.bitoutiao.contant.MyType;
import com.dorvafen.android.bitoutiao.model.HttpResult;
import com.dorvafen.android.bitoutiao.model.Investment;
import com.dorvafen.android.bitoutiao.net.HttpCallBack;
import com.dorvafen.android.bitoutiao.net.HttpUtil;
import com.dorvafen.android.bitoutiao.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class InvestmentActivity extends BaseActivity {


    @BindView(R.id.recyclerViewLeft)
    RecyclerView recyclerViewLeft;
    @BindView(R.id.recyclerViewRight)
    RecyclerView recyclerViewRight;

    private InvestmentTitleAdapter investmentTitleAdapter;
    private InvestmentSecondTitleAdapter investmentSecondTitleAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_investment;
    }

    @Override
    public void initViewAndData() {
        showTitle(R.string.investment);// 标题
        recyclerViewLeft.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        recyclerViewRight.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        // Both adapters start with empty lists, so the lists are attached and drawn before the
        // request returns.
        investmentTitleAdapter = new InvestmentTitleAdapter(this, new ArrayList<>(), R.layout.investment_title);
        investmentSecondTitleAdapter = new InvestmentSecondTitleAdapter(this, new ArrayList<>(), R.layout.investment_second_title);
        // The item's getTitle1 and getLink go into the extras under MyType.WEBTITLE and
        // MyType.WEBURL, which the web view screen reads back.
        investmentSecondTitleAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<Investment>() {
            @Override
            public void onItemClick(Investment data, int position) {
                Intent intent = new Intent(InvestmentActivity.this, MyDetailsWebViewActivity.class);
                intent.putExtra(MyType.WEBTITLE, data.getTitle1());
                intent.putExtra(MyType.WEBURL, data.getLink());
                startActivity(intent);
            }
        });
        recyclerViewLeft.setAdapter(investmentTitleAdapter);
        recyclerViewRight.setAdapter(investmentSecondTitleAdapter);
        // Runs last, after both adapters are attached, so the success callback always has an
        // adapter to update.
        getData();
    }

    private void getData() {
        Call<HttpResult<List<Investment>>> httpResultCall = apiService.investment();
        // Only onSuccess is overridden, so a failed request goes to HttpCallBack's default
        // handling and the right list stays empty.
        HttpUtil.doRequest(httpResultCall, new HttpCallBack<List<Investment>>(this) {
            @Override
            protected void onSuccess(String msg, List<Investment> data) {
                // The whole fetched list is handed to the right-hand adapter in one call.
                investmentSecondTitleAdapter.setDatas(data);
            }
        });
    }
}
