/*
 * Lists the chart detail records that the launching Intent carries under "detail_list", under a
 * column header chosen by the integer "type" extra. onCreate inflates the layout and then calls
 * initView. initView reads both extras, makes the toolbar's back button close the screen, sets the
 * header text, and hands the list to ChartListAdpter.
 */
package com.brinera.massagechaircomm.ui.function;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.protocol.ChartDetailData;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.function.adpater.ChartListAdpter;

import java.util.List;

public class ChartDetailActivity extends BaseActivity implements OnClickListener{
		
	private List<ChartDetailData> mChartDetailList;
	
	ListView mListView;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super. onCreate(savedInstanceState);
		setContentView(R.layout. activity_chart_detail);
		initView();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	private void initView(){

		// Unchecked cast of the serialized extra, with no null check: if the extra is missing,
		// null goes straight to the adapter.
		mChartDetailList = (List<ChartDetailData>) getIntent().getSerializableExtra("detail_list");

		// A missing "type" falls back to 1, the area header.
		int type = getIntent().getIntExtra("type", 1);

		Toolbar toolbar = (Toolbar) findViewById(R.id. Toolbar);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		TextView tvTag = (TextView) findViewById(R.id.Text_bar_1);
		// Only 1, 2 and 3 are mapped to the area, time and average labels. Any other value keeps
		// the header text set in the layout.
		if( type == 1 ){
			tvTag.setText(R.string.area);
		}else if( type == 2 ){
			tvTag.setText(R.string.time);
		}else if( type == 3 ){
			tvTag.setText(R.string.avg);
		}

		mListView = (ListView)findViewById(R.id.ListView_daily);
		ChartListAdpter mAdpter = new ChartListAdpter(this, mChartDetailList );
		mListView.setAdapter(mAdpter);
	}
	
	@Override
	public void onClick( View v ) {
	}
	
}
