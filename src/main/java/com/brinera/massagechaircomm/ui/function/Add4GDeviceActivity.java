/*
 * Lets a user register a 4G host device by its 12-character MAC, choose its region and model,
 * collect slave MACs and submit them all in one signed POST. A typed or scanned MAC triggers
 * queryMacInfo, which enables the auto and manual buttons and may prefill the region, model, slave
 * list and operating-password flag from the server record. Auto search calls requestDevinNet; when
 * permitted, a Runnable polls autoSearchDev every 2 s and merges reported MACs into
 * mCongMacItemList. That list is shared by the adapter, the manual-add dialog, the polling and the
 * submit step, and each request callback dismisses the one shared mProgressDialog. Each signed
 * request builds the same fields twice: a map for CommUtils.getHMAC and the AjaxParams that are
 * actually sent.
 */
package com.brinera.massagechaircomm.ui.function;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.data.AreaAdrQueryUtils;
import com.brinera.massagechaircomm.protocol.AeraAddressInfo;
import com.brinera.massagechaircomm.protocol.DevTypeInfo;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.ClickedInterface;
import com.brinera.massagechaircomm.ui.commdialog.CommAddrPopupWindow;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommPopData;
import com.brinera.massagechaircomm.ui.commdialog.CommPopupWindow;
import com.brinera.massagechaircomm.ui.commdialog.TimeCount;
import com.brinera.massagechaircomm.ui.function.adpater.Add4GDevAdapter;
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
 * Handles every clickable view through one onClick that dispatches on view id, so each new button
 * needs both a listener in initView and a branch there.
 */
public class Add4GDeviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Host MAC input; every request reads its current text again, so edits after a query change
     * what later requests send.
     */
    private EditText edMac;
    /**
     * Shows the chosen region as names only; the codes are looked up again at submit time, and the
     * text is cleared when that lookup fails.
     */
    private TextView edAdrss;
    private TextView edDecNum;
    private List<DevTypeInfo> mDevTypeList = new ArrayList<>();
    /**
     * Must be non-null before jionnetAllDev will submit; its id is sent as xinghaoid.
     */
    private DevTypeInfo mCurDevTypeInfo;
    /**
     * Holds province, city and district names, set either by the address popup or from the server
     * record in queryMacInfo.
     */
    private AeraAddressInfo mCurAeraAddressInfo;
    /**
     * Single slot shared by all requests, so whichever callback runs first dismisses it and sets
     * it to null to avoid a second dismiss.
     */
    private Dialog mProgressDialog;
    /**
     * The auto and manual buttons start disabled and are enabled only when queryMacInfo gets one
     * of its two accepted response codes.
     */
    private Button mZdBtn;
    private Button mSdBtn;
    /**
     * Countdown shown on the auto-search button while polling runs.
     */
    private TimeCount mTimeCount;
    // 自动搜索定时器
    private Handler handler = new Handler();
    private ListView mListView;
    private RelativeLayout mDevListLayout;
    private Add4GDevAdapter mAdd4GDevAdapter;
    /**
     * Slave MAC entries shown in the list; every insertion path checks names for equality first,
     * so a name appears once, and only entries with isSelect true are submitted.
     */
    private List<CommPopData> mCongMacItemList = new ArrayList<CommPopData>();
    /**
     * Filled from the server's yunyinpwd flag; when true, Button_ok asks for an operating password
     * before submitting.
     */
    private boolean isYYPsw = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_4gdev);
        // The auto-search button only starts polling when this counter is 0, so it is reset here
        // for each new activity.
        mCheckDevIndex = 0;
        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edMac = (EditText) findViewById(R.id.et_mac);
        edAdrss=(TextView) findViewById(R.id.et_addr);
        edDecNum = (TextView) findViewById(R.id.et_num);

        findViewById(R.id.Button_ok).setOnClickListener(this);
        findViewById(R.id.img_addr).setOnClickListener(this);
        findViewById(R.id.img_num).setOnClickListener(this);
        findViewById(R.id.et_addr).setOnClickListener(this);
        findViewById(R.id.et_num).setOnClickListener(this);
        findViewById(R.id.img_mac).setOnClickListener(this);
        findViewById(R.id.img_search).setOnClickListener(this);
        findViewById(R.id.TextView_selectall).setOnClickListener(this);
        mZdBtn = (Button)findViewById(R.id.Button_zd);
        mZdBtn.setOnClickListener(this);
        mZdBtn.setEnabled(false);
        mSdBtn = (Button)findViewById(R.id.Button_sd);
        mSdBtn.setOnClickListener(this);
        mSdBtn.setEnabled(false);
        // 1 * 60 * 1000 = 60000 ms total with 1000 ms ticks, which matches the polling limit of 30
        // runs spaced 2000 ms apart.
        mTimeCount = new TimeCount(1 * 60 * 1000, 1000, mZdBtn, "自动搜索设备");
        mDevListLayout = findViewById(R.id.layout_list);
        // Stays hidden until a slave list exists, either from the server or from a manual add.
        mDevListLayout.setVisibility(View.GONE);
        edMac.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit that leaves 12 or more characters, so typing a 13th
                // character sends another query.
                if(edMac.getText().toString().length() >= 12) {
                    queryMacInfo();
                }
            }
        });
        mListView = findViewById(R.id.ListView);
        mAdd4GDevAdapter = new Add4GDevAdapter(this);
        mListView.setAdapter(mAdd4GDevAdapter);
        mAdd4GDevAdapter.setClickedInterface(new ClickedInterface() {
            @Override
            public void onClicked(Object obj) {
                // The adapter passes the row position, which indexes mCongMacItemList directly
                // because the adapter is given that same list.
                int pos = (Integer) obj;
                if (mCongMacItemList.get(pos).isSelect()) {
                    mCongMacItemList.get(pos).setSelect(false);
                } else {
                    mCongMacItemList.get(pos).setSelect(true);
                }
                mAdd4GDevAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes the MAC returned by ScanActivity and keeps only its last 12 characters; a
        // 16-character scan keeps characters 5 to 16, and a shorter one is kept whole because of
        // Math.max(0, ...).
        if (resultCode == RESULT_OK && data != null) {
            String mDevMacId = data.getStringExtra("mac");
            // Setting the text fires the TextWatcher, so a result of 12 characters also starts
            // queryMacInfo.
            edMac.setText(mDevMacId.substring(Math.max(0, mDevMacId.length() - 12), mDevMacId.length()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_addr || v.getId() == R.id.et_addr) {
            final CommAddrPopupWindow mPop = new CommAddrPopupWindow(this);
            mPop.setOnClicked(new ClickedInterface() {
                @Override
                public void onClicked(Object obj) {
                    mCurAeraAddressInfo = (AeraAddressInfo) obj;
                    // The display is the three names joined with no separator; jionnetAllDev uses
                    // the names stored in mCurAeraAddressInfo, not this text.
                    edAdrss.setText(mCurAeraAddressInfo.getmCurrentProviceName() + mCurAeraAddressInfo.getmCurrentCityName() + mCurAeraAddressInfo.getmCurrentDistrictName());
                }
            });
            mPop.showAtLocation((View) findViewById(R.id.Button_ok), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 10);
        } else if (v.getId() == R.id.img_num || v.getId() == R.id.et_num) {
            // Uses the cached model list if it has items; otherwise queryDevType fetches it and
            // opens the popup itself on success.
            if(mDevTypeList.size() > 0) {
                setDevTypePopWin();
            } else {
                queryDevType();
            }
        } else if (v.getId() == R.id.img_mac) {
            Intent intent = new Intent(this, ScanActivity.class);
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.img_search) {
            queryMacInfo();
        } else if (v.getId() == R.id.Button_zd) {
            // A counter other than 0 means a polling run is still in progress, so repeated taps do
            // not start a second poll chain.
            if(mCheckDevIndex == 0) {
                requestDevinNet();
            }
        } else if (v.getId() == R.id.Button_sd) {
            CommEditDialog commEditDialog = new CommEditDialog(this);
            commEditDialog.setTitle("手动添加从机");
            commEditDialog.setHint("请输入MAC地址");
            commEditDialog.setEyeImage(true);
            commEditDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                @Override
                public void onSave(String content) {
                    // A MAC that is already in the list is ignored without a message; a new one is
                    // added already selected and reveals the list.
                    for (int j = 0; j < mCongMacItemList.size(); j++) {
                        if(content.equals(mCongMacItemList.get(j).getName())) {
                            return;
                        }
                    }
                    CommPopData item = new CommPopData();
                    item.setName(content);
                    item.setSelect(true);
                    mDevListLayout.setVisibility(View.VISIBLE);
                    mCongMacItemList.add(item);
                    mAdd4GDevAdapter.setListData(mCongMacItemList);
                }
            });
            commEditDialog.show();
        } else if (v.getId() == R.id.TextView_selectall) {
            for (int j = 0; j < mCongMacItemList.size(); j++) {
                mCongMacItemList.get(j).setSelect(true);
            }
            mAdd4GDevAdapter.setListData(mCongMacItemList);
        } else if (v.getId() == R.id.Button_ok) {
            // When the server asked for an operating password, submitting waits for the dialog's
            // saved text; otherwise it goes ahead with null, and the yunyingpwd field is left out.
            if(isYYPsw) {
                final CommEditDialog mDialog = new CommEditDialog(this);
                mDialog.setTitle("运营密码");
                mDialog.setHint("请输入运营密码");
                mDialog.setTransformationMethod();
                mDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                    @Override
                    public void onSave(String content) {
                        jionnetAllDev(content);
                    }
                });
                mDialog.show();
            } else {
                jionnetAllDev(null);
            }
        }
    }

    /**
     * Checks the inputs in order (MAC, region, model), shows a toast for the first one missing,
     * and only then builds and sends the join request.
     */
    private void jionnetAllDev(String yunYinPsw) {
        if (edMac.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_mac, Toast.LENGTH_SHORT).show();
            return;
        } else if(mCurAeraAddressInfo == null) {
            Toast.makeText(this, R.string.input_address, Toast.LENGTH_SHORT).show();
            return;
        } else if(mCurDevTypeInfo == null) {
            Toast.makeText(this, R.string.input_dev_type, Toast.LENGTH_SHORT).show();
            return;
        }

        // Each lookup depends on the one before it: the city code is found inside the province
        // code, and the district code inside the city code.
        String provCode = AreaAdrQueryUtils.queryProvinceCode(mCurAeraAddressInfo.getmCurrentProviceName());
        String cityCode = AreaAdrQueryUtils.queryCityCode(mCurAeraAddressInfo.getmCurrentCityName(), provCode);
        String areaCode = AreaAdrQueryUtils.queryDistrictCode(mCurAeraAddressInfo.getmCurrentDistrictName(), cityCode);
        // A missing province or city code aborts the submit and clears the region text so the user
        // picks it again; a missing district code falls back to "0" below.
        if(provCode == null || cityCode == null) {
            edAdrss.setText("");
            Toast.makeText(this, "暂未查询到相关区域，请重试！", Toast.LENGTH_LONG).show();
            return;
        }
        if(areaCode == null || areaCode.isEmpty()) {
            areaCode = "0";
        }
        // One timestamp is taken and used in both the signed map and the sent params, so the HMAC
        // covers exactly the value that is sent.
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        String submacList = "";
        // Joins the selected names with commas, then drops the final comma; for example, selected
        // A and B give "A,B," and then "A,B", and no selection gives an empty string.
        for (int j = 0; j < mCongMacItemList.size(); j++) {
            if(mCongMacItemList.get(j).isSelect()) {
                submacList += (mCongMacItemList.get(j).getName() + ",");
            }
        }
        // 去掉末尾的逗号
        String submac = submacList.isEmpty() ? "" : submacList.substring(0, submacList.length() - 1);

        // Mirrors the AjaxParams below field for field, without the signature; a field added to
        // one must also be added to the other, or the HMAC will not cover what is sent.
        Map<Object, Object> tempparams = new HashMap<>();
        tempparams.put("token", AccountKeeper.getToken(this));
        tempparams.put("hostmac", edMac.getText().toString());
        tempparams.put("appkey", CommUtils.APP_KEY);
        tempparams.put("timestamp", strTime);
        tempparams.put("submac", submac);
        tempparams.put("xinghaoid", mCurDevTypeInfo.getId());
        tempparams.put("shengid", provCode);
        tempparams.put("shiid", cityCode);
        tempparams.put("areaid", areaCode);
        if(yunYinPsw != null && !yunYinPsw.isEmpty()) {
            tempparams.put("yunyingpwd", yunYinPsw);
        }

        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        params.put("hostmac", edMac.getText().toString());
        params.put("appkey", CommUtils.APP_KEY);
        params.put("timestamp", strTime);
        params.put("submac", submac);
        params.put("xinghaoid", mCurDevTypeInfo.getId());
        params.put("shengid", provCode);
        params.put("shiid", cityCode);
        params.put("areaid", areaCode);
        if(yunYinPsw != null && !yunYinPsw.isEmpty()) {
            params.put("yunyingpwd", yunYinPsw);
        }
        // The signature is added last and is computed over the map, not over params, so it is not
        // part of its own input.
        params.put("signature", CommUtils.getHMAC(tempparams));

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        fh.post("https://device-api.example/chair/joinnet/joinnet.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog is built when the request starts and is dismissed on both
                // success and failure.
                mProgressDialog = UiUtils.buildProgressDialog(Add4GDeviceActivity.this, null, "正在添加入网，请稍等……");
            }
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if(mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                try {
                    JSONObject result = new JSONObject(json);
                    // The response code is compared as a string; success opens Add4GSuccActivity
                    // and closes this screen, and any other code shows the server's msg through
                    // loadMsgToast.
                    if (result.getString("code").equals("10000")) {
                        Intent intent = new Intent(Add4GDeviceActivity.this, Add4GSuccActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        loadMsgToast(result.getString("code"), result.getString("msg"));
                    }
                } catch (JSONException e) {
                    toastMsg("入网失败！");
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if(mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                toastMsg("入网失败！");
            }
        });
    }

    /**
     * Asks the server for permission before auto search; only a "10000" code shows the list,
     * starts the 60 s countdown and schedules the first poll 2000 ms later.
     */
    private void requestDevinNet() {
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        Map<Object, Object> tempparams = new HashMap<>();
        tempparams.put("token", AccountKeeper.getToken(this));
        tempparams.put("macaddr", edMac.getText().toString());
        tempparams.put("appkey", CommUtils.APP_KEY);
        tempparams.put("timestamp", strTime);

        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        params.put("macaddr", edMac.getText().toString());
        params.put("appkey", CommUtils.APP_KEY);
        params.put("timestamp", strTime);
        params.put("signature", CommUtils.getHMAC(tempparams));

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        // Sent with the same four signed fields as queryMacInfo and autoSearchDev, but with no
        // progress dialog.
        fh.post("https://device-cloud.example/chair/joinnet/askPermission.php?", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject result = new JSONObject(json);
                    if (result.getString("code").equals("10000")) {
                        mDevListLayout.setVisibility(View.VISIBLE);
                        mTimeCount.start();
                        handler.postDelayed(runnable, 2000);
                    } else {
                        loadMsgToast(result.getString("code"), result.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that cannot be parsed is reported with the same not-a-4G-device toast
                    // that queryMacInfo uses.
                    toastMsg("此设备不是4G设备！");
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    // 查询设备型号
    private void queryDevType() {
        // Only the token is sent, with no timestamp or signature.
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        fh.post("https://device-api.example/chair/xinghao.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                mProgressDialog = UiUtils.buildProgressDialog(Add4GDeviceActivity.this, null, getString(R.string.loading_data));
            }
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if(mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                try {
                    dataJsonParser(json);
                    // The popup opens only if parsing left at least one model in mDevTypeList; an
                    // empty list gets the data-error toast instead.
                    if(mDevTypeList.size() > 0) {
                        setDevTypePopWin();
                    } else {
                        Toast.makeText(Add4GDeviceActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(Add4GDeviceActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if(mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(Add4GDeviceActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds popup rows in the same order as mDevTypeList, so the clicked position indexes
     * straight back into it; the first row is only marked, and mCurDevTypeInfo changes only on a
     * click.
     */
    private void setDevTypePopWin() {
        List<CommPopData> mItemList = new ArrayList<>();
        for (int i = 0; i < mDevTypeList.size(); i++) {
            CommPopData item = new CommPopData();
            String name = mDevTypeList.get(i).getName();
            item.setName(name);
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
                int postion = (int) obj;
                mCurDevTypeInfo = mDevTypeList.get(postion);
                String name = mDevTypeList.get(postion).getName();
                edDecNum.setText(name);
            }
        });
        popWim.showAtLocation((View) findViewById(R.id.Button_ok), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 10);
    }

    /**
     * Appends each model from data to mDevTypeList without clearing it first, using the "string"
     * field as the name; a null body leaves the list unchanged, and a missing key throws to the
     * caller.
     */
    private void dataJsonParser(String jsonStr) throws JSONException {
        if (jsonStr == null) {
            return;
        }
        JSONObject result = new JSONObject(jsonStr);
        if (result.getString("code").equals("10000")) {
            JSONArray tempObject = result.getJSONArray("data");
            for (int i = 0; i < tempObject.length(); i++) {
                JSONObject object = tempObject.getJSONObject(i);
                DevTypeInfo info = new DevTypeInfo();
                info.setId(object.getString("id"));
                info.setName(object.getString("string"));
                mDevTypeList.add(info);
            }
        } else {
            // Any other code shows the server message and adds nothing, so callers then see the
            // list size unchanged.
            loadMsgToast(result.getString("code"), result.getString("msg"));
        }
    }

    // 查询设备信息
    private void queryMacInfo() {
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);
        Map<Object, Object> tempparams = new HashMap<>();
        tempparams.put("token", AccountKeeper.getToken(this));
        tempparams.put("macaddr", edMac.getText().toString());
        tempparams.put("appkey", CommUtils.APP_KEY);
        tempparams.put("timestamp", strTime);
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        params.put("macaddr", edMac.getText().toString());
        params.put("appkey", CommUtils.APP_KEY);
        params.put("timestamp", strTime);
        params.put("signature", CommUtils.getHMAC(tempparams));
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        fh.post("https://device-api.example/chair/joinnet/subdevices.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                mProgressDialog = UiUtils.buildProgressDialog(Add4GDeviceActivity.this, null, "正在查询设备信息，请稍等……");
            }
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if(mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                try {
                    JSONObject result = new JSONObject(json);
                    // A "50006" code carries a full record: it enables both buttons, merges the
                    // slave MACs, reads the password flag and rebuilds the region and model;
                    // "10000" only enables the buttons and reads the flag.
                    if (result.getString("code").equals("50006")) {
                        mSdBtn.setEnabled(true);
                        mZdBtn.setEnabled(true);
                        JSONObject tempObject = result.getJSONObject("data");
                        if(tempObject.has("submacaddr")) {
                            JSONArray temp = tempObject.getJSONArray("submacaddr");
                            // Adds only names not already present, without calling setSelect; for
                            // example, a list [A] and a server list [A, B] become [A, B].
                            for (int i = 0; i < temp.length(); i++) {
                                String mac = temp.get(i).toString();
                                boolean flag = false;
                                for (int j = 0; j < mCongMacItemList.size(); j++) {
                                    if(mac.equals(mCongMacItemList.get(j).getName())) {
                                        flag = true;
                                        break;
                                    }
                                }
                                if(!flag) {
                                    CommPopData item = new CommPopData();
                                    item.setName(mac);
                                    mCongMacItemList.add(item);
                                }
                            }
                            mDevListLayout.setVisibility(View.VISIBLE);
                            mAdd4GDevAdapter.setListData(mCongMacItemList);
                        }
                        if(tempObject.has("yunyinpwd")) {
                            isYYPsw = tempObject.getBoolean("yunyinpwd");
                        }
                        String addr = "";
                        // The previous selections are replaced by fresh objects, which the
                        // branches below fill from whichever ids the record contains.
                        mCurAeraAddressInfo = new AeraAddressInfo();
                        mCurDevTypeInfo = new DevTypeInfo();

                        if(tempObject.has("shengid")) {
                            // Ids are turned back into names, because jionnetAllDev later looks
                            // the codes up again by name; the city name is found within the
                            // province id, and the district within the city id.
                            addr = AreaAdrQueryUtils.queryProvinceName(tempObject.getString("shengid"));
                            mCurAeraAddressInfo.setmCurrentProviceName(addr);
                        }
                        if(tempObject.has("shiid")) {
                            mCurAeraAddressInfo.setmCurrentCityName(tempObject.getString("shiid"));
                            String shiName = AreaAdrQueryUtils.queryCityName(tempObject.getString("shengid"),tempObject.getString("shiid"));
                            addr += shiName;
                            mCurAeraAddressInfo.setmCurrentCityName(shiName);
                        }
                        if(tempObject.has("areaid")) {
                            String quName = AreaAdrQueryUtils.queryDistrictName(tempObject.getString("shiid"),tempObject.getString("areaid"));
                            addr += quName;
                            mCurAeraAddressInfo.setmCurrentDistrictName(quName);
                        }
                        edAdrss.setText(addr);
                        if(tempObject.has("xinghaoid")) {
                            // The model name is resolved later by queryChairName, which sets
                            // mCurDevTypeInfo and the model text if the id matches.
                            queryChairName(tempObject.getString("xinghaoid"));
                        }
                    }  else if (result.getString("code").equals("10000")) {
                        mSdBtn.setEnabled(true);
                        mZdBtn.setEnabled(true);
                        JSONObject tempObject = result.getJSONObject("data");
                        if(tempObject.has("yunyinpwd")) {
                            isYYPsw = tempObject.getBoolean("yunyinpwd");
                        }
                    } else {
                        loadMsgToast(result.getString("code"), result.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Malformed or incomplete data in any branch is reported as the host not being
                    // a 4G device.
                    toastMsg("此设备不是4G设备！");
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On a network failure, only the dialog is closed; the buttons stay as they were.
                if(mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    /**
     * Counts the poll runs of one search; 0 means no search is running, and Button_zd checks this.
     */
    int mCheckDevIndex = 0;
    /**
     * Each run increments the counter and sends one poll, then schedules itself again 2000 ms
     * later until the counter reaches 30; it then resets to 0, so one search makes at most 30
     * polls, about 60 s.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                mCheckDevIndex ++;
                autoSearchDev();
                if(mCheckDevIndex < 30) {
                    handler.postDelayed(this, 2000);
                } else {
                    mCheckDevIndex = 0;
                }
            } catch (Exception e) {
                // Exceptions are printed so that a failed run does not escape to the Handler; the
                // chain then stops, because the reschedule above is skipped.
                e.printStackTrace();
            }
        }
    };

    /**
     * Polls for slave devices reported under the host MAC; new names are merged into the shared
     * list without selection, and other codes or parse errors are ignored silently.
     */
    private void autoSearchDev() {
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        Map<Object, Object> tempparams = new HashMap<>();
        tempparams.put("token", AccountKeeper.getToken(this));
        tempparams.put("macaddr", edMac.getText().toString());
        tempparams.put("appkey", CommUtils.APP_KEY);
        tempparams.put("timestamp", strTime);

        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        params.put("macaddr", edMac.getText().toString());
        params.put("appkey", CommUtils.APP_KEY);
        params.put("timestamp", strTime);
        params.put("signature", CommUtils.getHMAC(tempparams));

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        fh.post("https://device-cloud.example/chair/joinnet/reportedDevice.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // The shared dialog may still be open from another request, so a poll reply closes
                // it too.
                if(mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                try {
                    JSONObject result = new JSONObject(json);
                    // Both the success code and a data key are required; otherwise the reply is
                    // dropped with no message.
                    if (result.getString("code").equals("10000") && result.has("data")) {
                        JSONArray temp = result.getJSONArray("data");
                        for (int i = 0; i < temp.length(); i++) {
                            boolean flag = false;
                            String mac = temp.get(i).toString();
                            for (int j = 0; j < mCongMacItemList.size(); j++) {
                                if(mac.equals(mCongMacItemList.get(j).getName())) {
                                    flag = true;
                                    break;
                                }
                            }
                            if(!flag) {
                                CommPopData item = new CommPopData();
                                item.setName(mac);
                                mCongMacItemList.add(item);
                            }
                        }
                        mAdd4GDevAdapter.setListData(mCongMacItemList);
                    }
                } catch (JSONException e) {
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    //查询型号详情
    private void queryChairName(String typeCode) {
        // The request carries only the token and returns the whole model list; typeCode is used
        // only to pick the matching entry from it.
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        fh.post("https://device-api.example/chair/xinghao.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    // Parsing appends to mDevTypeList, so the match below searches every model
                    // loaded so far.
                    dataJsonParser(json);
                    for (int i = 0; i < mDevTypeList.size(); i++) {
                        // The loop does not break, so if an id appears more than once, the last
                        // match sets mCurDevTypeInfo; with no match, the previous value and text
                        // stay.
                        if(mDevTypeList.get(i).getId().equals(typeCode)) {
                            mCurDevTypeInfo = mDevTypeList.get(i);
                            edDecNum.setText(mCurDevTypeInfo.getName());
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(Add4GDeviceActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(Add4GDeviceActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
