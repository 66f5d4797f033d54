// Stand-in for yan's PullRefreshLayout: pulling its content down past the header's height starts a refresh.
package com.yan.pullrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullRefreshLayout extends FrameLayout {
    private View headerView;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private float downY;
    private float offset;
    private final int touchSlop;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The view shown above the content while it is pulled; told of the pull if it is an OnPullListener. */
    public void setHeaderView(View header) {
        if (headerView != null) removeView(headerView);
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        moveTo(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** Shows the header and refreshes as if the user had pulled. */
    public void autoRefresh() {
        if (!refreshing) startRefresh();
    }

    /** Ends a refresh: the header goes back up. */
    public void refreshComplete() {
        refreshing = false;
        if (headerView instanceof OnPullListener) ((OnPullListener) headerView).onPullFinish();
        moveTo(0);
        if (headerView instanceof OnPullListener) ((OnPullListener) headerView).onPullReset();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) return getChildAt(i);
        }
        return null;
    }

    private float threshold() {
        int h = headerView == null ? 0 : headerView.getMeasuredHeight();
        return h > 0 ? h : 60 * getResources().getDisplayMetrics().density;
    }

    private void moveTo(float y) {
        offset = y;
        View content = content();
        if (content != null) content.setTranslationY(y);
        if (headerView != null) {
            headerView.setTranslationY(y - threshold());
            headerView.setVisibility(y > 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void startRefresh() {
        refreshing = true;
        moveTo(threshold());
        if (headerView instanceof OnPullListener) ((OnPullListener) headerView).onPullHolding();
        if (onRefreshListener != null) onRefreshListener.onRefresh();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (refreshing || content == null) return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return ev.getY() - downY > touchSlop && !content.canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // the content follows the finger at half its speed
                moveTo(Math.max(0, (ev.getY() - downY) / 2));
                if (headerView instanceof OnPullListener) ((OnPullListener) headerView).onPullChange(offset / threshold());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset >= threshold()) {
                    startRefresh();
                } else {
                    moveTo(0);
                    if (headerView instanceof OnPullListener) ((OnPullListener) headerView).onPullReset();
                }
                return true;
        }
        return false;
    }

    public interface OnRefreshListener {
        void onRefresh();

        /**
         * Nothing in this stub calls onLoading, since it has no pull-up loading; the library calls
         * it when the content is pulled up from the bottom to load more.
         */
        void onLoading();
    }

    /** A header that follows the pull. */
    public interface OnPullListener {
        /** percent is the pull over the refresh height, 1 when a release would refresh. */
        void onPullChange(float percent);

        void onPullHolding();

        void onPullFinish();

        void onPullReset();
    }
}
