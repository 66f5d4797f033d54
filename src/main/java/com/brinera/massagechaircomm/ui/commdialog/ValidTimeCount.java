/*
 * Countdown for a verification-code button. While it runs, the button shows only the remaining
 * seconds and ignores taps. On finish or on clearText, the button gets back its get_valid_code
 * text.
 */
package com.brinera.massagechaircomm.ui.commdialog;

import android.os.CountDownTimer;
import android.widget.Button;

import com.brinera.massagechaircomm.R;

public class ValidTimeCount extends CountDownTimer {
    private Button mBtnGetValid;

    public ValidTimeCount(long millisInFuture, long countDownInterval, Button butView) {
        super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        mBtnGetValid = butView;
    }

    public void clearText() {
        // Uses setClickable rather than setEnabled, so the enabled state stays untouched. The same
        // background is applied in all three methods.
        mBtnGetValid.setClickable(true);
        mBtnGetValid.setText(R.string.get_valid_code);
        mBtnGetValid.setBackgroundResource(R.drawable.blue_sharp_n);
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        // Text size is set to 14 on every tick and is not reset by onFinish or clearText, so it
        // persists after the countdown.
        mBtnGetValid.setTextSize(14);
        mBtnGetValid.setText(millisUntilFinished / 1000 + "s");
        mBtnGetValid.setClickable(false);
        mBtnGetValid.setBackgroundResource(R.drawable.blue_sharp_n);
    }

    @Override
    public void onFinish() {// 计时完毕时触发
        mBtnGetValid.setText(R.string.get_valid_code);
        mBtnGetValid.setBackgroundResource(R.drawable.blue_sharp_n);
        mBtnGetValid.setClickable(true);
    }
}
