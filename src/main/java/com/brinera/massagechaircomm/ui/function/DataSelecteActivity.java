/*
 * Lets the user pick a date range and returns it to the caller as "start_time" and "end_time"
 * extras with RESULT_OK. The range starts as six days ago through tomorrow. The user can replace
 * it with the today, week or month preset, or by tapping days in the calendar, where odd-numbered
 * taps set the start and even-numbered taps set the end. Every preset and the confirm button go
 * through setResult, which checks the pair and finishes only when it is valid. Dates are
 * yyyy-MM-dd strings kept in static fields, so they are shared across instances and outlive the
 * activity.
 */
package com.brinera.massagechaircomm.ui.function;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.view.CalendarView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataSelecteActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Static, so each new instance overwrites in initData whatever a previous instance left here.
	 */
	public static String mDataStartTime = "";
	public static String mDataEndTime = "";
	private TextView tvToday;
	private TextView tvWeek;
	private TextView tvMonth;
	private CalendarView calendar;
	private Button btnOk;
	/**
	 * Count of calendar taps since the last reset; its parity decides whether the next tap sets
	 * the start or the end.
	 */
	private int mDataSelectCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_selecte);
		initData();
		initView();
	}

	private void initData(){
		mDataStartTime = getPrevWeekData("yyyy-MM-dd");
		mDataEndTime = getNextDayData("yyyy-MM-dd");
	}
	
	private void initView(){
		Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
		View view = toolbar.findViewById(R.id.Toolbar_home);
		view.setOnClickListener(this);
		
		tvToday = (TextView)findViewById(R.id.text_today);
		tvWeek = (TextView)findViewById(R.id.text_week);
		tvMonth = (TextView)findViewById(R.id.text_month);
		btnOk = (Button)findViewById(R.id.btn_ok);
		tvToday.setOnClickListener(this);
		tvWeek.setOnClickListener(this);
		tvMonth.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		
		calendar = (CalendarView)findViewById(R.id.calendar);
		calendar.setSelectMore(false);
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			
			@Override
			public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
				
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String datetime = df.format(downDate);
				// The first tap is odd and sets the start, the second sets the end, and the third
				// sets the start again; setResult resets the count to zero on invalid input, so
				// the next tap is a start again.
				mDataSelectCount ++;
				if(mDataSelectCount%2==1){
					mDataStartTime = datetime;
					Toast.makeText(DataSelecteActivity.this, "开始时间："+datetime, Toast.LENGTH_SHORT).show();
				}else{
					mDataEndTime = datetime;
					Toast.makeText(DataSelecteActivity.this, "结束时间："+datetime, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		setDate(calendar.getYearAndmonth());
		findViewById(R.id.iv_pre).setOnClickListener(this);
		findViewById(R.id.iv_next).setOnClickListener(this);
	}
	
	/**
	 * Builds the header text from the calendar's year-month string: each hyphen becomes 年 and 月 is
	 * appended.
	 */
	private void setDate(String stime){
		String s = stime.replace("-", "年") + "月";
		((TextView)findViewById(R.id.tv_date)).setText(s);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.Toolbar_home:
			finish();
			break;
		case R.id.btn_ok:
			setResult();
			break;
		case R.id.text_today:
			// Today uses the current date for both ends; equal strings compare to zero, so
			// setResult accepts them.
			mDataStartTime = getCurTime("yyyy-MM-dd");
			mDataEndTime = getCurTime("yyyy-MM-dd");
			setResult();
			break;
		case R.id.text_week:
			// The week and month presets end tomorrow rather than today.
			mDataStartTime = getPrevWeekData("yyyy-MM-dd");
			mDataEndTime = getNextDayData("yyyy-MM-dd");
			setResult();
			break;
		case R.id.text_month:
			mDataEndTime = getNextDayData("yyyy-MM-dd");
			mDataStartTime = getPrevMonthData("yyyy-MM-dd");
			setResult();
			break;
		case R.id.iv_pre:
			// The calendar returns the year-month string of the month it now shows, which
			// refreshes the header.
			String s = calendar.clickLeftMonth();
			setDate(s);
			break;
		case R.id.iv_next:
			String sd = calendar.clickRightMonth();
			setDate(sd);
			break;
		default:
			break;
		}
		
	}

	private void setResult() {
		// Each failed check shows a toast and returns without finishing, so the user stays on this
		// screen to choose again.
		if (mDataStartTime == null || mDataEndTime == null) {
			mDataStartTime = "";
			mDataEndTime = "";
			mDataSelectCount = 0;
			Toast.makeText(this, "请选择开始和结束时间！", Toast.LENGTH_SHORT).show();
			return;
		}
		String startTime = mDataStartTime;
		String endTime = mDataEndTime;
		// An empty string has no hyphen, so this catches a range that an earlier failure cleared
		// before a new date was chosen.
		if (startTime.indexOf("-") < 0 || endTime.indexOf("-") < 0) {
			mDataStartTime = "";
			mDataEndTime = "";
			mDataSelectCount = 0;
			Toast.makeText(this, "开始结束时间不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Year, month and day are fixed-width and zero-padded, so character order matches date
		// order. Only the start is cleared and the end is kept; the counter reset makes the next
		// calendar tap set a new start.
		if (startTime.compareTo(endTime) > 0) {
			mDataStartTime = "";
			mDataSelectCount = 0;
			Toast.makeText(this, "结束时间必须晚于开始时间！", Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("start_time", startTime);
		intent.putExtra("end_time", endTime);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 得到一周前的系统时间
	 * @param dateformat 要转换的时间格式
	 */
	private String  getPrevWeekData(String dateformat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateformat);
        Calendar curr = Calendar.getInstance();
        // Relies on Calendar's default lenient mode. For example, on the 10th this yields the 4th,
        // and on the 3rd the day becomes -3, which rolls back into the end of the previous month.
        curr.set(Calendar.DAY_OF_MONTH, curr.get(Calendar.DAY_OF_MONTH) -6); 
        Date date = curr.getTime(); 
        String str = formatter.format(date);
        return   str;  
    } 
	
	/**
	 * 得到一月前的系统时间
	 * @param dateformat 要转换的时间格式
	 */
	private String  getPrevMonthData(String dateformat){  
        SimpleDateFormat formatter = new SimpleDateFormat(dateformat);
        Calendar curr = Calendar.getInstance();
        // Uses the same lenient rollback, going 29 days back, so the range together with today
        // spans thirty days.
        curr.set(Calendar.DAY_OF_MONTH, curr.get(Calendar.DAY_OF_MONTH) -29);  
        Date date = curr.getTime(); 
        String str = formatter.format(date);
        return   str;  
    } 
	
	/**
	 * 得到后一天的系统时间
	 * @param dateformat 要转换的时间格式
	 */
	private String getNextDayData(String dateformat){
        SimpleDateFormat formatter = new SimpleDateFormat(dateformat);
        Calendar curr = Calendar.getInstance();
        // Unlike the set calls above, add carries over month and year boundaries directly, so the
        // last day of a month yields the first of the next.
        curr.add(Calendar.DATE, 1);// 把日期往后增加一天.整数往后推,负数往前移动 
        String str = formatter.format(curr.getTime());
        return   str;  
    } 
	
	/**
	 * 得到现在时间   
	 * @param dateformat 要转换的时间格式
	 */
	private String getCurTime(String dateformat){
		SimpleDateFormat formatter = new SimpleDateFormat(dateformat);
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间  
        String str = formatter.format(curDate);
        return   str;  
    } 
   
}
