package com.brinera.massagechaircomm.ui.function.adpater;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

/**
 * Lets the pull-to-refresh start only while the list shows its first row at the top, so that
 * scrolling the list up does not trigger a refresh.
 */
public class SwpipeListViewOnScrollListener implements AbsListView.OnScrollListener {

    private SwipeRefreshLayout mSwipeView;

    public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView) {
        mSwipeView = swipeView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        // Index 0 alone is not enough, because the first row's top may sit above the padding. An
        // empty list, with no child, counts as at the top.
        boolean atTop = firstVisibleItem == 0 && (first == null || first.getTop() >= view.getPaddingTop());
        mSwipeView.setEnabled(atTop);
    }
}
