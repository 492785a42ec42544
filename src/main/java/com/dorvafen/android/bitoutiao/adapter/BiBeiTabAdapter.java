/*
 * Shows a row of BiBeiTab tabs with single selection: the checked tab gets a blue underline and
 * the others a white one. lastBiBeiTab holds the checked tab. Clicking an unchecked tab moves the
 * check to it, redraws all rows and reports the tab to the listener.
 */
package com.dorvafen.android.bitoutiao.adapter;

import android.content.Context;
import android.view.View;

import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.model.BiBeiTab;

import java.util.List;

public class BiBeiTabAdapter extends BaseRecyclerViewAdapter<BiBeiTab> {
    public interface OnTabCheckListener {
        void check(BiBeiTab biBeiTab);
    }

    /**
     * Must be set before any tab is clicked, because the click handler calls it without a null
     * check.
     */
    public OnTabCheckListener onTabCheckListener;

    public void setOnTabCheckListener(OnTabCheckListener onTabCheckListener) {
        this.onTabCheckListener = onTabCheckListener;
    }

    public BiBeiTabAdapter(Context context, List<BiBeiTab> datas, int... layoutResIds) {
        super(context, datas, layoutResIds);
    }

    public BiBeiTab lastBiBeiTab;

    @Override
    protected void convert(BaseViewHolder holder, final BiBeiTab data, int position) {
        holder.setCheckedTextViewChecked(R.id.tabText, data.isCheck());
        holder.setBgDrawable(R.id.imgline, data.isCheck() ? R.drawable.line_bule_2dp : R.color.colorPrimaryWhite);
        holder.setText(R.id.tabText, data.getName());
        // A tab that arrives checked is the one that the next click unchecks.
        if (data.isCheck()) {
            lastBiBeiTab = data;
        }
        holder.setOnClickListener(R.id.tabText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already checked does nothing, so the listener fires
                // only when the selection changes.
                if (!data.isCheck()) {
                    if (lastBiBeiTab != null) {
                        lastBiBeiTab.setCheck(false);
                    }
                    data.setCheck(true);
                    lastBiBeiTab = data;
                    // A full refresh, so both the old and the new tab rows are redrawn.
                    notifyDataSetChanged();
                    onTabCheckListener.check(data);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
