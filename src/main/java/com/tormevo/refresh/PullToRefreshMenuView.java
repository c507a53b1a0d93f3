/*
 * Pull-to-refresh container whose content is a SwipeMenuListView; it reports the list's top and
 * bottom edges to the base class and can also fire onPullUpToRefresh when scrolling stops at the
 * last row.
 */
package com.tormevo.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * 可刷新的侧滑菜单列表，可刷新的控件是 SwipeMenuListView
 */
public class PullToRefreshMenuView extends PullToRefreshBase<SwipeMenuListView> {

    public PullToRefreshMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setOnScrollListener on the list would replace this. Checks run at event time, so
        // scroll loading can be enabled later, and the callback fires each time scrolling settles
        // on the last row.
        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 停在最后一条时加载更多
                if (mScrollLoadEnabled && mRefreshListener != null && scrollState == SCROLL_STATE_IDLE
                        && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    mRefreshListener.onPullUpToRefresh(PullToRefreshMenuView.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        return new SwipeMenuListView(context, null);
    }

    @Override
    protected boolean isReadyForPullDown() {
        View first = mRefreshableView.getChildAt(0);
        // An empty list counts as at the top, so pulling down works with no rows.
        return first == null || (mRefreshableView.getFirstVisiblePosition() == 0
                && first.getTop() >= mRefreshableView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullUp() {
        View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
        // Example: with a list height of 800 and bottom padding 16, the final position must be
        // visible and its row must end at or above 784.
        return last == null || (mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1
                && last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom());
    }
}
