/*
 * Shows a paged list of alarm records for a merchant's chairs, fetched by POST from an alarm
 * endpoint and filtered on the device by state. onCreate builds the toolbar and views, resets the
 * page counter, then calls dataObtain for page 0. Pull-to-refresh goes through refreshdataObtain,
 * while the footer's "more" button, the search button and a merchant picked in MyMerchantActivity
 * go through dataObtain. Both paths hand the response to dataJsonParser, which fills the shared
 * mWarnDailyDataList, and then give the adapter either that list or a copy filtered by mDevState.
 * stepCount is the next page to request and advances only after a parse that reports success.
 */
package com.brinera.massagechaircomm.ui.function;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.protocol.WarnDailyData;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.ClickedInterface;
import com.brinera.massagechaircomm.ui.commdialog.CommMenuDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommPopData;
import com.brinera.massagechaircomm.ui.function.adpater.SwpipeListViewOnScrollListener;
import com.brinera.massagechaircomm.ui.function.adpater.WarmDailyBaseAdapter;
import com.brinera.massagechaircomm.utils.UiUtils;
import com.brinera.massagechaircomm.view.EditTextWithClear;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Next page number to request. The initial 1 is overwritten with 0 by initData before the
	 * first request, and it only grows by one after each successful parse.
	 */
	private int stepCount = 1;

	private SwipeRefreshLayout mSwipeRefresh;

	private ListView mDailyListView;

	private WarmDailyBaseAdapter mDailyAdpater;

	/**
	 * Records of every page loaded since the last reset to page 0; the adapter receives this list
	 * or a filtered copy of it.
	 */
	private List<WarnDailyData> mWarnDailyDataList;

	private View mDailyListFooterView;

	private TextView mSearchText;
	private TextView mSearchBtn;

	private EditTextWithClear mSearchEdit;

	private Dialog mProgressDialog;

	/**
	 * Filter chosen in the dropdown: 0 shows every record, 1 only records whose state is "0", 2
	 * only records whose state is "1".
	 */
	private int mDevState = 0;

	/**
	 * Sent as the shanghuid parameter; stays empty until onActivityResult receives a merchant id.
	 */
	private String mSearchShanghuid = "";

	/**
	 * Only used by the first request in onCreate; later requests read the search box instead.
	 */
	private String mSearchContent = "";

	private String mShanghuName = "实时查询";
	
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily);
		initTitle();
		initViews();
		// initData must run before the first request so the list exists and page 0 is requested
		// rather than the field's initial 1.
		initData();
		dataObtain(mSearchShanghuid, mSearchContent, stepCount);
	}

	private void initData() {
		stepCount = 0;
		mWarnDailyDataList = new ArrayList<WarnDailyData>();
	}

	private void initViews() {

		mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.main_RefreshLayout); // 下拉刷新的布局
		mSwipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
				R.color.gray, android.R.color.holo_blue_dark);
		mSwipeRefresh.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				mSwipeRefresh.setRefreshing(true);
				// A pull always restarts at page 0 with whatever is currently typed in the search
				// box.
				stepCount = 0;
				String str = mSearchEdit.getText().toString().trim();
				refreshdataObtain(mSearchShanghuid, str, stepCount);
			}
		});

		mDailyListView = (ListView) findViewById(R.id.ListView_daily);

		// more footerview
		mDailyListFooterView = getLayoutInflater().inflate(
				R.layout.loading_layout, null);
		// The footer is added before setAdapter because older ListView versions only accept
		// footers added before an adapter is set.
		mDailyListView.addFooterView(mDailyListFooterView);
		mDailyListFooterView.findViewById(R.id.more_textview)
				.setOnClickListener(this);// 查看更多
		mDailyListFooterView.findViewById(R.id.top_but).setOnClickListener(this);// 回到顶部

		mDailyAdpater = new WarmDailyBaseAdapter(this); // 为listview加载适配器
		mDailyListView.setAdapter(mDailyAdpater);
		mDailyListView.setOnScrollListener(new SwpipeListViewOnScrollListener(
				mSwipeRefresh));

		mSearchText = (TextView) findViewById(R.id.search_text);
		mSearchText.setOnClickListener(this);
		mSearchEdit = (EditTextWithClear) findViewById(R.id.EditText_find);
		findViewById(R.id.ImageView_find).setOnClickListener(this);
		mSearchBtn = (TextView) findViewById(R.id.id_search_btn);
		mSearchBtn.setOnClickListener(this);

	}

	/**
	 * Same request as dataObtain but without a progress dialog, and the response always replaces
	 * the loaded records instead of being appended to them.
	 */
	private void refreshdataObtain(String shanghuid, String macaddr, int page) {
		AjaxParams params = new AjaxParams();
		params.put("shanghuid", shanghuid);
		params.put("page", String.valueOf(page));
		params.put("pagesize", "20");
		params.put("token", AccountKeeper.getToken(this));
		params.put("macaddr", macaddr);
		FinalHttp fh = new FinalHttp();
		// Timeout value is 1000 * 60 = 60000.
		fh.configTimeout(1000 * 60);
		fh.post("https://chair.example/chair/alarm.php", params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				mSwipeRefresh.setRefreshing(true);
				// Disabling the layout stops another pull from starting a parallel request;
				// onSuccess and onFailure both enable it again.
				mSwipeRefresh.setEnabled(false);
			}

			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);

				// Clearing before parsing makes the refreshed page replace every previously loaded
				// page whatever stepCount is. If parsing then throws, the list stays empty.
				mWarnDailyDataList.clear();

				try {
					if (dataJsonParser(json)) {
						// Example: a page whose states are "0", "1", "0" with mDevState 1 gives
						// the adapter the two "0" records, while all three stay in
						// mWarnDailyDataList.
						if (mDevState == 1) {
							List<WarnDailyData> temp = new ArrayList<WarnDailyData>();
							for (WarnDailyData data : mWarnDailyDataList) {
								if (data.getTypeDes().equals("0")) {
									temp.add(data);
								}
							}
							mDailyAdpater.setData(temp);
						} else if (mDevState == 2) {
							List<WarnDailyData> temp = new ArrayList<WarnDailyData>();
							for (WarnDailyData data : mWarnDailyDataList) {
								if (data.getTypeDes().equals("1")) {
									temp.add(data);
								}
							}
							mDailyAdpater.setData(temp);
						} else {
							mDailyAdpater.setData(mWarnDailyDataList);
						}
						// After a refresh of page 0 succeeds, stepCount becomes 1, so the next
						// "more" tap asks for page 1.
						stepCount++;
					}
				} catch (JSONException e) {
					Toast.makeText(DailyActivity.this,
							R.string.data_error_spase, Toast.LENGTH_SHORT)
							.show();
				}

				mSwipeRefresh.setRefreshing(false);
				mSwipeRefresh.setEnabled(true);
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
				mSwipeRefresh.setRefreshing(false);
				mSwipeRefresh.setEnabled(true);
				Toast.makeText(DailyActivity.this, R.string.load_error_and_retry,
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	private void initTitle() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		title = (TextView) toolbar.findViewById(R.id.Toolbar_title);
		
		toolbar.findViewById(R.id.Toolbar_menu).setOnClickListener(this);
		
		title.setText(mShanghuName);

	}

	/**
	 * Main loading path for the first load, "more", search and merchant change. With page 0 the
	 * parser replaces the list; with a higher page it appends.
	 */
	private void dataObtain(String shanghuid, String macaddr, int page) {
		AjaxParams params = new AjaxParams();
		params.put("shanghuid", shanghuid);
		params.put("page", String.valueOf(page));
		params.put("pagesize", "20");
		params.put("macaddr", macaddr);
		params.put("token", AccountKeeper.getToken(this));
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(1000 * 60);
		fh.post("https://chair.example/chair/alarm.php", params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				mSwipeRefresh.setRefreshing(true);
				mSwipeRefresh.setEnabled(false);
				// Kept in a field so either callback can dismiss it and reset the field to null.
				mProgressDialog = UiUtils.buildProgressDialog(
						DailyActivity.this, null,
						getString(R.string.loading_data));
			}

			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);

				if( mProgressDialog!=null ){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}

				try {
					if (dataJsonParser(json)) {
						// Filtering reads mDevState at response time, so appended pages keep the
						// filter the user last picked.
						if (mDevState == 1) {
							List<WarnDailyData> temp = new ArrayList<WarnDailyData>();
							for (WarnDailyData data : mWarnDailyDataList) {
								if (data.getTypeDes().equals("0")) {
									temp.add(data);
								}
							}
							mDailyAdpater.setData(temp);
						} else if (mDevState == 2) {
							List<WarnDailyData> temp = new ArrayList<WarnDailyData>();
							for (WarnDailyData data : mWarnDailyDataList) {
								if (data.getTypeDes().equals("1")) {
									temp.add(data);
								}
							}
							mDailyAdpater.setData(temp);
						} else {
							mDailyAdpater.setData(mWarnDailyDataList);
						}
						stepCount++;
					}
				} catch (JSONException e) {
					// When a first-page response is malformed, the adapter is emptied. For later
					// pages the records already loaded stay visible.
					if( stepCount == 0){
						mWarnDailyDataList.clear();
						mDailyAdpater.setData(mWarnDailyDataList);
					}
					Toast.makeText(DailyActivity.this,
							R.string.data_error_spase, Toast.LENGTH_SHORT)
							.show();
				}
				mSwipeRefresh.setRefreshing(false);
				mSwipeRefresh.setEnabled(true);
			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);

				if( mProgressDialog!=null ){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}

				mSwipeRefresh.setRefreshing(false);
				mSwipeRefresh.setEnabled(true);
				Toast.makeText(DailyActivity.this, R.string.load_error_and_retry,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returns false for a null body or a code other than "10000", leaving the list untouched. It
	 * throws JSONException if the body is not JSON or lacks code, data, or any record's macaddr,
	 * state or name. Records parsed before a failing one stay in the list.
	 */
	private boolean dataJsonParser(String jsonStr) throws JSONException {

		if (jsonStr == null){
			return false;
		}

		JSONObject result = new JSONObject(jsonStr);

		if (result.getString("code").equals("10000")) {
			JSONArray tempObjectList = result.getJSONArray("data");

			// Page 0 starts a fresh result set; any other page is appended after the earlier ones.
			if (stepCount == 0) {
				mWarnDailyDataList.clear();
			}

			for (int j = 0; j < tempObjectList.length(); j++) {
				WarnDailyData info = new WarnDailyData();
				JSONObject tempObject = tempObjectList.getJSONObject(j);
				info.setMacaddr(tempObject.getString("macaddr"));
				// The state value becomes typeDes, which the "0"/"1" filters compare against.
				info.setTypeDes(tempObject.getString("state"));
				info.setName(tempObject.getString("name"));
				mWarnDailyDataList.add(info);
			}
		} else {
			// Server-side failures are reported through loadMsgToast with the returned code and
			// message.
			loadMsgToast(result.getString("code"), result.getString("msg"));
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_but) {
			mDailyListView.smoothScrollToPosition(0);
		} else if (v.getId() == R.id.more_textview) {
			// stepCount already holds the next unread page, so no increment is needed here.
			mSwipeRefresh.setRefreshing(true);
			String str = mSearchEdit.getText().toString().trim();
			dataObtain(mSearchShanghuid, str, stepCount);
		} else if (v.getId() == R.id.search_text) {
			// Positions 0, 1 and 2 are what onClicked receives and map directly to mDevState.
			String[] text = { "全部设备", "离线设备", "在线设备" };
			List<CommPopData> mItemList = new ArrayList<CommPopData>();
			for (int i = 0; i < text.length; i++) {
				CommPopData data = new CommPopData();
				data.setImageId(0);
				data.setName(text[i]);
				mItemList.add(data);
			}
			CommMenuDialog dialog = new CommMenuDialog(this, mItemList);
			dialog.setOnClicked(new ClickedInterface() {
				@Override
				public void onClicked( Object obj ) {
					// Switching the filter works only on records already loaded and sends no
					// request.
					int pos = (Integer) obj;
					if (pos == 0) {
						mDevState = 0;
						mSearchText.setText("全部设备");
						mDailyAdpater.setData(mWarnDailyDataList);
					} else if (pos == 1) {
						mDevState = 1;
						mSearchText.setText("离线设备");
						List<WarnDailyData> temp = new ArrayList<WarnDailyData>();
						for (WarnDailyData data : mWarnDailyDataList) {
							if (data.getTypeDes().equals("0")) {
								temp.add(data);
							}
						}
						mDailyAdpater.setData(temp);
					} else if (pos == 2) {
						mDevState = 2;
						mSearchText.setText("在线设备");
						List<WarnDailyData> temp = new ArrayList<WarnDailyData>();
						for (WarnDailyData data : mWarnDailyDataList) {
							if (data.getTypeDes().equals("1")) {
								temp.add(data);
							}
						}
						mDailyAdpater.setData(temp);
					}
				}
			});
			dialog.showAsDropDown(v);
		} else if (v.getId() == R.id.Toolbar_menu) {
			Intent intent = new Intent(this, MyMerchantActivity.class);
    		// Request code 0 is not checked in onActivityResult, so any RESULT_OK result is
    		// treated as a merchant choice.
    		startActivityForResult(intent, 0);			
		} else if( v.getId() == R.id.id_search_btn ){
			String str = mSearchEdit.getText().toString().trim();
			// Resetting to page 0 makes search results replace the current list rather than append
			// to it.
			stepCount = 0;
			dataObtain( mSearchShanghuid, str, stepCount );
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		if( RESULT_OK == resultCode ){
			// The chosen id replaces mSearchShanghuid for every later request, including refreshes
			// and "more".
			mSearchShanghuid = data.getStringExtra("shanghuid");

			String name = data.getStringExtra("shanghuname");
			// The title keeps its previous text when no merchant name is returned.
			if( !TextUtils.isEmpty(name) ){
				title.setText(name);
			}

			stepCount = 0;
			// A fresh list and page 0 keep the new merchant's records from being appended to the
			// previous merchant's.
			mWarnDailyDataList = new ArrayList<WarnDailyData>();

			String str = mSearchEdit.getText().toString().trim();

			dataObtain(mSearchShanghuid, str, stepCount);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
