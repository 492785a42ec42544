/*
 * Adds pull-up "load more" paging to a SwipeRefreshLayout that wraps an externally assigned
 * DockingExpandableListView. Touch events record where a drag starts and where it is now. Scroll
 * events re-run the same check. When the drag is upward past the touch slop, the last row is
 * visible, no load is running, and the last reported page size reached MyType.PAGESIZE, the footer
 * switches to its loading state and OnLoadListener.onLoad is called. The caller ends the cycle
 * with setLoading(false, ...). The scroll listener also limits pull-to-refresh to when the list
 * sits at its very top, and keeps the docking header in sync.
 */
package com.dorvafen.android.bitoutiao.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvafen.android.bitoutiao.R;
import com.dorvafen.android.bitoutiao.contant.MyType;

public class SwipeRefreshView extends SwipeRefreshLayout {
    private OnLoadListener mOnLoadListener;
    /**
     * Assigned by the owner; setListViewOnScroll and setLoading dereference it without a null
     * check, so it must be set before either is called.
     */
    public DockingExpandableListView mListView;
    private float mDownY;
    private float mUpY;
    /**
     * Minimum upward drag, in pixels, before a gesture counts as a pull-up.
     */
    private final int mScaledTouchSlop;
    public boolean isLoading;

    public final View mFooterView;
    /**
     * Item count last passed to setData; it is 0 until then, which blocks loading.
     */
    private int size;

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = View.inflate(context, R.layout.view_footer, null);
        rlloding = mFooterView.findViewById(R.id.loding);
        nomore = mFooterView.findViewById(R.id.nomore);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);

        mScaledTouchSlop = viewConfiguration.getScaledTouchSlop();
        System.out.println("====" + mScaledTouchSlop);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // DOWN fixes the start point while MOVE and UP keep moving mUpY, so canLoadMore measures
        // the whole drag since the press; the load check runs on every MOVE and relies on
        // isLoading to fire once.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                mUpY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mUpY = event.getY();
                if (canLoadMore()) {
                    loadData();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 是否可以加载更多， 条件是上拉操作，到了最后一个条目，并且不是正在加载状态
     */
    private boolean canLoadMore() {

        // Example: down at 500, now at 470, slop 24 gives 30 >= 24, so it is a pull-up; a downward
        // drag gives a negative difference.
        boolean isbottom = mDownY - mUpY >= mScaledTouchSlop;
        if (isbottom) {

            System.out.println("是上拉状态");
        }
        // False when the list or its adapter is absent, so nothing loads.
        boolean isLastItem = (mListView != null && mListView.getAdapter() != null) ? mListView
                .getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1) : false;
        if (isLastItem) {
            System.out.println("是最后一个条目");
        }
        boolean isThereMoreFlag = !isLoading;
        if (isThereMoreFlag) {
            System.out.println("不是正在加载状态");
        }
        return isbottom && isLastItem && isThereMoreFlag;
    }

    private RelativeLayout rlloding;
    private TextView nomore;

    private void loadData() {

        if (mOnLoadListener != null) {
            // With size below PAGESIZE nothing is requested, however far the user pulls.
            if (size >= MyType.PAGESIZE) {
                setLoading(true, false);
                mOnLoadListener.onLoad();
            }

        }
    }

    /**
     * true shows the spinner row; false either shows the "no more" row (shownomore) or hides the
     * footer entirely.
     */
    public void setLoading(boolean b, boolean shownomore) {
        isLoading = b;
        if (isLoading) {// 开始加载

            // The footer is added only the first time; later calls just toggle its children's
            // visibility.
            if (mListView.getFooterViewsCount() >= 1) {// 说明已经添加过了,再次添加会报错
                mFooterView.setVisibility(View.VISIBLE);
                rlloding.setVisibility(View.VISIBLE);
                nomore.setVisibility(View.GONE);
            } else {
                mListView.addFooterView(mFooterView);
            }

        } else {// 加载完毕

            if (shownomore) {
                mFooterView.setVisibility(View.VISIBLE);
                rlloding.setVisibility(View.GONE);
                nomore.setVisibility(View.VISIBLE);// 显示没有数据
            } else {
                mFooterView.setVisibility(View.GONE);
            }
            // Zeroing both points makes the drag distance fail the slop test until a fresh
            // ACTION_DOWN sets a real start point.
            mDownY = 0;
            mUpY = 0;
        }

    }

    /**
     * Call after mListView is assigned; the footer is added hidden here so that setLoading later
     * only changes visibility.
     */
    public void setListViewOnScroll() {
        if (mListView.getFooterViewsCount() < 1) {
            mListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);

        }
        // 设置滚动监听器给DockingListView
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Also checked when the scroll state changes, so a fling that stops on the last
                // row can trigger loading using the last recorded drag.
                if (canLoadMore()) {
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                boolean enable = false;
                // Pull-to-refresh stays enabled only while row 0 is fully at the top; e.g. first
                // position 0 with top -12 disables it, so the swipe doesn't compete with scrolling
                // back up.
                if (mListView != null && mListView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;


                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;

                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;

                }
                setEnabled(enable);
                //更新停靠头部
                long packedPos = mListView.getExpandableListPosition(firstVisibleItem);
                int groupPosition = DockingExpandableListView.getPackedPositionGroup(packedPos);
                int childPosition = DockingExpandableListView.getPackedPositionChild(packedPos);
                mListView.updateDockingHeader(groupPosition, childPosition);
            }
        });

    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * The caller reports the size of the latest page here; it gates the next load.
     */
    public void setData(int size) {
        this.size = size;

    }
}
