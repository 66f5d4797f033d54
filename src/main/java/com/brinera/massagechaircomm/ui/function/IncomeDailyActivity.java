/*
 * Shows a merchant's daily income history as a paged list loaded from the server. onCreate sets up
 * the views and requests page 0. Pulling to refresh resets the page counter, clears the list and
 * requests page 0 again. The footer's "more" view asks for the next page, and its top button
 * scrolls back to the first row. Each response is parsed into the shared record list, which is
 * then passed to the adapter, and the page counter advances only after a response with entries.
 */
package com.brinera.massagechaircomm.ui.function;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.protocol.IncomeDailyData;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.function.adpater.IncomeDailyBaseAdapter;
import com.brinera.massagechaircomm.ui.function.adpater.SwpipeListViewOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeDailyActivity extends BaseActivity implements View.OnClickListener {

	private ListView mDailyListView;
	private IncomeDailyBaseAdapter mBaseAdpater;
	/**
	 * Collects records from every loaded page; the adapter is given this same list after each
	 * successful load.
	 */
	private List<IncomeDailyData> mIncomeDailyDataList;
	private SwipeRefreshLayout mSwipeRefresh;
	private View mFooterView;
	/**
	 * Number of the next page to request; it starts at 0, goes up after each non-empty response
	 * and goes back to 0 on refresh.
	 */
	private int stepCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_daily);
		initViews();
		dataObtain(stepCount, "","");
	}

	private void initViews() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDailyListView = (ListView)findViewById(R.id.income_daily_list);
		mBaseAdpater = new IncomeDailyBaseAdapter(this);
		mIncomeDailyDataList = new ArrayList<IncomeDailyData>();
		mSwipeRefresh = (SwipeRefreshLayout)findViewById(R.id.main_RefreshLayout);
		mSwipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, R.color.gray,
				android.R.color.holo_blue_dark);
		mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The counter and list are reset before the request so that page 0 replaces the
				// shown records instead of being added after them.
				stepCount = 0;
				mIncomeDailyDataList.clear();
				dataObtain(stepCount, "","");
			}
		});
		mDailyListView = (ListView)findViewById(R.id.income_daily_list);
		mFooterView = getLayoutInflater().inflate(R.layout.loading_layout, null);
		mDailyListView.addFooterView(mFooterView);
		mDailyListView.setOnScrollListener(new SwpipeListViewOnScrollListener(mSwipeRefresh));
		mDailyListView.setAdapter(mBaseAdpater);
		mFooterView.findViewById(R.id.more_textview).setOnClickListener(this);
		mFooterView.findViewById(R.id.top_but).setOnClickListener(this);
	}

	/**
	 * Every caller passes empty strings for both dates.
	 */
	private void dataObtain(int page, String starTime, String endTime) {
		AjaxParams params = new AjaxParams();
		params.put("shanghuid", AccountKeeper.getShanghuId(this));
		params.put("page", String.valueOf(page));
		params.put("token", AccountKeeper.getToken(this));
		params.put("startdate", starTime);
		params.put("enddate", endTime);

		FinalHttp fh = new FinalHttp();
		// The timeout is in milliseconds, so 60000 gives 60 seconds.
		fh.configTimeout(60000);
		fh.post("https://server.example/chair/ProfitHistory.php", params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				mSwipeRefresh.setRefreshing(true);
			}

			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				try {
					int size = dataJsonParser(json);
					// size counts top-level "data" entries, not records: two entries holding three
					// history items each give size 2 and add six records.
					if (size > 0) {
						mBaseAdpater.setData(mIncomeDailyDataList);
						stepCount++;
						mSwipeRefresh.setRefreshing(false);
					} else { // 获取的列表为空
						mSwipeRefresh.setRefreshing(false);
						// After an empty page, pull-to-refresh is switched off for this screen.
						mSwipeRefresh.setEnabled(false);
					}

				} catch (JSONException e) {
					Toast.makeText(IncomeDailyActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT)
							.show();
					mSwipeRefresh.setRefreshing(false);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mSwipeRefresh.setRefreshing(false);
				Toast.makeText(IncomeDailyActivity.this, R.string.load_error_and_retry,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 解析Json数据
	 */
	private int dataJsonParser(String jsonStr) throws JSONException {
		int length = 0;
		if (jsonStr == null) {
			return length;
		}
		JSONObject result = new JSONObject(jsonStr);
		// The code "10000" marks success; any other code shows the server's code and msg and
		// returns 0, which the caller handles as an empty page.
		if (result.getString("code").equals("10000")) {
			JSONArray tempObjectList = result.getJSONArray("data");
			// With org.json, getJSONArray throws when "data" is missing, so that case reaches the
			// JSONException handler in onSuccess instead of this check.
			if (tempObjectList == null || tempObjectList.length() == 0) {
				return length;
			}
			length = tempObjectList.length();
			for (int j = 0; j < tempObjectList.length(); j++) {
				JSONArray mChairList = tempObjectList.getJSONObject(j).getJSONArray("history");
				for (int i = 0; i < mChairList.length(); i++) {
					IncomeDailyData data = new IncomeDailyData();
					JSONObject temp = mChairList.getJSONObject(i);
					// Every field is read with getString, so a missing key throws; records added
					// before that point stay in the list.
					data.setTime(temp.getString("time"));
					data.setMacaddr(temp.getString("macaddr"));
					data.setMoney(temp.getString("money"));
					data.setDuration(temp.getString("duration"));
					data.setDesc(temp.getString("desc"));
					mIncomeDailyDataList.add(data);
				}
			}
		} else {
			loadMsgToast(result.getString("code"), result.getString("msg"));
		}
		return length;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_textview:
			// Requests the page after the last non-empty load, and its records are added after
			// those already in the list.
			dataObtain(stepCount, "", "");
			break;
		case R.id.top_but:
			mDailyListView.smoothScrollToPosition(0);
			break;
		default:
			break;
		}
	}

}
