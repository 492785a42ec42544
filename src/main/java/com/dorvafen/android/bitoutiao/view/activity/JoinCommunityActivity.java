/*
 * Shows a vertical list of Guide entries fetched from apiService.jionCommunity(). initViewAndData
 * first attaches an empty CommunityAdapter and then calls getData. On success the result goes to
 * the adapter; on failure, HttpCallBack's default handling applies and the list stays empty.
 */
package com.dorvafen.android.bitoutiao.view.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.adapter.CommunityAdapter;
import com.dorvafen.android.bitoutiao.model.Guide;
import com.dorvafen.android.bitoutiao.model.HttpResult;
import com.dorvafen.android.bitoutiao.net.HttpCallBack;
import com.dorvafen.android.bitoutiao.net.HttpUtil;
import com.dorvafen.android.bitoutiao.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class JoinCommunityActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private CommunityAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_join_community;
    }

    @Override
    public void initViewAndData() {
        showTitle(R.string.jion_community);// 标题
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        // Starting with an empty list lets the view be attached before the request answers.
        adapter = new CommunityAdapter(this, new ArrayList<Guide>(), R.layout.item_community);
        recyclerView.setAdapter(adapter);
        getData();
    }

    private void getData() {
        Call<HttpResult<List<Guide>>> httpResultCall = apiService.jionCommunity();
        HttpUtil.doRequest(httpResultCall, new HttpCallBack<List<Guide>>(this) {
            @Override
            protected void onSuccess(String msg, List<Guide> data) {
                // The full result is handed to the adapter in one call on each success.
                adapter.setDatas(data);
            }
        });
    }
}
