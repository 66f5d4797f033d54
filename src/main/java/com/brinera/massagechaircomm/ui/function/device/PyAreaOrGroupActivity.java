/*
 * Lets the user choose where a new chair goes: first an area of the current merchant account, then
 * a group inside that area, and then opens PyAddHostActivity with both choices. Areas load once
 * the activity is created. Tapping an area clears the group list and requests that area's groups.
 * Only a successful group response switches the screen from the area list to the group panel, by
 * setting isAreaShow false. The lists mPyAreaInfo and mPyGroupInfo are the data the two adapters
 * were built over, and the two signed POST requests refill them; isAreaShow decides which list the
 * search box filters and which request the toolbar refresh repeats.
 */
package com.brinera.massagechaircomm.ui.function.device;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.protocol.PyAreaInfo;
import com.brinera.massagechaircomm.protocol.PyGroupInfo;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.function.AddDevSelectActivity;
import com.brinera.massagechaircomm.ui.function.adpater.PyAreaAdapter;
import com.brinera.massagechaircomm.ui.function.adpater.PyGroupAdapter;
import com.brinera.massagechaircomm.utils.CommUtils;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PyAreaOrGroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 区域
     */
    private List<PyAreaInfo> mPyAreaInfo;
    private ListView mAreaListView;
    private PyAreaAdapter mAreaAdapter;
    /**
     * 组
     */
    private List<PyGroupInfo> mPyGroupInfo;
    private LinearLayout mGroupLayout;
    private ListView mGroupListView;
    private PyGroupAdapter mGroupAdapter;
    private TextView areaText;
    private TextView groupText;
    private EditText edSearchText;
    private Dialog mProgressDialog;

    private TextView areaText1;
    /**
     * Area tapped last. It is set before its group request is sent, and it is passed on together
     * with the chosen group.
     */
    private PyAreaInfo mCurPyAreaInfo;
    /**
     * True while the area list is shown. It turns false only after a successful group response,
     * which can only follow an area tap, so mCurPyAreaInfo is never null while this is false.
     */
    private boolean isAreaShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_py_area);

        // The lists are created before initView because the adapters are built over these same
        // list objects.
        mPyAreaInfo = new ArrayList<PyAreaInfo>();
        mPyGroupInfo = new ArrayList<PyGroupInfo>();

        initView();
        // Runs after initView because its callbacks use mAreaAdapter and the progress dialog
        // fields.
        requestDevArea();
    }

    void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation opens AddDevSelectActivity and finishes this screen instead of
                // simply popping it.
                Intent intent = new Intent(PyAreaOrGroupActivity.this, AddDevSelectActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The refresh button is handled in onClick, which reloads whichever list is currently
        // shown.
        toolbar.findViewById(R.id.Toolbar_daily).setOnClickListener(this);

        areaText = (TextView) findViewById(R.id.area_text);
        // The prompt text embeds the merchant name stored by AccountKeeper.
        areaText.setText("选择" + AccountKeeper.getShanghuName(this) + "放置位置");
        groupText = (TextView) findViewById(R.id.group_text);

        areaText1 = (TextView) findViewById(R.id.area_text1);
        // Tapping this label returns to the area list; once groups load, it shows the selected
        // area's name.
        areaText1.setOnClickListener(this);

        mAreaListView = (ListView) findViewById(R.id.ListView_area);
        mAreaAdapter = new PyAreaAdapter(this, mPyAreaInfo);
        mAreaListView.setAdapter(mAreaAdapter);
        mAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCurPyAreaInfo = (PyAreaInfo) mAreaAdapter.getItem(position);
                // 切换区域时清除上一个区域的组
                mPyGroupInfo.clear();
                // The screen stays on the area list until this request succeeds, so a failed
                // request leaves an empty group list behind an unchanged view.
                requestDevGroup(mCurPyAreaInfo.getId());
            }
        });

        mGroupLayout = (LinearLayout) findViewById(R.id.group_layout);
        mGroupListView = (ListView) findViewById(R.id.ListView_group);
        mGroupAdapter = new PyGroupAdapter(this, mPyGroupInfo);
        mGroupListView.setAdapter(mGroupAdapter);
        mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PyGroupInfo group = (PyGroupInfo) mGroupAdapter.getItem(position);
                groupText.setText(group.getGroupName());

                Intent intent = new Intent(PyAreaOrGroupActivity.this, PyAddHostActivity.class);

                // Both objects travel as intent extras, so PyAreaInfo and PyGroupInfo must stay
                // Serializable or Parcelable for these calls to compile.
                intent.putExtra("CurPyAreaInfo", mCurPyAreaInfo);
                intent.putExtra("CurPyGroupInfo", group);

                startActivity(intent);

                // Finishing here means Back from PyAddHostActivity does not return to this picker.
                finish();
            }
        });

        // The group panel starts hidden; requestDevGroup reveals it after a successful load.
        mGroupLayout.setVisibility(View.GONE);

        edSearchText = (EditText) findViewById(R.id.EditText_find);
        edSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hands the full backing list back to the current adapter. Any other
                // text goes to that adapter's Filter; for example, typing "A" while areas are
                // shown filters only the area list.
                if (s.toString().isEmpty()) {
                    if (isAreaShow) {
                        mAreaAdapter.refreshData(mPyAreaInfo);
                    } else {
                        mGroupAdapter.refreshData(mPyGroupInfo);
                    }
                } else {
                    if (isAreaShow) {
                        mAreaAdapter.getFilter().filter(s);
                    } else {
                        mGroupAdapter.getFilter().filter(s);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clearing the search box fires onTextChanged with empty text after isAreaShow is true, so
        // the area adapter gets its full list back.
        if (v.getId() == R.id.area_text1) {
            isAreaShow = true;
            edSearchText.setText("");
            mAreaListView.setVisibility(View.VISIBLE);
            mGroupLayout.setVisibility(View.GONE);
        }
        else if( v.getId() == R.id.Toolbar_daily )
        {
            if( isAreaShow )
            {
                // The list is cleared first because the success callback appends to it; without
                // this, a refresh would show every area twice.
                mPyAreaInfo.clear();
                requestDevArea();
            }
            else
            {
                mPyGroupInfo.clear();
                // mCurPyAreaInfo is set at this point, because isAreaShow is false only after a
                // group load for that area.
                requestDevGroup(mCurPyAreaInfo.getId());
            }
        }
    }

    /**
     * Nulling the field after dismissing makes a second call do nothing. The success and failure
     * callbacks can both reach this method.
     */
    private void progressDismiss() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void requestDevArea() {
        // One millisecond timestamp string goes into both the signed map and the sent params, so
        // the signature covers the exact value that is posted.
        long time = System.currentTimeMillis();
        String strTime = "";
        strTime = String.valueOf(time);
        // tempparams repeats every posted field except sign, because the sign is computed from
        // these fields alone.
        Map<Object, Object> tempparams = new HashMap<Object, Object>();
        tempparams.put("user.id",AccountKeeper.getShanghuId(PyAreaOrGroupActivity.this));
        tempparams.put("appKey", CommUtils.APP_PY_KEY);
        tempparams.put("timestamp", strTime);
        AjaxParams params = new AjaxParams();
        params.put("user.id", AccountKeeper.getShanghuId(PyAreaOrGroupActivity.this));
        params.put("appKey", CommUtils.APP_PY_KEY);
        params.put("timestamp", strTime);
        params.put("sign", CommUtils.getAreaHMAC(tempparams));
        FinalHttp fh = new FinalHttp();
        // Timeout is 1000 * 60 = 60000 ms.
        fh.configTimeout(1000 * 60);
        fh.post("https://cloudserver.example/CommonWebProject/bus_asy_stackChairArea.action", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is created when the request starts and is dismissed through
                // progressDismiss in both onSuccess and onFailure.
                mProgressDialog = UiUtils.buildProgressDialog(PyAreaOrGroupActivity.this, null,
                        getString(R.string.loading_data));
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                progressDismiss();
                Log.i("TAG", "requestDevArea: =" + t);
                try {
                    JSONObject resultObj = new JSONObject(t);
                    String code = resultObj.getString("code");
                    // A code of "0" means success. Any other code shows the server's msg field as
                    // a toast.
                    if (code.equals("0")) {

                        // 取出data数组
                        JSONArray jsonArray = resultObj.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // 获取单个JSONObject对象
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // 转化为实体类
                            PyAreaInfo py = new PyAreaInfo();
                            // A missing key leaves the matching field of the entity unset instead
                            // of failing the parse.
                            if (jsonObject.has("area")) {
                                py.setArea(jsonObject.getString("area"));
                            }
                            if (jsonObject.has("id")) {
                                py.setId(jsonObject.getString("id"));
                            }
                            if (jsonObject.has("chairCount")) {
                                py.setChairCount(jsonObject.getString("chairCount"));
                            }
                            if (jsonObject.has("merchantid")) {
                                py.setMerchantId(jsonObject.getString("merchantid"));
                            }
                            // Entries are appended. Callers clear mPyAreaInfo beforehand (see
                            // onClick) to avoid duplicates.
                            mPyAreaInfo.add(py);
                        }

                        // The adapter is handed the refilled full list, which also replaces any
                        // filtered view.
                        mAreaAdapter.refreshData(mPyAreaInfo);
                    } else {
                        Toast.makeText(PyAreaOrGroupActivity.this, resultObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // If a later item fails to parse, the entries added before the exception stay
                    // in mPyAreaInfo.
                    toastMsg("加载失败！");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                progressDismiss();
                toastMsg("加载失败！");
            }
        });

    }

    private void requestDevGroup(String areaid) {
        long time = System.currentTimeMillis();
        String strTime = "";
        strTime = String.valueOf(time);
        Map<Object, Object> tempparams = new HashMap<Object, Object>();
        // The request is keyed by the area id alone; the result is tied back to mCurPyAreaInfo
        // when it arrives.
        tempparams.put("area.id",areaid);
        tempparams.put("appKey", CommUtils.APP_PY_KEY);
        tempparams.put("timestamp", strTime);
        AjaxParams params = new AjaxParams();
        params.put("area.id", areaid);
        params.put("appKey", CommUtils.APP_PY_KEY);
        params.put("timestamp", strTime);
        params.put("sign", CommUtils.getAreaHMAC(tempparams));
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(1000 * 60);
        // The posted fields and signing are the same as in requestDevArea, except area.id takes
        // the place of user.id.
        fh.post("http://cloudserver.example/CommonWebProject/bus_asy_stackChairGroup.action", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                mProgressDialog = UiUtils.buildProgressDialog(PyAreaOrGroupActivity.this, null,
                        getString(R.string.loading_data));
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.i("TAG", "requestDevGroup: =" + t);
                progressDismiss();
                try {
                    JSONObject resultObj = new JSONObject(t);
                    String code = resultObj.getString("code");
                    if (code.equals("0")) {

                        // 取出data数组
                        JSONArray jsonArray = resultObj.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // 获取单个JSONObject对象
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // 转化为实体类
                            PyGroupInfo py = new PyGroupInfo();

                            // Each key is optional, exactly as in the area parsing. seat_array is
                            // kept as its raw string.
                            if (jsonObject.has("areaid")) {
                                py.setAreaid(jsonObject.getString("areaid"));
                            }

                            if (jsonObject.has("sum_column")) {
                                py.setSumColumn(jsonObject.getString("sum_column"));
                            }

                            if (jsonObject.has("chairCount")) {
                                py.setChairCount(jsonObject.getString("chairCount"));
                            }

                            if (jsonObject.has("sum_row")) {
                                py.setSumRow(jsonObject.getString("sum_row"));
                            }

                            if (jsonObject.has("group_name")) {
                                py.setGroupName(jsonObject.getString("group_name"));
                            }

                            if (jsonObject.has("id")) {
                                py.setGroupId(jsonObject.getString("id"));
                            }

                            if (jsonObject.has("seat_array")) {
                                py.setSeatArr(jsonObject.getString("seat_array"));
                            }

                            // Entries are appended. The area tap and the refresh button clear
                            // mPyGroupInfo before calling this method.
                            mPyGroupInfo.add(py);
                        }

                        // isAreaShow is set false before the search text is cleared. The
                        // empty-text handler therefore restores the group adapter, not the area
                        // adapter.
                        isAreaShow = false;
                        edSearchText.setText("");
                        mAreaListView.setVisibility(View.GONE);
                        mGroupLayout.setVisibility(View.VISIBLE);

                        // The back-to-areas label now shows the area whose groups are listed.
                        areaText1.setText(mCurPyAreaInfo.getArea());

                        // notifyDataSetChanged is enough here because the adapter was built over
                        // mPyGroupInfo, which was just filled in place.
                        mGroupAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(PyAreaOrGroupActivity.this, resultObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // On a parse error the view stays on the area list, and any groups already
                    // parsed remain in mPyGroupInfo.
                    toastMsg("加载失败！");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Network or HTTP failure also closes the dialog, so it never outlives the
                // request.
                progressDismiss();
                toastMsg("加载失败！");
            }
        });

    }
}
