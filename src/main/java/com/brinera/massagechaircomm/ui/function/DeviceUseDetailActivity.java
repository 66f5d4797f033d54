/*
 * Shows a paged list of usage records for one owner within a date range supplied by the caller.
 * Each request posts the token, the range, the owner id, a page index and a page size of 20. A
 * successful response is parsed into entries that are appended to a shared list, and the whole
 * list is then handed to the adapter. A non-empty page advances the page index so that the
 * footer's more button fetches the next page, while an empty page disables both that button and
 * pull-to-refresh. Pull-to-refresh clears the list and restarts at page zero.
 */
package com.brinera.massagechaircomm.ui.function;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.protocol.DeviceIncomeData;
import com.brinera.massagechaircomm.protocol.OwnerIncomeInfo;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.function.adpater.DeviceUseBaseAdpater;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUseDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from the "incomeInfo" extra; the caller must pass it, because every request calls getId
	 * on it for "fourid".
	 */
	private OwnerIncomeInfo mOwnerIncomeInfo;
	private ListView mListView;
	private DeviceUseBaseAdpater mBaseAdpater;
	/**
	 * Holds every page fetched since the last refresh; the parser appends to it.
	 */
	private List<DeviceIncomeData> mDeviceUseInfoList;
	private SwipeRefreshLayout mSwipeRefresh;
	/**
	 * Zero-based page index sent with each request; it advances only after a page that returned at
	 * least one entry.
	 */
	private int stepCount = 0;
	private String mStartTime = "";
	private String mEndTime = "";
	private View mFooterView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_textview:
			// Skipped while a request is running, so the same page is not fetched and appended
			// twice.
			if (mSwipeRefresh.isRefreshing()) break;
			obtainSubProfitListData("");
			break;
		case R.id.top_but:
			mListView.smoothScrollToPosition(0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_use_detail);
		initData();
		initViews();
		obtainSubProfitListData("");
	}

	private void initData() {
		stepCount = 0;
		mDeviceUseInfoList = new ArrayList<DeviceIncomeData>();
		mOwnerIncomeInfo = (OwnerIncomeInfo) getIntent().getSerializableExtra("incomeInfo");
		mStartTime = getIntent().getStringExtra("starttime");
		mEndTime = getIntent().getStringExtra("endtime");
	}

	private void initViews() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView)findViewById(R.id.ListView_daily);
		mBaseAdpater = new DeviceUseBaseAdpater(this);
		mListView.setAdapter(mBaseAdpater);

		mSwipeRefresh = (SwipeRefreshLayout)findViewById(R.id.main_RefreshLayout);
		mSwipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, R.color.gray,
				android.R.color.holo_blue_dark);
		mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The page and list are reset before fetching; otherwise page zero would be
				// appended after the existing entries.
				stepCount = 0;
				mDeviceUseInfoList.clear();
				obtainSubProfitListData("");
			}
		});
		mFooterView = getLayoutInflater().inflate(R.layout.loading_layout, null);
		mListView.addFooterView(mFooterView);
		mFooterView.findViewById(R.id.more_textview).setOnClickListener(this);
		mFooterView.findViewById(R.id.top_but).setOnClickListener(this);
	}

	/**
	 * 获取子个人提成数据
	 */
	private void obtainSubProfitListData(String starTime) {
		AjaxParams params = new AjaxParams();
		params.put("token", AccountKeeper.getToken(this));
		params.put("starttime", mStartTime);
		params.put("endtime", mEndTime);
		params.put("fourid", mOwnerIncomeInfo.getId());
		params.put("page", "" + stepCount);
		params.put("pagesize", "20");

		FinalHttp fh = new FinalHttp();
		// Sixty seconds, in milliseconds.
		fh.configTimeout(60000);
		fh.post("https://server.example/chair/controllerlog.php", params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				mSwipeRefresh.setRefreshing(true);
			}

			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				try {
					int size = dataSubProfitJsonParser(json);
					TextView temp = (TextView)mFooterView.findViewById(R.id.more_textview);
					// Zero covers an empty data array, a null body and a non-success code, and
					// each of these ends paging.
					if (size <= 0) {
						mSwipeRefresh.setRefreshing(false);
						mSwipeRefresh.setEnabled(false);
						temp.setEnabled(false);
						temp.setText(R.string.data_no_more);
					} else {
						mSwipeRefresh.setRefreshing(false);
						// The index advances only here, so a failed request or a parse error
						// leaves the same page to be requested next time.
						stepCount ++;
						temp.setEnabled(true);
						temp.setText(R.string.more_data_loading);
					}
					// Passes the whole accumulated list, not only the new page.
					mBaseAdpater.setData(mDeviceUseInfoList);
				} catch (JSONException e) {
					// Entries parsed before the bad field stay in the list, but the adapter is not
					// updated here.
					Toast.makeText(DeviceUseDetailActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
					mSwipeRefresh.setRefreshing(false);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(DeviceUseDetailActivity.this, R.string.load_error_and_retry,
						Toast.LENGTH_SHORT).show();
				mSwipeRefresh.setRefreshing(false);
			}
		});
	}

	/**
	 * 解析子个人提成json数据
	 */
	private int dataSubProfitJsonParser(String jsonStr) throws JSONException {
		// Returns the number of entries in this page. Only code "10000" counts as success; any
		// other code shows the server's message and returns zero.
		int size = 0;
		if (jsonStr == null) {
			return size;
		}
		JSONObject result = new JSONObject(jsonStr);
		if (result.getString("code").equals("10000")) {
			JSONArray tempObject = result.getJSONArray("data");
			size = tempObject.length();
			// A missing field in any entry throws JSONException and ends the loop, so entries of
			// this page added earlier remain appended.
			for (int i = 0; i < tempObject.length(); i++) {
				JSONObject object = tempObject.getJSONObject(i);
				DeviceIncomeData info = new DeviceIncomeData();
				info.setMacaddr(object.getString("macaddr"));
				info.setTotalMoney(object.getString("money"));
				info.setmData(object.getString("time"));
				info.setmLevel(object.getString("level"));
				info.setmDes(object.getString("des"));
				info.setmTime(object.getString("duration"));
				info.setCoins(object.getString("coins"));
				info.setPoints(object.getString("points"));
				mDeviceUseInfoList.add(info);
			}	
		} else {
			loadMsgToast(result.getString("code"), result.getString("msg"));
		}
		return size;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
