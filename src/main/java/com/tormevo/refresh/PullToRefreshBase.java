/*
 * Vertical container stacking a header tip, the subclass's refreshable view and a footer tip,
 * turning vertical drags at the content's edges into listener callbacks. onInterceptTouchEvent
 * takes a gesture over once checkPull sees a mostly vertical move past the touch slop, in an
 * enabled direction, at an edge the subclass reports. onTouchEvent then sizes the matching tip to
 * half the drag and, on release, collapses both tips and may call the listener.
 */
package com.tormevo.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载容器：头部提示 + 可刷新的控件 + 底部提示
 * 在顶部下拉（或在底部上拉）超过一定距离后松手，回调监听
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    T mRefreshableView;
    /**
     * Read by PullToRefreshMenuView, which fires onPullUpToRefresh on its own when scroll loading
     * is on.
     */
    OnRefreshListener<T> mRefreshListener;
    boolean mScrollLoadEnabled = false;
    private boolean mPullRefreshEnabled = true, mPullLoadEnabled = false;
    private TextView mHeader, mFooter;
    /**
     * mTriggerHeight is compared directly with half the drag distance in touch pixels, and also
     * decides which tip text shows.
     */
    private int mTouchSlop, mTriggerHeight;
    private float mDownX, mDownY;
    private boolean mPulling, mPullDown;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = Utils.dip2px(context, 60);
        mHeader = addTip(context);
        // Called from this constructor before subclass field initializers run, so an
        // implementation must not rely on its own class's fields.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mFooter = addTip(context);
    }

    private TextView addTip(Context context) {
        TextView tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(0xFF999999);
        addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return tip;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    /** 滚动到底部时自动加载更多 */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mPulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkPull(ev);
        }
        // Once true, this layout takes the rest of the gesture and the child receives
        // ACTION_CANCEL.
        return mPulling;
    }

    private void checkPull(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        // The move must pass the touch slop and be more vertical than horizontal, so sideways
        // swipes stay with the child.
        if (!mPulling && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
            mPullDown = dy > 0;
            // A disabled direction or content not at its edge leaves mPulling false, and a later
            // move can still start the pull.
            mPulling = mPullDown ? mPullRefreshEnabled && isReadyForPullDown()
                    : mPullLoadEnabled && isReadyForPullUp();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 拉动距离的一半作为提示的高度
        float distance = (ev.getY() - mDownY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkPull(ev);
                if (mPulling && mPullDown) {
                    showTip(mHeader, distance, "下拉刷新", "松开刷新");
                } else if (mPulling) {
                    showTip(mFooter, -distance, "上拉加载更多", "松开加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    showTip(mHeader, 0, "", "");
                    showTip(mFooter, 0, "", "");
                    // Only a real release fires, never a cancel. Example: with mTriggerHeight 120,
                    // a finger moved 250 px down gives distance 125, at least 120, so
                    // onPullDownToRefresh runs; 230 px gives 115 and nothing fires.
                    boolean trigger = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (mPullDown ? distance : -distance) >= mTriggerHeight;
                    if (trigger && mRefreshListener != null) {
                        if (mPullDown) {
                            mRefreshListener.onPullDownToRefresh(this);
                        } else {
                            mRefreshListener.onPullUpToRefresh(this);
                        }
                    }
                }
                break;
        }
        return true;
    }

    private void showTip(TextView tip, float height, String pull, String release) {
        // Text switches to the release hint once the tip reaches mTriggerHeight, the same
        // threshold the release check uses.
        tip.setText(height >= mTriggerHeight ? release : pull);
        // Negative heights, from dragging back past the down point, clamp to 0.
        tip.getLayoutParams().height = (int) Math.max(0, height);
        tip.requestLayout();
    }
}
