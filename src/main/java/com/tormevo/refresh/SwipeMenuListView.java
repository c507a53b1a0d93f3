/*
 * ListView that wraps each adapter row in a MenuRow holding the content at full width with menu
 * buttons past its right edge, so scrolling the row left reveals them. touchDown records the
 * touched row and closes any other open one; swipe takes over a mostly horizontal drag and scrolls
 * that row within 0 to its menu width; on release the row snaps open or shut. MenuAdapter forwards
 * to the original adapter and resets recycled rows.
 */
package com.tormevo.refresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可左滑显示菜单的ListView：每一行 = 内容 + 右侧菜单项，横向拖动时整行 scrollTo
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * mDownScroll is the row's scroll offset at the down event, so a drag continues from an
     * already open or shut row; mTouchPosition is the adapter position under the finger.
     */
    private int mDownScroll, mTouchPosition;
    private boolean mSwiping;
    private MenuRow mTouchRow, mOpenRow;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every row the list shows becomes a MenuRow; a null adapter passes through unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && swipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipe(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // 拖过菜单一半就打开，否则收回
                    boolean open = mTouchRow.getScrollX() > mTouchRow.menuWidth / 2;
                    mTouchRow.scrollTo(open ? mTouchRow.menuWidth : 0, 0);
                    mOpenRow = open ? mTouchRow : null;
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchPosition);
                    }
                    // Passed on as a cancel so the list ends its own gesture without treating the
                    // swipe as a click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        // Between rows pointToPosition gives INVALID_POSITION, getChildAt returns null for the
        // out-of-range index, and mTouchRow is null so no swipe can start.
        mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
        View child = getChildAt(mTouchPosition - getFirstVisiblePosition());
        mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
        // Touching anywhere but the open row closes it at once.
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            mOpenRow.scrollTo(0, 0);
            mOpenRow = null;
        }
        mDownScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
    }

    private boolean swipe(MotionEvent ev) {
        if (mTouchRow == null || mTouchRow.menuWidth == 0) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mSwiping = true;
            // Stops parents, such as a pull-to-refresh container, from taking the rest of this
            // drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onSwipeStart(mTouchPosition);
            }
        }
        if (mSwiping) {
            // Offset is clamped to 0 to menuWidth. Example: from closed, dx -50 scrolls to 50;
            // from open at 180, dx +60 scrolls to 120.
            mTouchRow.scrollTo(Math.max(0, Math.min(mTouchRow.menuWidth, mDownScroll - (int) dx)), 0);
        }
        return mSwiping;
    }

    /** 一行：内容在左，菜单项排在内容右边（屏幕外） */
    private class MenuRow extends LinearLayout implements OnClickListener {
        View content;
        /**
         * Adapter position, refreshed by getView each time the row is bound.
         */
        int position;
        int menuWidth;
        SwipeMenu menu = new SwipeMenu();

        MenuRow(View content) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            ViewGroup.LayoutParams clp = content.getLayoutParams();
            // Horizontal layout: the content takes the full width, pushing the menu buttons off
            // the right edge, and keeps its own height, or wraps when it has no layout params.
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
                    clp == null ? LayoutParams.WRAP_CONTENT : clp.height));
            if (mMenuCreator != null) {
                // The creator is given no position, so a row's items are set once when it is
                // built, not per bound position.
                mMenuCreator.create(menu);
            }
            for (SwipeMenuItem item : menu.getMenuItems()) {
                ImageView iv = new ImageView(getContext());
                iv.setBackgroundDrawable(item.getBackground());
                iv.setImageDrawable(item.getIcon());
                iv.setScaleType(ImageView.ScaleType.CENTER);
                iv.setOnClickListener(this);
                addView(iv, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
        }

        @Override
        public void onClick(View v) {
            boolean keepOpen = mOnMenuItemClickListener != null
                    && mOnMenuItemClickListener.onMenuItemClick(position, menu, indexOfChild(v) - 1);
            if (!keepOpen) {
                scrollTo(0, 0);
                mOpenRow = null;
            }
        }
    }

    /** 把原适配器的每一行包进 MenuRow */
    private class MenuAdapter extends BaseAdapter {
        private ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Forwards change notices so the list refreshes when the original adapter notifies.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            // View types are forwarded so a recycled MenuRow holds content of the type the
            // original adapter expects.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            // The old row's content goes back to the original adapter for reuse.
            View content = mAdapter.getView(position, row == null ? null : row.content, parent);
            // If the adapter built a new view instead, a fresh row is made and the old one
            // dropped.
            if (row == null || row.content != content) {
                row = new MenuRow(content);
            }
            row.position = position;
            // A recycled row may still be scrolled open, so it is shut and no longer tracked as
            // open.
            row.scrollTo(0, 0);
            if (mOpenRow == row) {
                mOpenRow = null;
            }
            return row;
        }
    }
}
