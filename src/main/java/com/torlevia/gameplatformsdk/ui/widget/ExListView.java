/*
 * A ListView that registers itself as its own scroll listener. When a scroll state change finds
 * the last row visible, it asks an OnLoadMoreListener for more rows, and setLoadMoreComplete
 * clears the loading flag set before each request.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView上拉加载
 */
public class ExListView extends ListView implements AbsListView.OnScrollListener {

    private OnLoadMoreListener mOnLoadMoreListener;
    public static final int LOAD_SIZE = 20;
    private boolean isLoadMore = false;
    private boolean isLoadedAll = false;
    private boolean mIsAllVisible;

    public ExListView(Context context) {
        super(context);
        init(context);
    }

    public ExListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Registering here means any later setOnScrollListener call from outside replaces this
        // view and stops load-more requests.
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs on every state change, including the return to idle. The last row counts as reached
        // when the last visible position equals getCount() - 1.
        int lastVisiblePos = view.getLastVisiblePosition();
        if (lastVisiblePos == view.getCount() - 1) {
            if (view.getAdapter() == null) {
                return;
            }
            int totalNum = view.getAdapter().getCount();
            // Example: an adapter with 40 rows, scrolled to position 39, calls loadMore unless a
            // request is still out or the last page has come; with 15 rows nothing is requested.
            if (!isLoadMore && !isLoadedAll && totalNum >= LOAD_SIZE) {
                isLoadMore = true;
                mOnLoadMoreListener.loadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mIsAllVisible = totalItemCount == visibleItemCount;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setLoadedAll(boolean isLoadedAll) {
        this.isLoadedAll = isLoadedAll;
    }

    public void setLoadMoreComplete() {
        isLoadMore = false;
    }

    public interface OnLoadMoreListener {

        void loadMore();
    }
}
