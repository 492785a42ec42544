/*
 * Holds headlines grouped under group strings and builds the header and card views of a docking
 * expandable list from them. addGroup gives each new distinct string the next integer key from 0
 * and creates an empty list under it. addChild always appends to the group created last, so
 * children must be added right after their group. The get methods read both maps back by position.
 * setListener should run before binding, since getChildView reads the share and like listeners on
 * every call. The expanded state of a card is kept on its HeadLine, so it survives view reuse.
 */
package com.dorvafen.android.bitoutiao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvafen.android.bitoutiao.App;
import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.contant.MyType;
import com.dorvafen.android.bitoutiao.model.HeadLine;
import com.dorvafen.android.bitoutiao.utils.DateTimeUtil;
import com.dorvafen.android.bitoutiao.view.activity.MyDetailsWebViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class IDockingAdapterDataSourceIml implements IDockingAdapterDataSource {
    /**
     * Keys run 0..mCurrentGroup without gaps because addGroup assigns them by increment.
     */
    private HashMap<Integer, String> mGroups = new HashMap<Integer, String>();
    private SparseArray<List<HeadLine>> mGroupData = new SparseArray<List<HeadLine>>();
    /**
     * -1 means no group yet; an addChild before any addGroup finds no list and drops the item.
     */
    private int mCurrentGroup = -1;
    private Activity mContext;
    private View.OnClickListener shareListener;
    private View.OnClickListener fabulousListener;

    public IDockingAdapterDataSourceIml(Activity context) {
        mContext = context;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String groupText;
        // A negative or unknown position gives no header view (null).
        if (groupPosition >= 0 && mGroups.containsKey(groupPosition)) {
            groupText = mGroups.get(groupPosition);
        } else {
            return null;
        }

        View rootView = null;
        if (convertView != null) {
            rootView = convertView;
        } else {
            LayoutInflater in = LayoutInflater.from(mContext);
            rootView = in.inflate(R.layout.headline_title, parent, false);
        }
        TextView titleView = rootView.findViewById(R.id.time);
        // Takes characters 5 through 10 of the group string; a string shorter than 11 characters
        // throws StringIndexOutOfBoundsException.
        String ss = groupText.substring(5, 11);
        // Today is checked before yesterday, so at most one of the two labels is added; other
        // dates show only the slice and weekday.
        if (DateTimeUtil.isToday(mGroups.get(groupPosition))) {
            titleView.setText(ss + " · " + "星期" + DateTimeUtil.getWeek(mGroups.get(groupPosition))+" · "+"今天");
        } else if (DateTimeUtil.isYesterday(mGroups.get(groupPosition))) {
            titleView.setText(ss + " · " + "星期" + DateTimeUtil.getWeek(mGroups.get(groupPosition))+" · "+"昨天");
        } else {
            titleView.setText(ss + " · " + "星期" + DateTimeUtil.getWeek(mGroups.get(groupPosition)));
        }
        return rootView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        List<HeadLine> child = mGroupData.get(groupPosition);
        // A group with no list or a negative position gives null instead of a view.
        if (child == null || childPosition < 0
                || childPosition > child.size()) {
            return null;
        }
        View rootView = null;
        // A reused view keeps the last row's state, so every setting below is made in both
        // branches of each check.
        if (convertView != null) {
            rootView = convertView;
        } else {
            LayoutInflater in = LayoutInflater.from(mContext);
            rootView = in.inflate(R.layout.headline_card, parent, false);
        }
        final TextView tvContent = rootView.findViewById(R.id.content);
        TextView tvTime = rootView.findViewById(R.id.time);
        TextView comment = rootView.findViewById(R.id.comment);
        LinearLayout share = rootView.findViewById(R.id.share);
        LinearLayout fabulous = rootView.findViewById(R.id.fabulous);
        TextView tothelink = rootView.findViewById(R.id.tothelink);
        TextView tvFabulousNum= rootView.findViewById(R.id.tvFabulousNum);
        TextView tvUsed = rootView.findViewById(R.id.tvUsed);
        ImageView ivFabulousImg = rootView.findViewById(R.id.ivFabulousImg);
        final HeadLine headLine = child.get(childPosition);
        // The liked flag picks the icon and one color for both the count and tvUsed.
        if (headLine.isFabulous()){
            ivFabulousImg.setImageResource(R.mipmap.fabulouss);
            tvFabulousNum.setTextColor(mContext.getResources().getColor(R.color.color_fabulous));
            tvUsed.setTextColor(mContext.getResources().getColor(R.color.color_fabulous));
        }else {
            ivFabulousImg.setImageResource(R.mipmap.fabulous);
            tvFabulousNum.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryBule));
            tvUsed.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryBule));
        }
        // Important items get the red time background and red text; others get the normal
        // background and dark text.
        if (headLine.isIsimport()) {
            tvTime.setBackgroundResource(R.drawable.time_line_bg_red);
            tvContent.setTextColor(App.context.getResources().getColor(R.color.colorRed));
        } else {
            tvTime.setBackgroundResource(R.drawable.time_line_bg);
            tvContent.setTextColor(App.context.getResources().getColor(R.color.colorBlack333));
        }
        // spare1 holds the comment text; with none, the comment row is hidden.
        if (TextUtils.isEmpty(headLine.getSpare1())) {
            comment.setVisibility(View.GONE);
        } else {
            comment.setVisibility(View.VISIBLE);
            // spare2 is the label, defaulting to 点评, joined by a full-width colon; e.g. empty
            // spare2 and spare1 "abc" gives "点评：abc", colon at index 2, so the label spans 0..3
            // and the text spans 3..6. indexOf finds the first colon, so a label that contains one
            // moves the split.
            String commentStr = (TextUtils.isEmpty(headLine.getSpare2())?"点评":headLine.getSpare2()) + "：" + headLine.getSpare1();
            SpannableStringBuilder spaReal = new SpannableStringBuilder(commentStr);
            spaReal.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimaryBule)), 0, commentStr.indexOf("：") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spaReal.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorBlack666)), commentStr.indexOf("：") + 1, spaReal.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // With the dip flag true, 14 and 13 are sizes in dp: the label is 14, the text 13.
            spaReal.setSpan(new AbsoluteSizeSpan(14,true), 0, commentStr.indexOf("：") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spaReal.setSpan(new AbsoluteSizeSpan(13,true), commentStr.indexOf("：") + 1, spaReal.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            comment.setText(spaReal);
            // A comment without a link opens nothing, even on a recycled view.
            comment.setOnClickListener(null);
            if (!TextUtils.isEmpty(headLine.getSpare3())) {
                comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the web page at spare3 with spare2 as its title.
                        Intent intent = new Intent(mContext, MyDetailsWebViewActivity.class);
                        intent.putExtra(MyType.WEBTITLE, headLine.getSpare2());
                        intent.putExtra(MyType.WEBURL, headLine.getSpare3());
                        mContext.startActivity(intent);
                    }
                });
            }
        }
        // showtime is in seconds; times 1000 gives milliseconds, e.g. 3600 becomes 01:00 UTC,
        // shown in the device's default time zone.
        long time = headLine.getShowtime();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date = new Date(1000 * time);
        String s = format.format(date);
        tvTime.setText(s);
        // The title is wrapped in 【】 in front of the content.
        tvContent.setText("【" + headLine.getTitle() + "】" + headLine.getContent());
        // With no link, the link text is hidden.
        if (TextUtils.isEmpty(headLine.getLink())){
            tothelink.setVisibility(View.GONE);
        }else {
            tothelink.setVisibility(View.VISIBLE);
            tothelink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, MyDetailsWebViewActivity.class);
                    intent.putExtra(MyType.WEBURL, headLine.getLink());
                    intent.putExtra(MyType.WEBTITLE, "资讯详情");
                    mContext.startActivity(intent);
                }
            });
        }
        // The open flag on the model chooses the expanded or collapsed line limit, so a reused
        // view matches its item.
        if (headLine.isOpen()){
            tvContent.setMaxLines(MyType.TEXTMAXLINES);
        }else {
            tvContent.setMaxLines(MyType.TEXTMINLINES);
        }
        // Each tap flips the model flag and the line limit of this view together.
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (headLine.isOpen()){
                    headLine.setOpen(false);
                    tvContent.setMaxLines(MyType.TEXTMINLINES);
                }else {
                    headLine.setOpen(true);
                    tvContent.setMaxLines(MyType.TEXTMAXLINES);
                }
            }
        });
        // The tag carries the HeadLine so the shared listeners can tell which item was tapped; if
        // setListener has not run, null listeners are set.
        share.setTag(headLine);
        share.setOnClickListener(shareListener);
        fabulous.setTag(headLine);
        fabulous.setOnClickListener(fabulousListener);
        return rootView;
    }

    @Override
    public int getGroupCount() {
        // Counts distinct group strings, since duplicates never get a key.
        return mGroups.size();
    }


    @Override
    public int getChildCount(int groupPosition) {
        // A position with no group counts as 0 children.
        return mGroupData.get(groupPosition) != null ? mGroupData.get(groupPosition).size() : 0;
    }

    @Override
    public List<HeadLine> getGroup(int groupPosition) {
        return mGroupData.get(groupPosition);
    }

    /**
     * Returns the group string, or null for an unknown position.
     */
    public String getGroupname(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public HeadLine getChild(int groupPosition, int childPosition) {
        // Gives null for a missing group or an index outside 0..size-1.
        if (mGroupData.get(groupPosition) != null) {
            List<HeadLine> child = mGroupData.get(groupPosition);
            if (childPosition >= 0 && childPosition < child.size()) {
                return child.get(childPosition);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * A string already present is ignored and mCurrentGroup is not moved, so later addChild calls
     * still go to the last new group. Returns this for chaining.
     */
    public IDockingAdapterDataSourceIml addGroup(String group) {
        if (!mGroups.containsValue(group)) {
            mCurrentGroup++;
            mGroups.put(mCurrentGroup, group);
            mGroupData.put(mCurrentGroup, new ArrayList<HeadLine>());
        }
        return this;
    }

    /**
     * Appends to the group created most recently; returns this for chaining.
     */
    public IDockingAdapterDataSourceIml addChild(HeadLine child) {
        if (mGroupData.get(mCurrentGroup) != null) {
            mGroupData.get(mCurrentGroup).add(child);
        }
        return this;
    }

    /**
     * Only stores the listeners; views already bound keep the ones they got.
     */
    public void setListener(View.OnClickListener share,View.OnClickListener fabulous) {
        this.shareListener = share;
        this.fabulousListener = fabulous;
    }

}
