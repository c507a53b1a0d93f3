/*
 * A FlowLayout that fills itself with one view per adapter item. Tapping a tag toggles its
 * selected state within a limit and then notifies an optional click listener. Selection lives only
 * in the views' selected flags, so any rebuild through onChanged clears it.
 */
package com.tormevo.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签流式布局：每条数据一个标签，可点击、可选中（最多 maxSelectCount 个，-1 不限）
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter mTagAdapter;
    /**
     * -1, or any negative value, means no limit; 1 means single choice.
     */
    private int mSelectedMax = -1;
    private OnTagClickListener mOnTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        // Builds the tags at once; adapter must not be null because it is used before any check.
        onChanged();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged() {
        // Removing all views also drops the current selection.
        removeAllViews();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            final int position = i;
            final View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection changes before the listener runs, so the listener sees the new
                    // selected state.
                    select(tagView);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    private void select(View tagView) {
        if (tagView.isSelected()) {
            tagView.setSelected(false);
            // A selected tag is simply deselected, even in single-choice mode.
            return;
        }
        // Counts selected tags across all children before deciding.
        int selected = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                selected++;
            }
        }
        // In single-choice mode a new tap moves the selection instead of being refused.
        if (mSelectedMax == 1 && selected == 1) {
            // 单选：换成新点的标签
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(false);
            }
            tagView.setSelected(true);
        } else if (mSelectedMax < 0 || selected < mSelectedMax) {
            tagView.setSelected(true);
        }
    }
}
