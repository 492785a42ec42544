/*
 * Adapter over plain strings with one view type; convert writes nothing, so each row shows only
 * what its layout holds when inflated.
 */
package com.dorvafen.android.bitoutiao.adapter;

import android.content.Context;

import java.util.List;

public class InvestmentTitleAdapter extends BaseRecyclerViewAdapter<String>  {

    public InvestmentTitleAdapter(Context context, List<String> datas, int... layoutResIds) {
        super(context, datas, layoutResIds);

    }

    @Override
    protected void convert(BaseViewHolder holder, String data, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

}
