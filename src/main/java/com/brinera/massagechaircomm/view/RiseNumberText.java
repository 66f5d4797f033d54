/*
 * Holds a TextView that counts up from 0 to a target text. A regex splits the leading number from
 * whatever follows, and a ValueAnimator drives the count. On each frame the animated value is
 * rounded to the target's decimal places and the trailing text is appended. Call withNumber before
 * start; a target that does not begin with a number is shown at once, without animation.
 */
package com.brinera.massagechaircomm.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数字滚动显示
 */
public class RiseNumberText {

    /**
     * 从 0 滚动到目标数字的 TextView；数字后的单位（如“万”）原样保留，小数位数与目标相同
     */
    public static class RiseNumberTextView extends TextView {

        /**
         * Group 1 is the signed number, group 2 its decimal digits if there are any, and group 3
         * everything after it. For example, "-3.50km" gives "-3.50", "50" and "km".
         */
        private static final Pattern NUMBER = Pattern.compile("^(-?\\d+(?:\\.(\\d+))?)(.*)$");
        private String mTarget;
        private long mDuration = 1000;

        public RiseNumberTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void withNumber(String number) {
            mTarget = number;
        }

        public void setDuration(long duration) {
            mDuration = duration;
        }

        public void start() {
            Matcher m = NUMBER.matcher(mTarget);
            if (!m.matches()) {
                setText(mTarget);
                return;
            }
            final float value = Float.parseFloat(m.group(1));
            // The scale is the number of digits after the point: 2 for "3.50", and 0 when there is
            // no point.
            final int scale = m.group(2) == null ? 0 : m.group(2).length();
            final String unit = m.group(3);
            final String target = mTarget;
            ValueAnimator animator = ValueAnimator.ofFloat(0, value);
            animator.setDuration(mDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The final frame shows the target exactly as given, so formatting that
                    // rounding would change survives. For example, "007" counts up as plain
                    // numbers but ends as "007".
                    if (animation.getAnimatedFraction() >= 1f) {
                        setText(target);
                        return;
                    }
                    float v = (Float) animation.getAnimatedValue();
                    // new BigDecimal(float) takes the float's exact binary value, and HALF_UP then
                    // rounds it to the target's scale. For example, 6.25 at scale 1 shows "6.3".
                    setText(new BigDecimal(v).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString() + unit);
                }
            });
            animator.start();
        }
    }
}
