/*
 * Binds each BiBeiInfo entry to a single-layout list row showing a logo, a name and a collapsible
 * description. Each row also has an official-site button and a row of extra link labels, all of
 * which open MyDetailsWebViewActivity with a URL and a title. The expanded state is stored on the
 * model, so it survives row recycling.
 */
package com.dorvafen.android.bitoutiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.contant.MyType;
import com.dorvafen.android.bitoutiao.model.BiBeiInfo;
import com.dorvafen.android.bitoutiao.view.activity.MyDetailsWebViewActivity;

import java.util.List;

public class BiBeiListAdapter extends BaseRecyclerViewAdapter<BiBeiInfo> {
    public BiBeiListAdapter(Context context, List<BiBeiInfo> datas, int... layoutResIds) {
        super(context, datas, layoutResIds);
    }

    @Override
    protected void convert(BaseViewHolder holder, BiBeiInfo data, int position) {
        // One intent is shared by every click handler in this row, and each handler overwrites
        // both extras before starting the activity.
        final Intent intent = new Intent(context, MyDetailsWebViewActivity.class);

        holder.loadImage(R.id.logo, data.getLogo())
                .setText(R.id.name, data.getName())
                .setText(R.id.content, data.getDescription());

        final TextView contenttextView = holder.getView(R.id.content);
        // Restores the line limit from the model, because a recycled view may still carry another
        // item's limit.
        contenttextView.setMaxLines(data.isOpen() ? MyType.CONTENTMAXLINE : MyType.CONTENTMINLINE);
        contenttextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.isOpen()) {
                    data.setOpen(false);
                    contenttextView.setMaxLines(MyType.CONTENTMINLINE);
                } else {
                    data.setOpen(true);
                    contenttextView.setMaxLines(MyType.CONTENTMAXLINE);
                }
            }
        });

        holder.setOnClickListener(R.id.guanwang, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra(MyType.WEBURL, data.getWebsite());
                intent.putExtra(MyType.WEBTITLE, data.getName() + "官网");
                context.startActivity(intent);
            }
        });

        final LinearLayout linearLayout = holder.getView(R.id.linkContainer);
        // Cleared on every bind; otherwise a recycled row would keep the previous item's links and
        // append the new ones after them.
        linearLayout.removeAllViews();

        List<BiBeiInfo.Link> links = data.getLinks();
        if (links != null && links.size() > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            for (final BiBeiInfo.Link link : links) {
                // Inflates one TextView per link with no parent and adds it to the container. A
                // null or empty link list hides the container instead.
                TextView textView = (TextView) View.inflate(context, R.layout.item_link_text, null);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra(MyType.WEBURL, link.getLink());
                        intent.putExtra(MyType.WEBTITLE, link.getName());
                        context.startActivity(intent);
                    }
                });
                textView.setText(link.getName());
                linearLayout.addView(textView);
            }

        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, because every row uses the same layout.
        return 0;
    }
}
