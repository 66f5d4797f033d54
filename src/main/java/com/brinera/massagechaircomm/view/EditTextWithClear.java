/*
 * EditText that shows a clear icon at its right end only while focused and not empty, and clears
 * the text when that icon is tapped. Text changes and focus changes both call updateClearIcon, so
 * the icon's visibility follows the current state. onTouchEvent decides from the tap position
 * whether the icon was hit.
 */
package com.brinera.massagechaircomm.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击清空
 */
public class EditTextWithClear extends EditText {

    private Drawable mClearDrawable;

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is scaled to half its intrinsic size. Bounds must be set here because
        // setCompoundDrawables uses them as given.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth() / 2, mClearDrawable.getIntrinsicHeight() / 2);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0;
        // Only the right drawable is replaced; any left, top or bottom drawables are kept.
        setCompoundDrawables(d[0], d[1], show ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger-up whose x falls in the icon's width inside the right padding counts: with
        // width 600, padding 20 and icon 40, that is x ≥ 540.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            // Clearing the text fires the watcher, which hides the icon again.
            setText("");
            // Returning true consumes the tap, so the cursor does not move to the touch point.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
