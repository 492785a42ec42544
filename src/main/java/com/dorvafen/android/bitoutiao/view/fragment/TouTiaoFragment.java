/*
 * Shows a paged news list grouped into day sections, with search, pull-to-refresh, load-more, a
 * like toggle, a share popup and a repeating check for newer items. Each request goes through
 * getDatas, which asks for one page using searchStr and pagnum. Its callback adds the items into
 * listData through prepareData, and the count the server returns decides whether load-more can
 * continue. Callers must set pagnum and the isSearch, isLoadMore and hasNews flags before calling
 * getDatas, because the callback reads and clears them. A Handler repeatedly posts runnable, which
 * calls getStateNews to count items newer than the stored SHOWTIME. A refresh pauses that poll,
 * and the poll starts again once the refresh finishes.
 */
package com.dorvafen.android.bitoutiao.view.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.dorvafen.android.bitoutiao.App;
import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.adapter.DockingExpandableListViewAdapter;
import com.dorvafen.android.bitoutiao.adapter.IDockingAdapterDataSourceIml;
import com.dorvafen.android.bitoutiao.contant.MyType;
import com.dorvafen.android.bitoutiao.controller.IDockingHeaderUpdateListener;
import com.dorvafen.android.bitoutiao.model.BaseListResult;
import com.dorvafen.android.bitoutiao.model.HeadLine;
import com.dorvafen.android.bitoutiao.model.HttpResult;
import com.dorvafen.android.bitoutiao.net.HttpCallBack;
import com.dorvafen.android.bitoutiao.net.HttpUtil;
import com.dorvafen.android.bitoutiao.utils.DateTimeUtil;
import com.dorvafen.android.bitoutiao.utils.DensityUtils;
import com.dorvafen.android.bitoutiao.utils.SP;
import com.dorvafen.android.bitoutiao.utils.T;
import com.dorvafen.android.bitoutiao.view.base.BaseFragment;
import com.dorvafen.android.bitoutiao.widget.DockingExpandableListView;
import com.dorvafen.android.bitoutiao.widget.SwipeRefreshView;
import com.dorvafen.lib.view.ContainerLayout;

import java.text.SimpleDateFormat;
import java.util.List;

import me.codeboy.android.aligntextview.AlignTextView;

import retrofit2.Call;

/**
 * Uses context, apiService and isLoginOrToLogin inherited from BaseFragment; the fields below hold
 * paging and polling state that the asynchronous request callbacks read and reset.
 */
public class TouTiaoFragment extends BaseFragment {

    @BindView(R.id.container)
    ContainerLayout container;
    @BindView(R.id.dockingList)
    DockingExpandableListView dockingList;
    @BindView(R.id.swipRefresh)
    SwipeRefreshView swipRefresh;
    DockingExpandableListViewAdapter docAdapter;

    /**
     * Query sent with every page request. When it is empty the whole list comes back, and only
     * then is the newest showtime of page 1 saved as the polling baseline.
     */
    private String searchStr = "";

    /**
     * One-based page index. A new query, a refresh, a retry or a banner tap resets it to 1, and
     * only load-more increments it.
     */
    private int pagnum = 1;
    Handler handler = new Handler();
    /**
     * Stays true until the first non-empty page loads. While true, loading shows the loading state
     * and an error shows the ERROR view. Clearing it also starts polling.
     */
    private boolean isFirst = true;
    /**
     * Set once a load-more request is issued, so the success callback can end the footer's loading
     * state.
     */
    private boolean isLoadMore = false;
    /**
     * Makes the next request's onStart show the loading overlay even after the first load; onStart
     * clears it again.
     */
    private boolean isSearch = false;
    /**
     * Total number of items reported by the last successful response, compared with pagnum *
     * PAGESIZE to decide if more pages exist.
     */
    private int count = 0;
    /**
     * Set by a tap on the new-items banner, so the next successful load scrolls the list back to
     * the top.
     */
    private boolean hasNews = false;
    Runnable runnable;
    @BindView(R.id.rlsearch)
    RelativeLayout rlsearch;
    @BindView(R.id.search)
    ImageView search;
    @BindView(R.id.editSearch)
    EditText editSearch;
    @BindView(R.id.haveNews)
    TextView haveNews;
    @BindView(R.id.title)
    TextView title;
    private HeadLine headLine;
    private PopupWindow popupWindow;
    @BindView(R.id.top_line)
    View top_line;
    private UMImage umimage;
    /**
     * Grouped data source shared with the adapter. Page 1 replaces it with a new instance, while
     * later pages append to the same object.
     */
    private IDockingAdapterDataSourceIml listData;
    /**
     * Uses the same pattern that prepareData uses for group names, so DateTimeUtil gets the same
     * kind of string here and in the docking header.
     */
    public SimpleDateFormat formatShort = new SimpleDateFormat("yyyy年MM月dd日");
    public SimpleDateFormat formatLong = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Kept so that a refresh and onDestroy can cancel a count request that is still running.
     */
    Call<HttpResult<Integer>> selectNewestByCountCall;
    /**
     * Built on each share() call and read later by the platform buttons when they are tapped.
     */
    String shareStr;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_toutiao;
    }

    /**
     * The list, adapter and swipe view are set up before getDatas so that its callback finds them
     * ready. Retry reloads from page 1.
     */
    @Override
    public void initDataAndView() {
        rlsearch.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        container.show(ContainerLayout.CONTENT);
        initView();
        initDocking();
        initSwipeRefresh();
        getDatas();
        container.setOnRetryListener(new ContainerLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                pagnum = 1;
                getDatas();
            }
        });

        App.getInstance().initRequestPermissions(getActivity());
    }

    private void initView() {
        // getStateNews reposts this runnable after each successful check, which turns the single
        // post into a repeating poll.
        runnable = new Runnable() {
            @Override
            public void run() {
                getStateNews();
            }
        };
        // Makes the field focusable before opening the keyboard, because onTextChanged only acts
        // while the field has focus.
        editSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSearch.setFocusable(true);
                editSearch.setFocusableInTouchMode(true);
                editSearch.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editSearch, 0);
            }
        });
        editSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter starts a new search from page 1 with the loading overlay. Returning false
                // lets the key event pass on to other handlers.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    pagnum = 1;
                    isSearch = true;
                    getDatas();
                }
                return false;
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text changed while the field has no focus is ignored. Non-empty text only
                // updates searchStr for the next Enter or search tap, and only text cleared to
                // empty reloads the full list at once.
                if (editSearch.hasFocus()) {
                    searchStr = s.toString().trim();
                    if (TextUtils.isEmpty(searchStr)) {
                        pagnum = 1;
                        isSearch = true;
                        getDatas();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void initDocking() {
        // Returning true from the group click listener consumes the tap, so a section cannot be
        // collapsed; getDatas expands every group after each load.
        dockingList.setGroupIndicator(null);
        dockingList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (listData == null) {
            listData = new IDockingAdapterDataSourceIml(getActivity());
        }
        docAdapter = new DockingExpandableListViewAdapter(context, dockingList, listData);
        dockingList.setAdapter(docAdapter);
        dockingList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // A single header view is inflated once; onUpdate rewrites its text for whichever group is
        // docked at the top.
        final View headerView = getLayoutInflater().inflate(R.layout.headline_title, dockingList, false);
        dockingList.setDockingHeader(headerView, new IDockingHeaderUpdateListener() {
            @Override
            public void onUpdate(View headView, int groupPosition, boolean isDock) {
                String tag = listData.getGroupname(groupPosition);

                TextView titleView = headView.findViewById(R.id.time);
                // prepareData names groups in the form yyyy年MM月dd日 (11 characters). Indexes 5 to
                // 10 give MM月dd日, which drops the year and the 年 after it.
                String timeStr = tag.substring(5, 11);
                // Appends the weekday, then a today or yesterday label when DateTimeUtil matches
                // the day; any other day gets only the weekday.
                if (DateTimeUtil.isToday(tag)) {
                    titleView.setText(timeStr + " · 星期" + DateTimeUtil.getWeek(tag) + " · 今天");
                } else if (DateTimeUtil.isYesterday(tag)) {
                    titleView.setText(timeStr + " · 星期" + DateTimeUtil.getWeek(tag) + " · 昨天");
                } else {
                    titleView.setText(timeStr + " · 星期" + DateTimeUtil.getWeek(tag));
                }
            }
        });

    }


    private void initSwipeRefresh() {
        // The swipe view needs the list to detect when scrolling reaches the end and fire onLoad.
        swipRefresh.mListView = dockingList;
        swipRefresh.setListViewOnScroll();
        swipRefresh.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryBule));
        swipRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        swipRefresh.setDistanceToTriggerSync(50);
        swipRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh pauses polling: the pending runnable is removed and a count request in
                // flight is cancelled. The banner is hidden because the reload brings the new
                // items in, and getDatas reposts the poll when the refresh ends, whether it
                // succeeds or fails.
                handler.removeCallbacks(runnable);
                if (selectNewestByCountCall != null) {
                    selectNewestByCountCall.cancel();
                }
                if (haveNews.getVisibility() == View.VISIBLE) {
                    haveNews.setVisibility(View.GONE);
                }
                pagnum = 1;
                getDatas();
            }
        });
        swipRefresh.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // count is the server total from the last page; more pages exist only while it
                // covers every page loaded so far, e.g. count 45 with PAGESIZE 10 loads page 5 but
                // stops after it.
                if (count >= pagnum * MyType.PAGESIZE) {
                    // Waits 500 ms before the next page. pagnum is advanced only when the request
                    // is really issued, and isLoadMore tells the success callback to end the
                    // footer's loading state.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pagnum++;
                            getDatas();
                            isLoadMore = true;
                        }
                    }, 500);
                } else {
                    // No further pages exist, so the footer is switched to its end state instead
                    // of loading.
                    swipRefresh.setData(0);
                    swipRefresh.setLoading(false, true);
                    isLoadMore = false;
                }
            }
        });
    }

    View.OnClickListener fabulous = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fabulous(v);
        }
    };

    /**
     * Requires login. Liked ids are kept in SP as strings, and the tap toggles both the stored id
     * and the flag on the HeadLine held in the view's tag. For example, id 42 missing from the
     * list is added and the flag set to true, and a second tap removes it again.
     */
    private void fabulous(View v) {
        if (isLoginOrToLogin()) {
            HeadLine headLine = (HeadLine) v.getTag();
            if (SP.getFabulous(getActivity()).contains("" + headLine.getId())) {
                SP.removeFabulous(getActivity(), "" + headLine.getId());
                headLine.setFabulous(false);
            } else {
                SP.setFabulous(getActivity(), "" + headLine.getId());
                headLine.setFabulous(true);
            }
            docAdapter.notifyDataSetChanged();
        }
    }

    View.OnClickListener share = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            share(v);
        }
    };

    /**
     * Builds the share popup for the HeadLine stored in the clicked view's tag. With no share URL
     * it draws a local text card as the image; otherwise it loads the image from the URL.
     */
    private void share(View v) {
        headLine = (HeadLine) v.getTag();
        final View popview = View.inflate(context, R.layout.pop_share, null);
        final ImageView img = popview.findViewById(R.id.img);
        LinearLayout llWechat = popview.findViewById(R.id.llWechat);
        LinearLayout llWechatCircle = popview.findViewById(R.id.llWechatCircle);
        LinearLayout llSina = popview.findViewById(R.id.llSina);
        TextView canleShare = popview.findViewById(R.id.canleShare);

        if(TextUtils.isEmpty(headLine.getShareUrl())){

            // The card is never attached to a window. It is measured at exactly 400dp wide with
            // unbounded height, laid out, and drawn into a bitmap. Without measure and layout its
            // width and height would be 0, and createBitmap rejects a zero size.
            final View shareimg = View.inflate(context ,R.layout.share_img_test,null);
            AlignTextView content = shareimg.findViewById(R.id.sharecontent);
            TextView time = shareimg.findViewById(R.id.sharetime);

            content.setText("【" + headLine.getTitle() + "】"
                    + headLine.getContent());
            // showtime holds seconds; multiplying by 1000L gives the milliseconds SimpleDateFormat
            // expects and forces long arithmetic.
            String ymd =  formatShort.format(headLine.getShowtime() * 1000L);
            String timeLong = formatLong.format(headLine.getShowtime() * 1000L);
            if (DateTimeUtil.isToday(ymd)) {
                time.setText(timeLong + " · 星期" + DateTimeUtil.getWeek(ymd) + " · 今天");
            } else if (DateTimeUtil.isYesterday(ymd)) {
                time.setText(timeLong + " · 星期" + DateTimeUtil.getWeek(ymd) + " · 昨天");
            } else {
                time.setText(timeLong + " · 星期" + DateTimeUtil.getWeek(ymd));
            }

            shareimg.measure(View.MeasureSpec.makeMeasureSpec(DensityUtils.dp2px(App.context,400), View.MeasureSpec.EXACTLY)
                    ,View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            shareimg.layout(0, 0, shareimg.getMeasuredWidth(), shareimg.getMeasuredHeight());
            Bitmap bitmap = Bitmap.createBitmap(shareimg.getWidth(),shareimg.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            shareimg.draw(c);
            // The same bitmap is used for the preview in the popup and as the share media.
            img.setImageBitmap(bitmap);
            umimage = new UMImage(context, bitmap);


        }else{
            // With a share URL the image loads asynchronously; until setResource runs, umimage
            // shares it by its URL.
            umimage = new UMImage(context, headLine.getShareUrl());
            Glide.with(context).asBitmap().load(headLine.getShareUrl())
                    .into(new BitmapImageViewTarget(img) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                            img.setImageBitmap(resource);
                            if (resource != null) {
                                umimage = new UMImage(context, resource);
                            }
                        }
                    });

        }


        // Cancel closes the popup without sharing.
        canleShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The share text is the title in 【】, with the link appended only when one is present.
        if (TextUtils.isEmpty(headLine.getLink()))
            shareStr = "【" + headLine.getTitle() + "】";
        else
            shareStr = "【" + headLine.getTitle() + "】" + headLine.getLink();
        // Each platform button shares shareStr together with whichever umimage is current when
        // tapped, so a Glide load that has finished replaces the URL-based image.
        llSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA)
                        .withText(shareStr)
                        .withMedia(umimage)
                        .setCallback(shareListener).share();
                popupWindow.dismiss();

            }
        });
        llWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withText(shareStr)
                        .withMedia(umimage)
                        .setCallback(shareListener).share();
                popupWindow.dismiss();
            }
        });
        llWechatCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText(shareStr)
                        .withMedia(umimage)
                        .setCallback(shareListener).share();
                popupWindow.dismiss();
            }
        });
        // A full-screen, focusable popup shown below top_line with a transparent background, so
        // the popup layout itself provides any dimming.
        popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置点击外部可触摸
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        //动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.showAsDropDown(top_line, 0, 0);
    }


    /**
     * Every share outcome shows a toast and closes the popup; onStart does nothing.
     */
    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            T.show("分享成功");
            popupWindow.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            T.show("分享失败");
            popupWindow.dismiss();

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            T.show("取消分享");
            popupWindow.dismiss();

        }
    };


    /**
     * Requests one page for the current searchStr and pagnum. Callers must set pagnum and the
     * flags first, because the callback reads them when it runs.
     */
    private void getDatas() {
        Call<HttpResult<BaseListResult<HeadLine>>> httpResultCall = apiService.selectNewsByPage(searchStr, pagnum, MyType.PAGESIZE);
        HttpUtil.doRequest(httpResultCall, new HttpCallBack<BaseListResult<HeadLine>>(context) {
            @Override
            protected void onStart() {
                // The loading overlay appears only for the first load or a search. Refreshes and
                // load-more rely on the swipe view's own indicators instead.
                if (isFirst) {
                    container.show(ContainerLayout.CONTENT, ContainerLayout.LOADING);
                } else {
                    if (isSearch) {
                        isSearch = false;
                        container.show(ContainerLayout.CONTENT, ContainerLayout.LOADING);
                    }
                }
            }

            @Override
            protected void onSuccess(String msg, BaseListResult<HeadLine> data) {
                container.show(ContainerLayout.CONTENT);
                // A refresh that ends here restarts the poll that onRefresh removed.
                if (swipRefresh.isRefreshing()) {
                    swipRefresh.setRefreshing(false);
                    handler.postDelayed(runnable, MyType.REFRESH);
                }
                if (isLoadMore) {
                    swipRefresh.setLoading(false, false);
                    isLoadMore = false;
                }
                if (data != null) {
                    count = data.getCount();
                    List<HeadLine> datas = data.getDatas();
                    if (datas != null && data.getDatas().size() > 0) {
                        // Page 1 starts a fresh data source and attaches the share and like
                        // listeners. Later pages reuse that same object through prepareData, so
                        // the listeners stay attached.
                        if (pagnum == 1) {
                            if (TextUtils.isEmpty(searchStr)) {
                                // The first item is taken as the newest and becomes the baseline
                                // that getStateNews compares against. Search results never change
                                // that baseline.
                                SP.put(getActivity(), MyType.SHOWTIME, datas.get(0).getShowtime());
                            }
                            listData = new IDockingAdapterDataSourceIml(getActivity());
                            listData = prepareData(datas);
                            listData.setListener(share,fabulous);
                        } else {
                            listData = prepareData(datas);
                        }
                        docAdapter.setmData(listData);
                        if (hasNews) {
                            hasNews = false;
                            // Scrolls to the top so that the items announced by the banner come
                            // into view.
                            dockingList.setSelection(0);
                        }
                        // Every group is expanded because group taps are consumed and groups could
                        // not otherwise be opened.
                        for (int i = 0; i < listData.getGroupCount(); i++) {
                            dockingList.expandGroup(i);
                        }
                        // More pages exist while the total exceeds the items loaded. With count 25
                        // and a page size of 10, page 2 gives 25 > 20 and keeps load-more on,
                        // while page 3 gives 25 > 30, which is false, so the footer ends.
                        if (count > pagnum * MyType.PAGESIZE) {
                            swipRefresh.setData(MyType.PAGESIZE);
                        } else {
                            swipRefresh.setData(0);
                            swipRefresh.setLoading(false, true);
                        }

                        // Polling starts only once, after the first page that has items.
                        if (isFirst) {
                            isFirst = false;
                            handler.postDelayed(runnable, MyType.REFRESH);
                        }
                    } else if (pagnum == 1) {
                        container.show(ContainerLayout.EMPTY);
                    }
                } else {
                    container.show(ContainerLayout.EMPTY);
                }
            }

            @Override
            protected void onError(int errorCode, String errorMessage, boolean showMsg) {
                super.onError(errorCode, errorMessage, showMsg);
                if (swipRefresh.isRefreshing()) {
                    swipRefresh.setRefreshing(false);
                    handler.postDelayed(runnable, MyType.REFRESH);

                }
                if (isFirst) {
                    container.show(ContainerLayout.ERROR);
                } else {
                    container.show(ContainerLayout.CONTENT);
                }
            }
        });

    }


    /**
     * Sets each item's like flag from SP, but only while logged in, and resets its open state. It
     * then adds the item under its day string in the listData field and returns that field.
     * Because it writes to the field, page 1 must replace listData before calling it, and items
     * keep the order of the input list within their day.
     */
    private IDockingAdapterDataSourceIml prepareData(List<HeadLine> list) {
        List<String> fabulous = SP.getFabulous(getActivity());
        for (HeadLine item : list) {
            if (App.getInstance().isLogin()) {
                if (fabulous.contains("" + item.getId())) {
                    item.setFabulous(true);
                } else {
                    item.setFabulous(false);
                }
            } else {
                item.setFabulous(false);
            }
            item.setOpen(false);
            String dateStr = new SimpleDateFormat("yyyy年MM月dd日").format(item.getShowtime() * 1000L);
            listData.addGroup(dateStr).addChild(item);
        }
        return listData;
    }

    private void getStateNews() {
        // Uses 0 when no baseline has been stored yet.
        long showtime = (long) SP.get(context, MyType.SHOWTIME, 0L);

        selectNewestByCountCall = apiService.selectNewestByCount(showtime);
        HttpUtil.doRequest(selectNewestByCountCall, new HttpCallBack<Integer>(context) {
            @Override
            protected void onSuccess(String msg, Integer data) {
                // Shows the count of newer items on the banner, capped at 99+, for example 150
                // becomes 99+条新消息. Zero hides the banner, and the next check is scheduled after
                // the result.
                if (data > 0) {
                    haveNews.setVisibility(View.VISIBLE);
                    if (data > 99) {
                        haveNews.setText("99+条新消息");
                    } else {
                        haveNews.setText(data + "条新消息");
                    }
                } else {
                    haveNews.setVisibility(View.GONE);
                }
                handler.postDelayed(runnable, MyType.REFRESH);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending poll is removed and a count request in flight is cancelled, so neither can
        // run against a destroyed fragment or post the poll again.
        handler.removeCallbacks(runnable);
        if (selectNewestByCountCall != null) {
            selectNewestByCountCall.cancel();
        }
    }

    /**
     * The banner tap clears the query and the field, reloads page 1 and scrolls to the top. The
     * search icon reloads page 1 with the current searchStr but sets no isSearch, so no loading
     * overlay appears.
     */
    @OnClick({R.id.haveNews, R.id.search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.haveNews:
                searchStr = "";
                pagnum = 1;
                hasNews = true;
                editSearch.setText("");
                haveNews.setVisibility(View.GONE);
                getDatas();
                break;
            case R.id.search:
                pagnum = 1;
                getDatas();
                break;
        }
    }


}
