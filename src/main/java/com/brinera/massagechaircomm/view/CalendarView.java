/*
 * Month calendar built once from seven rows: a weekday header, then six rows of seven day cells.
 * fillDays relabels those same cells for the month held in mMonth. The month buttons shift mMonth,
 * refill the grid and return the new year-month label. Clicks on days of the shown month go to
 * onDayClick, which updates the shared selection and notifies the listener.
 */
package com.brinera.massagechaircomm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 月历：星期标题加 6 行 7 列日期，点击本月的日期回调；多选时两次点击为起止日期
 */
public class CalendarView extends LinearLayout {

    public interface OnItemClickListener {
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Always pinned to day 1, so adding a month never clamps; a date of Jan 31 plus one month
     * would land on Feb 28 instead.
     */
    private Calendar mMonth = Calendar.getInstance();
    private boolean mSelectMore;
    private Date mSelectedStart;
    private Date mSelectedEnd;
    private OnItemClickListener mListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        addView(createRow(WEEK));
        for (int i = 0; i < 6; i++) {
            addView(createRow(new String[7]));
        }
        fillDays();
    }

    public void setSelectMore(boolean selectMore) {
        mSelectMore = selectMore;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 当前显示的年月，如 2024-5
     */
    public String getYearAndmonth() {
        return mMonth.get(Calendar.YEAR) + "-" + (mMonth.get(Calendar.MONTH) + 1);
    }

    public String clickLeftMonth() {
        mMonth.add(Calendar.MONTH, -1);
        fillDays();
        return getYearAndmonth();
    }

    public String clickRightMonth() {
        mMonth.add(Calendar.MONTH, 1);
        fillDays();
        return getYearAndmonth();
    }

    private LinearLayout createRow(String[] texts) {
        LinearLayout row = new LinearLayout(getContext());
        for (String text : texts) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setText(text);
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        return row;
    }

    private void fillDays() {
        Calendar day = (Calendar) mMonth.clone();
        // DAY_OF_WEEK is 1 for Sunday, so a month starting on Wednesday (4) steps back 3 days to
        // the Sunday that opens the grid.
        day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
        // Starts at 1 to skip the header row. Six rows of 7 cells cover any month, since even a
        // 31-day month starting Saturday needs only 37 cells.
        for (int r = 1; r < getChildCount(); r++) {
            LinearLayout row = (LinearLayout) getChildAt(r);
            for (int c = 0; c < 7; c++) {
                TextView cell = (TextView) row.getChildAt(c);
                // Each cell captures its own date before day advances. All dates keep the time of
                // day from when mMonth was created, not midnight.
                final Date date = day.getTime();
                boolean inMonth = day.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH);
                cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                cell.setTextColor(inMonth ? Color.BLACK : Color.LTGRAY);
                // Days from the months before and after are grey, have no listener and cannot be
                // clicked.
                cell.setOnClickListener(inMonth ? new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayClick(date);
                    }
                } : null);
                cell.setClickable(inMonth);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    private void onDayClick(Date date) {
        // In single mode, start and end are both the clicked day. In range mode, a first click, or
        // a click after a completed range, starts a new range with no end.
        if (!mSelectMore || mSelectedStart == null || mSelectedEnd != null) {
            mSelectedStart = date;
            mSelectedEnd = mSelectMore ? null : date;
        } else if (date.before(mSelectedStart)) {
            mSelectedEnd = mSelectedStart;
            mSelectedStart = date;
        } else {
            mSelectedEnd = date;
        }
        if (mListener != null) {
            // In range mode, end is null while only the first day has been picked; the selection
            // is not cleared when the month changes.
            mListener.OnItemClick(mSelectedStart, mSelectedEnd, date);
        }
    }
}
