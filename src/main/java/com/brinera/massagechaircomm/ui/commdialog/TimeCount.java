/*
 * Countdown that disables a Button and appends the remaining seconds to a fixed label. When the
 * countdown finishes, or when clearText is called, it restores the plain label and re-enables the
 * button.
 */
package com.brinera.massagechaircomm.ui.commdialog;

import android.os.CountDownTimer;
import android.widget.Button;

public class TimeCount extends CountDownTimer {
    private String mShowStr;
    private Button mBtnTimeCount;

    public TimeCount(long millisInFuture, long countDownInterval, Button butView, String showStr) {
        super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        mBtnTimeCount = butView;
        mShowStr = showStr;
    }

    /**
     * Only resets the button. CountDownTimer.cancel must still be called to stop further ticks.
     */
    public void clearText() {
        mBtnTimeCount.setEnabled(true);
        mBtnTimeCount.setText(mShowStr);
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        // Integer division floors the seconds, so 59400 ms left shows as label(59s).
        mBtnTimeCount.setText(mShowStr + "(" + millisUntilFinished / 1000 + "s)");
        mBtnTimeCount.setEnabled(false);
    }

    @Override
    public void onFinish() {// 计时完毕时触发
        mBtnTimeCount.setText(mShowStr);
        mBtnTimeCount.setEnabled(true);
    }
}
