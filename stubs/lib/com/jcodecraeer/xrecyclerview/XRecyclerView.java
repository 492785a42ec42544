// Stand-in for XRecyclerView, which no reachable registry serves: a RecyclerView that asks its
// LoadingListener for more when it is scrolled to its last row. Pull refresh is not drawn.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class XRecyclerView extends RecyclerView {
    private boolean loadingMoreEnabled = true;
    private boolean loading;
    private boolean noMore;
    private LoadingListener loadingListener;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /**
     * This setter is ignored, and onRefresh is never called in this stub, unlike the library,
     * whose pull-to-refresh header calls it.
     */
    public void setPullRefreshEnabled(boolean enabled) {
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setNoMore(boolean noMore) {
        loading = false;
        this.noMore = noMore;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LayoutManager layoutManager = getLayoutManager();
        int count = layoutManager == null ? 0 : layoutManager.getItemCount();
        if (loadingMoreEnabled && !loading && !noMore && loadingListener != null && count > 0
                && layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == count - 1) {
            loading = true;
            loadingListener.onLoadMore();
        }
    }
}
