/*
 * A title bar built in code. Three white single-line TextViews sit at the left, centre and right
 * of a RelativeLayout, each 48 dp tall and vertically centred. The title and right texts come from
 * the standard text and title XML attributes, and the right view is hidden when its text is empty.
 * Taps on the left or right view go to an optional delegate; the title is not clickable.
 */
package com.tormevo.view.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevo.R;

/**
 * 标题栏：左侧返回文字、中间标题、右侧文字
 * 布局中 android:title 为中间标题，android:text 为右侧文字（没有则不显示右侧）
 */
public class BGATitlebar extends RelativeLayout implements View.OnClickListener {
    private TextView mLeftCtv, mTitleCtv, mRightCtv;
    private BGATitlebarDelegate mDelegate;

    public BGATitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices in the TypedArray follow this array's order: 0 is android:text (right view), 1
        // is android:title.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.title});
        CharSequence right = ta.getText(0);
        CharSequence title = ta.getText(1);
        // The TypedArray must be recycled once both values are read.
        ta.recycle();
        // Keeps a background set in XML and only fills in the default colour otherwise.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.color_titlebar_default));
        }
        // The left view starts as "<"; setLeftText later replaces this text.
        mLeftCtv = addCtv(RelativeLayout.ALIGN_PARENT_LEFT, 16);
        mLeftCtv.setText("<");
        mTitleCtv = addCtv(RelativeLayout.CENTER_HORIZONTAL, 18);
        mTitleCtv.setText(title);
        mRightCtv = addCtv(RelativeLayout.ALIGN_PARENT_RIGHT, 16);
        mRightCtv.setText(right);
        // GONE also removes the right view from layout and taps.
        mRightCtv.setVisibility(TextUtils.isEmpty(right) ? View.GONE : View.VISIBLE);
        mLeftCtv.setOnClickListener(this);
        mRightCtv.setOnClickListener(this);
    }

    private TextView addCtv(int rule, int sp) {
        // 48 dp converted to pixels; at density 2 that is 96px, and the side padding of height / 4
        // is 24px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setSingleLine(true);
        tv.setPadding(height / 4, 0, height / 4, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        // Each view gets its horizontal rule plus vertical centring; the centred title may overlap
        // the sides when texts are long.
        lp.addRule(rule);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(tv, lp);
        return tv;
    }

    public void setTitleText(String text) {
        mTitleCtv.setText(text);
    }

    public void setLeftText(String text) {
        // Prefixes the back arrow, so setLeftText("Home") shows "< Home".
        mLeftCtv.setText("< " + text);
    }

    public void setDelegate(BGATitlebarDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onClick(View v) {
        // Without a delegate, clicks on both sides are ignored.
        if (mDelegate == null) {
            return;
        }
        // Compares by reference to tell which view was tapped.
        if (v == mLeftCtv) {
            mDelegate.onClickLeftCtv();
        } else if (v == mRightCtv) {
            mDelegate.onClickRightCtv();
        }
    }

    /**
     * 标题栏点击回调，按需重写
     */
    public static class BGATitlebarDelegate {
        /**
         * Both callbacks do nothing by default, so a subclass overrides only the side it handles.
         */
        public void onClickLeftCtv() {
        }

        public void onClickRightCtv() {
        }
    }
}
