/*
 * Pull-to-refresh header that shows a text hint for each pull state reported by PullRefreshLayout.
 */
package com.brinera.massagechaircomm.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.yan.pullrefreshlayout.PullRefreshLayout;

/**
 * 下拉刷新的头部：随下拉状态显示提示文字
 */
public class ClassicsHeader extends TextView implements PullRefreshLayout.OnPullListener {

    public ClassicsHeader(Context context) {
        super(context);
        // Converts 16 dp to pixels for the top and bottom padding.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setText("下拉可以刷新");
    }

    @Override
    public void onPullChange(float percent) {
        // A percent of 1 or more means the pull has passed the refresh threshold.
        setText(percent >= 1 ? "释放立即刷新" : "下拉可以刷新");
    }

    @Override
    public void onPullHolding() {
        setText("正在刷新...");
    }

    @Override
    public void onPullFinish() {
        setText("刷新完成");
    }

    @Override
    public void onPullReset() {
        setText("下拉可以刷新");
    }
}
