/*
 * Binds CoinData rows for a market ranking list: a rank badge, the coin name, the price in yuan,
 * the 24-hour volume and the one-day change. The numbers go through App's static and instance
 * helpers, so App.getInstance() must already be set.
 */
package com.dorvafen.android.bitoutiao.adapter;

import android.content.Context;

import com.dorvafen.android.bitoutiao.App;
import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.model.CoinData;

import java.math.BigDecimal;
import java.util.List;

public class CoinMarketAdapter extends BaseRecyclerViewAdapter<CoinData> {
    public CoinMarketAdapter(Context context, List<CoinData> datas, int... layoutResIds) {
        super(context, datas, layoutResIds);
    }

    @Override
    protected void convert(BaseViewHolder holder, CoinData data, int position) {

        // Ranks 1 and 2 get their own badge backgrounds; every other rank, including 0, gets the
        // shared one.
        if(data.getRank()==1){
            holder.setText(R.id.tvRanking, "" + data.getRank());
            holder.setBgDrawable(R.id.tvRanking,  R.drawable.ranking_first);
        }else if(data.getRank()==2){
            holder.setText(R.id.tvRanking, "" + data.getRank());
            holder.setBgDrawable(R.id.tvRanking,  R.drawable.ranking_second);
        }else {
            holder.setText(R.id.tvRanking, "" + data.getRank());
            holder.setBgDrawable(R.id.tvRanking,  R.drawable.ranking_other);
        }

        // A missing change is treated as zero, which gives the green "+0%" badge.
        BigDecimal oneDayRiseFall =  (data.getOneDayRiseFall()==null )? new BigDecimal("0"):data.getOneDayRiseFall();// 1天涨幅
        BigDecimal bigDecimalZero = new BigDecimal("0");

        // A negative change gets a red badge and an empty label, since the number already carries
        // its minus sign, so -2.5 shows as "-2.5%". Zero or positive gets green with "+", so 3.456
        // shows as "+3.45%".
        if(bigDecimalZero.compareTo(oneDayRiseFall)>0){
            holder.setBgDrawable(R.id.tvRiseAndFall, R.drawable.rise_fall_red);
            holder.setText(R.id.tvRiseAndFall, App.getInstance().getRiseAndFallStr("", oneDayRiseFall));
        }else{
            holder.setText(R.id.tvRiseAndFall, App.getInstance().getRiseAndFallStr("+", oneDayRiseFall));
            holder.setBgDrawable(R.id.tvRiseAndFall,   R.drawable.rise_fall_green);
        }

        holder.setText(R.id.tvCoinName, data.getEnName());
        holder.setText(R.id.tvCoinCNYPrice, App.getStringMoney("￥", data.getRmbPrice()));
        // Volume uses the same 万/亿 scaling with no currency sign, and null or zero shows "--".
        holder.setText(R.id.tvValume,"成交量："+ App.getStringMoney("", data.getOneDayVolume()));

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
