/*
 * Shows a pull-to-refresh list of places fetched from the server and returns the place the user
 * taps to the calling activity. onCreate wires the refresh gesture, the back navigation and the
 * layout manager, then calls getList once; each later swipe calls getList again. getList posts a
 * signed request and on success passes the response text to onShowList. onShowList parses it,
 * keeps only the entries whose group name starts with the stored account value, and installs a
 * fresh adapter. A tap on a row puts that row's name and id into the result intent with code 101
 * and finishes.
 */
package com.brinera.massagechaircomm.ui.function;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.data.PadPlaceBean;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.utils.EncryptUtil;
import com.brinera.massagechaircomm.utils.TimeTool;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PadPalceListActivity extends BaseActivity{

    @BindView(R.id.id_top_title)
    TextView idTopTitle;
    @BindView(R.id.id_top_layout)
    Toolbar idTopLayout;
    @BindView(R.id.id_pad_place_list)
    RecyclerView idPadPlaceList;
    @BindView(R.id.id_pad_place_refresh)
    SwipeRefreshLayout idPadPlaceRefresh;
    /**
     * Vertical, non-reversed layout manager, set on the list in onCreate.
     */
    private LinearLayoutManager manager;
    /**
     * Loading dialog built in onStart of each request; both callbacks dismiss it and clear the
     * field, so the next request builds a new one.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pad_palce_list);
        // Binding has to come before any use of the annotated view fields below, which are null
        // until then.
        ButterKnife.bind(this);
        idPadPlaceRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }
        });
        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        idPadPlaceList.setLayoutManager(manager);
        idTopLayout.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PadPalceListActivity.this.finish();
            }
        });
        idTopTitle.setText("选择场地");
        // Initial load; after this, loads only start from the swipe listener.
        getList();
    }

    /**
     * Builds a POST from a fixed data payload, a timestamp and a sign computed from both, so the
     * sign differs on every call.
     */
    private void getList(){
        AjaxParams params = new AjaxParams();
        String data = "{\"clientVersion\":\"1.0.0\"}";
        // The timestamp is read once and used both as notify_time and as input to the sign, so the
        // two always match within one request.
        String time = "" + TimeTool.getTimeStamp();
        params.put("notify_type", "40");
        params.put("notify_time", time);
        params.put("owner_id", "health");
        params.put("sign", EncryptUtil.encrypt(data, time));
        params.put("data", data);
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        fh.post("http://server.example/cloudhealth/api", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                mProgressDialog = UiUtils.buildProgressDialog(PadPalceListActivity.this,
                                                              null,
                                                              getString(R.string.loading_data));
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // Stops the swipe spinner whether the load came from the gesture or from onCreate;
                // the null check covers a view that is no longer bound.
                if (null != idPadPlaceRefresh) {
                    idPadPlaceRefresh.setRefreshing(false);
                }
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // Parsing and list building run only after the spinner and dialog have been
                // cleared.
                onShowList(json);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (null != idPadPlaceRefresh) {
                    idPadPlaceRefresh.setRefreshing(false);
                }
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // On failure any adapter already set stays in place; only a toast is shown.
                Toast.makeText(PadPalceListActivity.this,
                               R.string.load_error_and_retry,
                               Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Turns the response text into a PadPlaceBean; if it reports success the list is filtered and
     * shown, otherwise the bean's error message is shown as a toast.
     */
    private void onShowList(String json){
        Log.i("TAG", "onShowList: =="+json);
        Gson gson = new Gson();
        PadPlaceBean entity = gson.fromJson(json,PadPlaceBean.class);
        if (entity.isSuccess()){
            List<PadPlaceBean.ValueBean> list = gson.fromJson(json,PadPlaceBean.class).getValue();
            List<PadPlaceBean.ValueBean> showList = new ArrayList<>();
            for (PadPlaceBean.ValueBean bean : list){
                // Prefix filter: with a stored value "Ab", a group named "Ab-North" is kept and
                // "Xy-Ab" is dropped; if nothing matches, the list shows empty.
                if (bean.getGroupName().startsWith( AccountKeeper.getShanghuName(this))){
                    showList.add(bean);
                }
            }
            // A new adapter is built on each successful load, replacing the previous adapter and
            // its click listener.
            PadPlaceAdapter adapter = new PadPlaceAdapter(this,showList);
            adapter.setOnClickListener(new PadPlaceAdapter.onClick() {
                @Override
                public void onClick(PadPlaceBean.ValueBean entity, int position) {
                    Intent intent = new Intent();
                    intent.putExtra("name",entity.getGroupName());
                    intent.putExtra("id",entity.getGroupId());
                    // Result code 101 with the extras "name" and "id" is what the caller gets back
                    // in onActivityResult.
                    PadPalceListActivity.this.setResult(101,intent);
                    PadPalceListActivity.this.finish();
                }
            });
            idPadPlaceList.setAdapter(adapter);
        }else {
            Toast.makeText(this,entity.getErrorMsg(),Toast.LENGTH_SHORT).show();
        }


    }
}
