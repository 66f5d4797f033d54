/*
 * Lets the user pick a date range as "yyyy-MM-dd" strings and hands it back to the host activity.
 * The range comes from one of three preset buttons (today, last week, last month) or from two taps
 * on a calendar view. The start and end are kept in static fields, so other screens can read them
 * through the static getters after this fragment is gone. The OK button and every preset check
 * that both ends exist, contain a hyphen and are in order. Only then is the pair returned as the
 * activity result and the activity finished.
 */
package com.brinera.massagechaircomm.ui.function.fragement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.view.CalendarView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataSelecteFragement extends Fragment implements View.OnClickListener{

    private View mContentView;

    private TextView tvToday;

    private TextView tvWeek;

    private TextView tvMonth;

    private Button btnOk;

    /**
     * Static, so every instance shares it; null until the first choice, set to "" after a failed
     * check, otherwise a "yyyy-MM-dd" string.
     */
    public static String mDataStartTime = null; // 数据开始时间

    public static String mDataEndTime = null; // 数据结束时间

    private int mTextIndex = 0;

    /**
     * The parity of this tap counter decides whether a calendar tap sets the start or the end; a
     * failed check resets it to 0 so the next tap starts over.
     */
    private int mDataSelectCount = 0;

    private CalendarView calendar;

    public static String getmDataStartTime() {
        return mDataStartTime;
    }

    public static String getmDataEndTime() {
        return mDataEndTime;
    }

    private boolean IS_LOADED = false;

    private int mTabPos = 0;

    private boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragement_data_select, null);
        initData();
        initView();
        return mContentView;
    }

    private void initData() {

    }

    private void initView() {
        tvToday = (TextView) mContentView.findViewById(R.id.text_today);
        tvWeek = (TextView) mContentView.findViewById(R.id.text_week);
        tvMonth = (TextView) mContentView.findViewById(R.id.text_month);
        btnOk = (Button) mContentView.findViewById(R.id.btn_ok);

        tvToday.setOnClickListener(this);
        tvWeek.setOnClickListener(this);
        tvMonth.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        calendar=(CalendarView) mContentView.findViewById(R.id.calendar);
        calendar.setSelectMore(false); //是否开启多选

        //单选的监听：奇数次点击为开始时间，偶数次点击为结束时间
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String datetime = df.format(downDate);
                // Trace: first tap makes the count 1, which is odd, so it sets the start; the
                // second makes it 2 and sets the end; a third tap overwrites the start again.
                mDataSelectCount++;
                if (mDataSelectCount % 2 == 1) {
                    mDataStartTime = datetime;
                    Toast.makeText(getActivity(), "开始时间：" + datetime, Toast.LENGTH_SHORT).show();
                } else {
                    mDataEndTime = datetime;
                    Toast.makeText(getActivity(), "结束时间：" + datetime, Toast.LENGTH_SHORT).show();
                }
            }
        });
        //显示日历当前的年和月
        setDate(calendar.getYearAndmonth());
        //添加左右按钮的点击事件
        mContentView.findViewById(R.id.iv_pre).setOnClickListener(this);
        mContentView.findViewById(R.id.iv_next).setOnClickListener(this);
    }


    /**
     * The calendar returns year and month joined by a hyphen; the hyphen becomes the year
     * character and the month character is appended for the header.
     */
    private void setDate(String stime) {
        String s = stime.replace("-", "年") + "月";
        ((TextView)mContentView.findViewById(R.id.tv_date)).setText(s);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_today:
                mTextIndex = 0;
                mDataStartTime = getCurTime("yyyy-MM-dd");
                mDataEndTime = getCurTime("yyyy-MM-dd");
                setResult();
                break;
            case R.id.text_week:
                mTextIndex = 1;
                // Runs from six days before today through tomorrow, which is eight calendar dates
                // counting both ends; the month preset below does the same with 29 days.
                mDataStartTime = getPrevWeekData("yyyy-MM-dd");
                mDataEndTime = getNextDayData("yyyy-MM-dd");
                setResult();
                break;
            case R.id.text_month:
                mTextIndex = 2;
                mDataEndTime = getNextDayData("yyyy-MM-dd");
                mDataStartTime = getPrevMonthData("yyyy-MM-dd");
                setResult();
                break;
            case R.id.iv_pre:
                // Moves the calendar one month back and returns the new year-month text to show in
                // the header.
                String s = calendar.clickLeftMonth();
                setDate(s);
                break;
            case R.id.iv_next:
                String sd = calendar.clickRightMonth();
                setDate(sd);
                break;
            // Checks whatever the calendar taps have stored so far; nothing is returned until both
            // ends pass.
            case R.id.btn_ok:
                setResult();
                break;
        }
    }

    private void setResult() {
        // Null means nothing has been chosen yet; both ends become "" so later checks keep failing
        // until a new start and end are picked.
        if (mDataStartTime == null || mDataEndTime == null) {
            mDataStartTime = "";
            mDataEndTime = "";
            mDataSelectCount = 0;
            Toast.makeText(getActivity(),"请选择开始和结束时间！", Toast.LENGTH_SHORT).show();
            return;
        }
        String startTime = mDataStartTime;
        String endTime = mDataEndTime;
        // Catches the "" values left by an earlier failed check, since they contain no hyphen.
        if (startTime.indexOf("-") < 0 || endTime.indexOf("-") < 0) {
            mDataStartTime = "";
            mDataEndTime = "";
            mDataSelectCount = 0;
            Toast.makeText(getActivity(),"开始结束时间不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Fixed-width, zero-padded "yyyy-MM-dd" strings sort the same as the dates they hold;
        // equal dates pass, so a one-day range works. Only the start is cleared here, so the old
        // end stays until it is chosen again.
        if(startTime.compareTo(endTime) > 0){
            mDataStartTime = "";
            mDataSelectCount = 0;
            Toast.makeText(getActivity(),"结束时间必须晚于开始时间！", Toast.LENGTH_SHORT).show();
            return ;
        }
        Intent intent = new Intent();
        intent.putExtra("start_time", startTime);
        intent.putExtra("end_time", endTime);
        // The host activity gets the range in the "start_time" and "end_time" extras.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * 获取一周前的日期
     * @param format
     * @return
     */
    private String getPrevWeekData(String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Calendar curr = Calendar.getInstance();
        // A lenient Calendar carries negative days into the previous month, e.g. day 3 minus 6
        // gives -3, which becomes the 25th of a 28-day February.
        curr.set(Calendar.DAY_OF_MONTH, curr.get(Calendar.DAY_OF_MONTH) -6);
        Date date = curr.getTime();
        String str = formatter.format(date);
        return str;
    }

    private String getPrevMonthData(String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Calendar curr = Calendar.getInstance();
        curr.set(Calendar.DAY_OF_MONTH, curr.get(Calendar.DAY_OF_MONTH) -29);
        Date date = curr.getTime();
        String str = formatter.format(date);
        return str;
    }

    private String getCurTime(String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        return str;
    }

    private String getNextDayData(String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Calendar curr = Calendar.getInstance();
        // add() carries into the next month or year as needed, so the last day of a month moves to
        // the 1st.
        curr.add(Calendar.DATE, 1);
        String str = formatter.format(curr.getTime());
        return str;
    }


    private static int mSerial = 0;

    /**
     * Stores the serial in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static final DataSelecteFragement newInstance(int serial) {
        DataSelecteFragement f = new DataSelecteFragement();
        Bundle bdl = new Bundle(1);
        bdl.putInt("serial", serial);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag","onCreate()方法执行");
    }

    /**
     * Queues an empty message on the handler's looper, so handleMessage runs later rather than
     * inside this call.
     */
    public void sendMessage() {
        Message message = handler.obtainMessage();
        message.sendToTarget();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Log.e("tag","IS_LOADED=" +IS_LOADED);

            // Only the first message does anything; IS_LOADED makes later ones just log.
            if (!IS_LOADED) {
                IS_LOADED = true;
                Log.e("tag" ,"我是page" + (mTabPos + 1));
            }
        }
    };

    public void setTabPos(int mTabPos) {
        this.mTabPos = mTabPos;
    }
}
