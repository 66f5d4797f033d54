/*
 * Runs a screen where a merchant registers a host unit by MAC address, or re-saves one the server
 * already knows. On creation it fetches a default configuration (area id and default model), which
 * pre-fills the model label and mCurDevTypeInfo. Entering a MAC of 12 or more characters, scanning
 * one, or tapping search asks the server for an existing record and copies it into mCurDevHostInfo
 * and the address and remark fields. The confirm button sends either an insert or an edit request
 * depending on that record's exist flag, owner id, isStore flag and flag value; on success it
 * opens PyAddFromsActivity with the record. All requests share one progress dialog and the same
 * timestamp-plus-sign parameter scheme.
 */
package com.brinera.massagechaircomm.ui.function.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.data.HostDefaultConfigEntity;
import com.brinera.massagechaircomm.protocol.DevHostInfo;
import com.brinera.massagechaircomm.protocol.PyDevTypeInfo;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.ClickedInterface;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommPopData;
import com.brinera.massagechaircomm.ui.commdialog.CommPopupWindow;
import com.brinera.massagechaircomm.ui.function.AddDevSelectActivity;
import com.brinera.massagechaircomm.ui.function.ScanActivity;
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

/**
 * [Function]: [排椅主机]
 */
public class PyAddHostActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Model sent as chair.xinghaoid on submit. It is set by the default-config reply, by a model
     * lookup after a MAC check, or by a pick in the popup; while it is null, both submit paths
     * stop with a toast.
     */
    private PyDevTypeInfo mCurDevTypeInfo;
    private EditText edMac;
    private EditText edAdrss;
    private EditText edAdrss1;
    /**
     * Read-only label showing the chosen model's name; tapping it opens the model list like
     * img_num does.
     */
    private TextView edDecNum;
    private EditText edBz;
    /**
     * Model list cache filled by dataJsonParser. Both callers request it only while it is empty,
     * so the popup and the id lookups reuse one download.
     */
    private List<PyDevTypeInfo> mDevTypeList = new ArrayList<>();
    /**
     * One dialog shared by all five requests: each onStart builds it or reshows it, and each
     * completion dismisses it and sets it to null so the next onStart builds a fresh one.
     */
    private Dialog mProgressDialog;
    /**
     * Record of the device behind the entered MAC. It starts as not existing and is filled by the
     * lookup, reset by clearHostInfo, updated from submit replies and handed on as an intent
     * extra.
     */
    private DevHostInfo mCurDevHostInfo;
    /**
     * Filled from the default config's province id.
     */
    private String groupID = "";
    /**
     * Filled from the default config's area id; modifyHostObtain sends it as stack.area_id, and it
     * stays "" if that config never loads.
     */
    private String areaID = "";
    /**
     * Password typed into the confirm dialog and sent by addDeviceData as operatePass; it keeps
     * its last value between submits and is "" until a dialog accepts one.
     */
    String yunYinPsw = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pyhost);
        // Starts the asynchronous default-config request; its success callback writes edDecNum,
        // which initView assigns.
        initData();
        initView();
    }

    private void initData() {
        mCurDevHostInfo = new DevHostInfo();
        // A fresh record counts as not existing, so confirm takes the plain insert path until a
        // lookup reports the MAC as known.
        mCurDevHostInfo.setExist(false);
        onGetDefaultConfig();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.Toolbar);
        // Back navigation opens AddDevSelectActivity explicitly and finishes this screen instead
        // of just popping it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(PyAddHostActivity.this, AddDevSelectActivity.class);
                PyAddHostActivity.this.startActivity(mIntent);
                finish();
            }
        });
        edMac = findViewById(R.id.et_mac);
        edAdrss = findViewById(R.id.et_addr);
        edAdrss1 = findViewById(R.id.et_addr1);
        edDecNum = findViewById(R.id.et_num);
        edBz = findViewById(R.id.et_bz);
        findViewById(R.id.Button_ok).setOnClickListener(this);
        // The arrow image and the model label both route to the same branch of onClick.
        findViewById(R.id.img_num).setOnClickListener(this);
        findViewById(R.id.et_num).setOnClickListener(this);
        findViewById(R.id.img_mac).setOnClickListener(this);
        findViewById(R.id.img_search).setOnClickListener(this);

        // Looks up the device as soon as the MAC text reaches 12 characters; text set from a scan
        // result passes through here too.
        edMac.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit at or past the threshold: typing the 12th character sends
                // one lookup, and a 13th sends another.
                if (edMac.getText().toString().length() >= 12) {
                    cheakDevInfo();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_num || v.getId() == R.id.et_num) {
            // Uses the cached model list when present; otherwise it fetches the list with isShow
            // true, so the popup opens when the reply arrives.
            if (mDevTypeList.size() > 0) {
                setDevTypePopWin();
            } else {
                queryDevType(true);
            }
        } else if (v.getId() == R.id.Button_ok) {

            // Confirm decision: a known record owned by this merchant is edited (after a password
            // prompt if isStore); a known isStore record of another merchant is inserted after a
            // password; a known non-store record of another merchant is refused; an unknown MAC is
            // inserted directly.
            if (mCurDevHostInfo.getExist()) {
                Log.w("TAG", "onClick: ==" + mCurDevHostInfo.getFlag());
                Log.w("TAG", "onClick: ==" + mCurDevHostInfo.isStore());
                // Owner check compares the record's shanghuid with the logged-in merchant id held
                // by AccountKeeper.
                if (mCurDevHostInfo.getShanghuid().equals(AccountKeeper.getShanghuId(this))) {
                    //已绑定该商户

                    if (mCurDevHostInfo.isStore()) {
                        // Password prompt; an empty entry only shows a toast and sends nothing, so
                        // the user must confirm again.
                        final CommEditDialog mDialog = new CommEditDialog(this);
                        mDialog.setTitle("移动设备密码");
                        mDialog.setHint("请输入移动设备密码");
                        mDialog.setTransformationMethod();
                        mDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                            @Override
                            public void onSave(String content) {
                                if (TextUtils.isEmpty(content)) {
                                    Toast.makeText(PyAddHostActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The password is kept in the field before any check on flag,
                                    // so it stays set even if the device is then rejected.
                                    yunYinPsw = content;
                                    // Only flag values "1" and "0" are accepted as a host unit;
                                    // any other value, including the "" left by clearHostInfo, is
                                    // refused with a toast.
                                    if (mCurDevHostInfo.getFlag().equals("1") || mCurDevHostInfo.getFlag().equals("0")) {
                                        modifyHostObtain();
                                    } else {
                                        Toast.makeText(PyAddHostActivity.this, "该设备非主机设备，请重新输入MAC地址", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                        mDialog.show();
                    } else {

                        // Same flag rule as the password path, but this record needs no password
                        // before the edit request.
                        if (mCurDevHostInfo.getFlag().equals("1") || mCurDevHostInfo.getFlag().equals("0")) {
                            modifyHostObtain();
                        } else {
                            Toast.makeText(this, "该设备非主机设备，请重新输入MAC地址", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    //未绑定该商户
                    if (mCurDevHostInfo.isStore()) {
                        final CommEditDialog mDialog = new CommEditDialog(this);
                        mDialog.setTitle("移动设备密码");
                        mDialog.setHint("请输入移动设备密码");
                        mDialog.setTransformationMethod();
                        mDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                            @Override
                            public void onSave(String content) {
                                if (TextUtils.isEmpty(content)) {
                                    Toast.makeText(PyAddHostActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                                } else {
                                    // This password reaches the server as operatePass in
                                    // addDeviceData.
                                    yunYinPsw = content;
                                    if (mCurDevHostInfo.getFlag().equals("1") || mCurDevHostInfo.getFlag().equals("0")) {
                                        addDeviceData();
                                    } else {
                                        Toast.makeText(PyAddHostActivity.this, "该设备非主机设备，请重新输入MAC地址", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                        mDialog.show();
                    } else {
                        // A record owned by another merchant without the isStore flag cannot be
                        // taken over from this screen.
                        Toast.makeText(this, "该设备已被其他商户添加，请重新填写设备信息", Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                // An unknown MAC is inserted with whatever yunYinPsw already holds, "" unless an
                // earlier dialog set it.
                addDeviceData();
            }
        } else if (v.getId() == R.id.img_mac) {
            Intent intent = new Intent(PyAddHostActivity.this, ScanActivity.class);
            // Request code 100 is the one onActivityResult checks to accept the scanned value.
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.img_search) {
            cheakDevInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 100) {
                String mDevMacId = data.getStringExtra("mac");
                // Keeps only the last 12 characters: a scan of "ABCD-0011223344AA" (17 chars)
                // gives substring(5, 17) = "0011223344AA", and a shorter value is kept whole
                // because of Math.max(0, …). Setting the text fires the watcher, so a 12-character
                // result starts a lookup.
                edMac.setText(mDevMacId.substring(Math.max(0, mDevMacId.length() - 12), mDevMacId.length()));
            }
        }
    }

    //检查配椅信息
    private void cheakDevInfo() {
        // One timestamp string goes into both the signing map and the request, so the sign covers
        // the exact value sent.
        long time = System.currentTimeMillis();
        final String strTime = String.valueOf(time);
        // Mirrors the request fields except sign; CommUtils.getAreaHMAC turns this map into the
        // sign parameter, so any field added to params must be added here too.
        Map<Object, Object> tempparams = new HashMap<>();
        tempparams.put("chair.macaddr", edMac.getText().toString());
        tempparams.put("timestamp", strTime);
        tempparams.put("appKey", CommUtils.APP_PY_KEY);
        AjaxParams params = new AjaxParams();
        params.put("chair.macaddr", edMac.getText().toString());
        params.put("appKey", CommUtils.APP_PY_KEY);
        params.put("timestamp", strTime);
        params.put("sign", CommUtils.getAreaHMAC(tempparams));
        FinalHttp fh = new FinalHttp();
        // Timeout of 60 × 1000 = 60000 ms, as in every request on this screen.
        fh.configTimeout(60 * 1000);
        fh.post("https://cloudserver.example/CommonWebProject/bus_asy_ChairInformation.action", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Builds the shared dialog only when no earlier request left one behind.
                if (mProgressDialog == null) {
                    mProgressDialog = UiUtils.buildProgressDialog(PyAddHostActivity.this, null, getString(R.string.loading_data));
                } else {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Log.i("cheakDevInfo", "onSuccess: ==" + json);
                // Dismissed before parsing so a parse error cannot leave the dialog on screen.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                try {
                    JSONObject result = new JSONObject(json);
                    // Code "0" means the MAC is known, "4" clears the record but keeps the typed
                    // MAC, and any other code clears it, empties the MAC field and shows the
                    // server message.
                    if (result.getString("code").equals("0")) {
                        JSONObject data = result.getJSONObject("data");
                        // Each field is copied only when its key is present, so a key missing from
                        // this reply keeps the value from an earlier lookup.
                        mCurDevHostInfo.setExist(true);
                        if (data.has("fid"))
                            mCurDevHostInfo.setFid(data.getString("fid"));
                        if (data.has("macaddr"))
                            mCurDevHostInfo.setMacaddr(data.getString("macaddr"));
                        if (data.has("groupid"))
                            mCurDevHostInfo.setGroupid(data.getString("groupid"));
                        if (data.has("chairAreaId"))
                            mCurDevHostInfo.setChairAreaId(data.getString("chairAreaId"));
                        if (data.has("chairProvinceId"))
                            mCurDevHostInfo.setChairProvinceId(data.getString("chairProvinceId"));
                        if (data.has("group"))
                            mCurDevHostInfo.setGroup(data.getString("group"));
                        if (data.has("chairCityId"))
                            mCurDevHostInfo.setChairCityId(data.getString("chairCityId"));
                        if (data.has("areaid"))
                            mCurDevHostInfo.setAreaid(data.getString("areaid"));
                        if (data.has("seat"))
                            mCurDevHostInfo.setSeatid(data.getString("seat"));
                        if (data.has("group_name"))
                            mCurDevHostInfo.setGroupName(data.getString("group_name"));
                        if (data.has("area"))
                            mCurDevHostInfo.setArea(data.getString("area"));
                        if (data.has("stackChairId"))
                            mCurDevHostInfo.setStackChairId(data.getString("stackChairId"));
                        if (data.has("cid"))
                            mCurDevHostInfo.setCid(data.getString("cid"));
                        if (data.has("flag"))
                            mCurDevHostInfo.setFlag(data.getString("flag"));
                        if (data.has("shanghuid"))
                            mCurDevHostInfo.setShanghuid(data.getString("shanghuid"));
                        if (data.has("isStore"))
                            mCurDevHostInfo.setStore(data.getBoolean("isStore"));
                        // With nextSeat present, the seat value is split on "_" and, for flag "1",
                        // its two parts fill the two address fields: "3_7" gives "3" and "7". Any
                        // other flag blanks both fields.
                        if (data.has("nextSeat")) {
                            mCurDevHostInfo.setNextSeat(data.getString("nextSeat"));
                            String[] temp = mCurDevHostInfo.getSeatid().split("_");
                            if (data.has("flag") && data.getString("flag").equals("1")) {
                                edAdrss.setText(temp[0]);
                                edAdrss1.setText(temp[1]);
                            } else {
                                edAdrss.setText("");
                                edAdrss1.setText("");
                            }
                        }


                        // Shows the stored remark so a re-save sends it back unless the user edits
                        // it.
                        if (data.has("remark")) {
                            mCurDevHostInfo.setRemark(data.getString("remark"));
                            edBz.setText(mCurDevHostInfo.getRemark());
                        }
                        // A non-empty model id is resolved to its name for flag "1" or "0",
                        // whatever isStore holds; any other flag shows the not-a-host toast, and
                        // the model label keeps its previous value.
                        if (data.has("xinghaoid")) {
                            mCurDevHostInfo.setXinghaoid(data.getString("xinghaoid"));
                            if (mCurDevHostInfo.getXinghaoid()!=null && !mCurDevHostInfo.getXinghaoid().isEmpty()) {
                                if (data.has("flag") && data.getString("flag").equals("1")) {
                                    cheakDevType(mCurDevHostInfo.getXinghaoid());
                                }else if (mCurDevHostInfo.isStore() && data.getString("flag").equals("0")) {
                                    cheakDevType(mCurDevHostInfo.getXinghaoid());
                                }else if (data.getString("flag").equals("0")) {
                                    cheakDevType(mCurDevHostInfo.getXinghaoid());
                                } else {
                                    Toast.makeText(PyAddHostActivity.this, "此设备不是排椅主机，请重新输入正确MAC!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    } else if (result.getString("code").equals("4")) {
                        // clearHostInfo sets exist to false and keeps the MAC, so confirm then
                        // takes the plain insert path for this device.
                        clearHostInfo();
                    } else {
                        clearHostInfo();
                        // Emptying the MAC here also fires the watcher, but the empty text is
                        // below the 12-character threshold.
                        edMac.setText("");
                        loadMsgToast(result.getString("code"), result.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing required key lands here and resets the record
                    // like a failed lookup.
                    clearHostInfo();
                    Toast.makeText(PyAddHostActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure also resets the record, so confirm falls back to the insert
                // path.
                clearHostInfo();
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(PyAddHostActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Resets the lookup result so confirm treats the MAC as unknown: exist and isStore become
     * false, the string fields become "", and macaddr takes the current MAC text instead of being
     * blanked. The address and remark fields are emptied, but the model label and mCurDevTypeInfo
     * are left as they are.
     */
    private void clearHostInfo(){
        if (mCurDevHostInfo==null) return;
        mCurDevHostInfo.setRemark("");          // 备注
        mCurDevHostInfo.setCid("");
        mCurDevHostInfo.setExist(false);
        mCurDevHostInfo.setStackChairId("");
        mCurDevHostInfo.setNextSeat("");
        mCurDevHostInfo.setGroupName("");
        mCurDevHostInfo.setArea("");
        mCurDevHostInfo.setSeatid("");
        mCurDevHostInfo.setAreaid("");
        mCurDevHostInfo.setMacaddr(edMac.getText().toString());
        mCurDevHostInfo.setXinghaoid("");
        mCurDevHostInfo.setFid("");
        mCurDevHostInfo.setId("");
        mCurDevHostInfo.setFlag("");
        mCurDevHostInfo.setShanghuid("");     // 商户id
        mCurDevHostInfo.setStore(false);
        mCurDevHostInfo.setChairAreaId("");
        mCurDevHostInfo.setChairProvinceId("");
        mCurDevHostInfo.setGroup("");
        mCurDevHostInfo.setChairCityId("");
        edAdrss.setText("");
        edAdrss1.setText("");
        edBz.setText("");
    }

    //检查排椅信息对应的设备型号
    private void cheakDevType(String id) {
        // Linear match against the cached list; if the list is non-empty but has no match, nothing
        // changes and the previous model stays selected.
        if (mDevTypeList.size() > 0) {
            for (PyDevTypeInfo info : mDevTypeList) {
                if (info.getId().equals(id)) {
                    edDecNum.setText(info.getName());
                    mCurDevTypeInfo = info;
                    return;
                }
            }
        } else {
            // With no cache, fetches the list with isShow false; that callback repeats the id
            // match against mCurDevHostInfo's model id.
            queryDevType(false);
        }
    }

    //查询设备型号的
    private void queryDevType(final boolean isShow) {
        // Model list request signed the same way as the lookup, keyed by the merchant id sent as
        // user.id.
        long time = System.currentTimeMillis();
        final String strTime = String.valueOf(time);
        Map<Object, Object> tempparams = new HashMap<>();
        tempparams.put("user.id", AccountKeeper.getShanghuId(this));
        tempparams.put("timestamp", strTime);
        tempparams.put("appKey", CommUtils.APP_PY_KEY);
        AjaxParams params = new AjaxParams();
        params.put("user.id", AccountKeeper.getShanghuId(this));
        params.put("appKey", CommUtils.APP_PY_KEY);
        params.put("timestamp", strTime);
        params.put("sign", CommUtils.getAreaHMAC(tempparams));
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://cloudserver.example/CommonWebProject/bus_asy_ModelList.action", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (mProgressDialog == null) {
                    mProgressDialog = UiUtils.buildProgressDialog(PyAddHostActivity.this, null, getString(R.string.loading_data));
                } else {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Log.i("queryDevType", "onSuccess: ==" + json);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                try {
                    // Appends the parsed models to mDevTypeList; a non-zero code shows the server
                    // message inside the parser and leaves the list empty, which then also
                    // triggers the data-error toast below.
                    dataJsonParser(json);
                    if (mDevTypeList.size() > 0) {
                        // isShow true comes from a tap on the model field and opens the popup;
                        // false comes from a MAC lookup and selects the record's model silently.
                        if (isShow) {
                            setDevTypePopWin();
                        } else {
                            for (PyDevTypeInfo info : mDevTypeList) {
                                if (info.getId().equals(mCurDevHostInfo.getXinghaoid())) {
                                    edDecNum.setText(info.getName());
                                    // 设置当前设备型号
                                    mCurDevTypeInfo = new PyDevTypeInfo();
                                    mCurDevTypeInfo.setId(mCurDevHostInfo.getXinghaoid());
                                    mCurDevTypeInfo.setName(info.getName());
                                    return;
                                }
                            }
                        }
                    } else {
                        Toast.makeText(PyAddHostActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(PyAddHostActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(PyAddHostActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds popup rows in list order, so the position the popup reports is a direct index into
     * mDevTypeList.
     */
    private void setDevTypePopWin() {
        List<CommPopData> mItemList = new ArrayList<>();
        for (int i = 0; i < mDevTypeList.size(); i++) {
            CommPopData item = new CommPopData();
            String name = mDevTypeList.get(i).getName();
            item.setName(name);
            // The first row is always marked selected, whatever model is currently chosen.
            if (i == 0) {
                item.setSelect(true);
            } else {

                item.setSelect(false);
            }
            mItemList.add(item);
        }
        CommPopupWindow popWim = new CommPopupWindow(this, mItemList);
        popWim.setOutsideTouchable(true);
        popWim.setOnClicked(new ClickedInterface() {
            @Override
            public void onClicked(Object obj) {
                // The click callback hands back the row position, boxed, which is cast back to an
                // int index.
                int postion = (int) obj;
                mCurDevTypeInfo = mDevTypeList.get(postion);
                String name = mDevTypeList.get(postion).getName();
                edDecNum.setText(name);
            }
        });
        // Anchored to the confirm button's window at bottom centre, 10 pixels up from the edge.
        popWim.showAtLocation((View) findViewById(R.id.Button_ok), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 10);
    }

    /**
     * Parses a model-list reply into mDevTypeList, taking the id from "id" and the display name
     * from "string". A null string returns with no change, and JSON errors propagate to
     * queryDevType's catch block.
     */
    private void dataJsonParser(String jsonStr) throws JSONException {
        if (jsonStr == null) return;
        JSONObject result = new JSONObject(jsonStr);
        if (result.getString("code").equals("0")) {
            JSONArray tempObject = result.getJSONArray("modelList");
            for (int i = 0; i < tempObject.length(); i++) {
                JSONObject object = tempObject.getJSONObject(i);
                PyDevTypeInfo info = new PyDevTypeInfo();
                info.setId(object.getString("id"));
                info.setName(object.getString("string"));
                mDevTypeList.add(info);
            }
        } else {
            loadMsgToast(result.getString("code"), result.getString("msg"));
        }
    }


    /**
     * Insert request for a device: checks that a MAC is entered and a model is set, then sends the
     * merchant id, MAC, model id, remark, password and stack.flag 1, all covered by the sign.
     */
    private void addDeviceData() {
        if (edMac.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_mac, Toast.LENGTH_SHORT).show();
            return;
        } else if (mCurDevTypeInfo == null) {
            Toast.makeText(this, R.string.input_dev_type, Toast.LENGTH_SHORT).show();
            return;
        }
        long time = System.currentTimeMillis();
        final String strTime = String.valueOf(time);
        Map<Object, Object> tempparams = new HashMap<>();
        tempparams.put("chair.shanghuid", AccountKeeper.getShanghuId(this));
        tempparams.put("chair.macaddr", edMac.getText().toString());
        tempparams.put("chair.xinghaoid", mCurDevTypeInfo.getId());
        // Goes into the signing map as the integer 1, while params carries the string "1".
        tempparams.put("stack.flag", 1);
        tempparams.put("timestamp", strTime);
        tempparams.put("stack.remark", edBz.getText().toString());
        tempparams.put("operatePass", yunYinPsw);
        tempparams.put("appKey", CommUtils.APP_PY_KEY);
        AjaxParams params = new AjaxParams();
        params.put("chair.shanghuid", AccountKeeper.getShanghuId(this));
        params.put("chair.macaddr", edMac.getText().toString());
        params.put("chair.xinghaoid", mCurDevTypeInfo.getId());
        params.put("stack.flag", "1");
        params.put("appKey", CommUtils.APP_PY_KEY);
        params.put("timestamp", strTime);
        params.put("operatePass", yunYinPsw);
        params.put("stack.remark", edBz.getText().toString());
        params.put("sign", CommUtils.getAreaHMAC(tempparams));
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://cloudserver.example/CommonWebProject/bus_asy_insertDevice.action", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (mProgressDialog == null) {
                    mProgressDialog = UiUtils.buildProgressDialog(PyAddHostActivity.this, null, getString(R.string.loading_data));
                } else {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Log.i("addDeviceData", "onSuccess: ==" + json);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                try {
                    JSONObject result = new JSONObject(json);
                    if (result.getString("code").equals("0")) {
                        // A success reply with no data object returns here without opening the
                        // next screen.
                        if (!result.has("data")) return;
                        JSONObject data = result.getJSONObject("data");

                        // A non-empty nextSeat marks the record as existing, so a later confirm on
                        // this screen, after returning from the next screen, takes an edit path
                        // instead of inserting again.
                        if (data.has("nextSeat") && !data.getString("nextSeat").isEmpty()) {
                            mCurDevHostInfo.setNextSeat(data.getString("nextSeat"));
                            mCurDevHostInfo.setExist(true);
                        }


                        // Copies the reply's record fields the same way as the lookup, each only
                        // when its key is present.
                        if (data.has("fid"))
                            mCurDevHostInfo.setFid(data.getString("fid"));
                        if (data.has("xinghaoid"))
                            mCurDevHostInfo.setXinghaoid(data.getString("xinghaoid"));
                        if (data.has("macaddr"))
                            mCurDevHostInfo.setMacaddr(data.getString("macaddr"));
                        if (data.has("chairAreaId"))
                            mCurDevHostInfo.setChairAreaId(data.getString("chairAreaId"));
                        if (data.has("chairProvinceId"))
                            mCurDevHostInfo.setChairProvinceId(data.getString("chairProvinceId"));
                        if (data.has("group"))
                            mCurDevHostInfo.setGroup(data.getString("group"));
                        if (data.has("chairCityId"))
                            mCurDevHostInfo.setChairCityId(data.getString("chairCityId"));

                        if (data.has("groupid"))
                            mCurDevHostInfo.setGroupid(data.getString("groupid"));
                        if (data.has("areaid"))
                            mCurDevHostInfo.setAreaid(data.getString("areaid"));
                        if (data.has("seat"))
                            mCurDevHostInfo.setSeatid(data.getString("seat"));
                        if (data.has("group_name"))
                            mCurDevHostInfo.setGroupName(data.getString("group_name"));
                        if (data.has("area"))
                            mCurDevHostInfo.setArea(data.getString("area"));
                        if (data.has("stackChairId"))
                            mCurDevHostInfo.setStackChairId(data.getString("stackChairId"));
                        if (data.has("cid"))
                            mCurDevHostInfo.setCid(data.getString("cid"));
                        if (data.has("flag"))
                            mCurDevHostInfo.setFlag(data.getString("flag"));
                        if (data.has("shanghuid"))
                            mCurDevHostInfo.setShanghuid(data.getString("shanghuid"));
                        if (data.has("isStore"))
                            mCurDevHostInfo.setStore(data.getBoolean("isStore"));

                        // The whole record travels as the "DevHostInfo" extra; this activity stays
                        // open, so back from the next screen returns here.
                        Intent mIntent = new Intent(PyAddHostActivity.this, PyAddFromsActivity.class);
                        mIntent.putExtra("DevHostInfo", mCurDevHostInfo);
                        PyAddHostActivity.this.startActivity(mIntent);

                    } else {
                        loadMsgToast(result.getString("code"), result.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed reply shows the add-failed message rather than the generic data
                    // error.
                    Toast.makeText(PyAddHostActivity.this, R.string.add_device_fail, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(PyAddHostActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Edit request for a record this merchant already owns: it identifies the device by the cid
     * from the lookup and sends the model, remark, stack.flag "1" and the default area id, but
     * neither the MAC nor the password.
     */
    private void modifyHostObtain() {
        if (edMac.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_mac, Toast.LENGTH_SHORT).show();
            return;
        } else if (mCurDevTypeInfo == null) {
            Toast.makeText(this, R.string.input_dev_type, Toast.LENGTH_SHORT).show();
            return;
        }
        long time = System.currentTimeMillis();
        final String strTime = String.valueOf(time);
        Map<Object, Object> tempparams = new HashMap<>();
        tempparams.put("chair.xinghaoid", mCurDevTypeInfo.getId());
        // areaID comes only from the default config, so if that request failed, "" is sent and
        // signed here.
        tempparams.put("stack.area_id", areaID);
        tempparams.put("timestamp", strTime);
        tempparams.put("stack.remark", edBz.getText().toString());
        tempparams.put("appKey", CommUtils.APP_PY_KEY);
        tempparams.put("stack.flag", "1");
        tempparams.put("stack.chair_id", mCurDevHostInfo.getCid());

        AjaxParams params = new AjaxParams();
        params.put("chair.xinghaoid", mCurDevTypeInfo.getId());
        params.put("stack.area_id", areaID);
        params.put("appKey", CommUtils.APP_PY_KEY);
        params.put("timestamp", strTime);
        params.put("stack.flag", "1");
        params.put("stack.remark", edBz.getText().toString());
        params.put("stack.chair_id", mCurDevHostInfo.getCid());
        params.put("sign", CommUtils.getAreaHMAC(tempparams));
        // Logs the full parameter set, sign included, before sending.
        Log.i("modifyHostObtain", "params: ==" + params);
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://cloudserver.example/CommonWebProject/bus_asy_editStackDevice.action", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (mProgressDialog == null) {
                    mProgressDialog = UiUtils.buildProgressDialog(PyAddHostActivity.this, null, getString(R.string.loading_data));
                } else {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Log.i("modifyHostObtain", "onSuccess: ==" + json);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                try {
                    JSONObject result = new JSONObject(json);
                    if (result.getString("code").equals("0")) {
                        if (!result.has("data")) return;
                        JSONObject data = result.getJSONObject("data");

                        // Same existing-marking rule as the insert reply.
                        if (data.has("nextSeat") && !data.getString("nextSeat").isEmpty()) {
                            mCurDevHostInfo.setNextSeat(data.getString("nextSeat"));
                            mCurDevHostInfo.setExist(true);
                        }
                        // Copies a smaller field set than the insert reply: group id, area id,
                        // seat, group name and area are not taken from this reply.
                        if (data.has("fid"))
                            mCurDevHostInfo.setFid(data.getString("fid"));
                        if (data.has("xinghaoid"))
                            mCurDevHostInfo.setXinghaoid(data.getString("xinghaoid"));
                        if (data.has("macaddr"))
                            mCurDevHostInfo.setMacaddr(data.getString("macaddr"));
                        if (data.has("chairAreaId"))
                            mCurDevHostInfo.setChairAreaId(data.getString("chairAreaId"));
                        if (data.has("chairProvinceId"))
                            mCurDevHostInfo.setChairProvinceId(data.getString("chairProvinceId"));
                        if (data.has("group"))
                            mCurDevHostInfo.setGroup(data.getString("group"));
                        if (data.has("chairCityId"))
                            mCurDevHostInfo.setChairCityId(data.getString("chairCityId"));


                        if (data.has("stackChairId"))
                            mCurDevHostInfo.setStackChairId(data.getString("stackChairId"));
                        if (data.has("cid"))
                            mCurDevHostInfo.setCid(data.getString("cid"));
                        if (data.has("flag"))
                            mCurDevHostInfo.setFlag(data.getString("flag"));
                        if (data.has("shanghuid"))
                            mCurDevHostInfo.setShanghuid(data.getString("shanghuid"));
                        if (data.has("isStore"))
                            mCurDevHostInfo.setStore(data.getBoolean("isStore"));

                        // Opens the same next screen as an insert, carrying the updated record.
                        Intent mIntent = new Intent(PyAddHostActivity.this, PyAddFromsActivity.class);
                        mIntent.putExtra("DevHostInfo", mCurDevHostInfo);
                        PyAddHostActivity.this.startActivity(mIntent);

                    } else {
                        loadMsgToast(result.getString("code"), result.getString("msg"));
                    }
                } catch (JSONException e) {
                    Toast.makeText(PyAddHostActivity.this, R.string.add_device_fail, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(PyAddHostActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Fetches the merchant's default host configuration, signed with user.id, timestamp and appKey
     * like the other requests.
     */
    private void onGetDefaultConfig() {
        long time = System.currentTimeMillis();
        final String strTime = String.valueOf(time);
        Map<Object, Object> tempparams = new HashMap<>();
        tempparams.put("user.id", AccountKeeper.getShanghuId(this));
        tempparams.put("timestamp", strTime);
        tempparams.put("appKey", CommUtils.APP_PY_KEY);
        AjaxParams params = new AjaxParams();
        params.put("user.id", AccountKeeper.getShanghuId(this));
        params.put("appKey", CommUtils.APP_PY_KEY);
        params.put("timestamp", strTime);
        params.put("sign", CommUtils.getAreaHMAC(tempparams));
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://cloudserver.example/CommonWebProject/bus_asy_defaultConfig.action", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (mProgressDialog == null) {
                    mProgressDialog = UiUtils.buildProgressDialog(PyAddHostActivity.this, null, getString(R.string.loading_data));
                } else {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Log.i("onGetDefaultConfig", "onSuccess: ==" + json);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                try {
                    Gson gson = new Gson();
                    // Gson maps the whole reply onto HostDefaultConfigEntity and takes its data
                    // part; a missing data object makes the next line throw, which the generic
                    // catch turns into the data-error toast.
                    HostDefaultConfigEntity.DataBean entity = gson.fromJson(json, HostDefaultConfigEntity.class).getData();
                    groupID = entity.getProvinceId();
                    areaID = entity.getAreaId();
                    // Pre-selects the default model so a MAC can be submitted without opening the
                    // model list; a later MAC lookup may replace it with the device's own model.
                    edDecNum.setText(entity.getDefault_model());
                    mCurDevTypeInfo = new PyDevTypeInfo();
                    mCurDevTypeInfo.setId(entity.getDefault_model_id());
                    mCurDevTypeInfo.setName(entity.getDefault_model());
                } catch (Exception e) {
                    Toast.makeText(PyAddHostActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(PyAddHostActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
