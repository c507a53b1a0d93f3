// Stands in for com.handmark.pulltorefresh.library.PullToRefreshScrollView (Android-PullToRefresh):
// PullToRefreshBase whose refreshable view is a ScrollView holding the layout's child.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        // The library sets the id R.id.scrollview instead.
        scrollView.setId(View.NO_ID);
        return scrollView;
    }
}
