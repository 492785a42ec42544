/*
 * Binds Investment items to rows of a single view type: rows whose isshow flag is set show title1
 * and title2, and all other rows clear both text views.
 */
package com.dorvafen.android.bitoutiao.adapter;

import android.content.Context;

import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.model.Investment;

import java.util.List;

public class InvestmentSecondTitleAdapter extends BaseRecyclerViewAdapter<Investment>  {

    public InvestmentSecondTitleAdapter(Context context, List<Investment> datas, int... layoutResIds) {
        super(context, datas, layoutResIds);

    }

    @Override
    protected void convert(BaseViewHolder holder, Investment data, int position) {
        // Rows with isshow false show no titles, also on a holder reused from a shown row.
        if (data.isIsshow()){
            holder.setText(R.id.tvSecondTitle,data.getTitle1());
            holder.setText(R.id.tvSecondContent,data.getTitle2());
        } else {
            holder.setText(R.id.tvSecondTitle,"");
            holder.setText(R.id.tvSecondContent,"");
        }
    }

    /**
     * Every position reports type 0, so all rows share one view type.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

}
