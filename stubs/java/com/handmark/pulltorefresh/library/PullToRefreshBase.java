// Stands in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh):
// a header label, the refreshable view and a footer label in a column. Dragging past the top
// (or the bottom, as the mode allows) shows the label and, released far enough, calls the
// listener; onRefreshComplete hides it again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final LoadingLayout mHeader, mFooter;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private final float mPullDistance;
    /**
     * Starts as PULL_FROM_START and changes only through setMode; the library also reads a ptrMode
     * attribute from the layout, which this stub ignores.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private float mDownY;
    private int mPulling; // 1 下拉, -1 上拉, 0 没有拖动
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = 60 * context.getResources().getDisplayMetrics().density;
        // Labels are fixed here; the library takes its defaults from string resources in the
        // device's language.
        mHeader = new LoadingLayout(context, "下拉刷新...");
        mFooter = new LoadingLayout(context, "上拉刷新...");
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    // 布局里写的子View放进可刷新的View里
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final List<LoadingLayout> layouts = new ArrayList<>();
        if (includeStart) {
            layouts.add(mHeader);
        }
        if (includeEnd) {
            layouts.add(mFooter);
        }
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                for (LoadingLayout layout : layouts) layout.pull = pullLabel;
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                for (LoadingLayout layout : layouts) layout.refreshing = refreshingLabel;
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                for (LoadingLayout layout : layouts) layout.release = releaseLabel;
            }
        };
    }

    /**
     * Only hides the labels; the library scrolls the header back out with an animation.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    private boolean startPull(float dy) {
        if (dy > mTouchSlop && mMode.showHeader() && !mRefreshableView.canScrollVertically(-1)) {
            mPulling = 1;
        } else if (dy < -mTouchSlop && mMode.showFooter() && !mRefreshableView.canScrollVertically(1)) {
            mPulling = -1;
        }
        return mPulling != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = 0;
            return false;
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && (mPulling != 0 || startPull(ev.getY() - mDownY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = 0;
        } else if (mPulling != 0 || (action == MotionEvent.ACTION_MOVE && startPull(ev.getY() - mDownY))) {
            LoadingLayout layout = mPulling > 0 ? mHeader : mFooter;
            boolean far = (ev.getY() - mDownY) * mPulling >= mPullDistance;
            if (action == MotionEvent.ACTION_MOVE) {
                // The label is only made visible and the content does not follow the finger,
                // unlike the library, where the header and list slide with the pull.
                layout.setVisibility(VISIBLE);
                layout.setText(far ? layout.release : layout.pull);
            } else if (action == MotionEvent.ACTION_UP && far) {
                // 松手，开始刷新
                mRefreshing = true;
                layout.setText(layout.refreshing);
                if (mOnRefreshListener != null) {
                    if (mPulling > 0) {
                        mOnRefreshListener.onPullDownToRefresh(this);
                    } else {
                        mOnRefreshListener.onPullUpToRefresh(this);
                    }
                }
                mPulling = 0;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                layout.setVisibility(GONE);
                mPulling = 0;
            }
        }
        return true;
    }

    static class LoadingLayout extends TextView {
        CharSequence pull, release = "放开刷新...", refreshing = "正在载入...";

        LoadingLayout(Context context, CharSequence pull) {
            super(context);
            this.pull = pull;
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            setGravity(Gravity.CENTER);
            setVisibility(GONE);
        }
    }
}
