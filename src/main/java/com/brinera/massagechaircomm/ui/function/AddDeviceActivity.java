/*
 * Registers a massage chair for the current merchant. The user types or scans a 12-character MAC,
 * picks a region from an address popup, and picks a model from a list fetched from the server,
 * then submits. Typing or scanning a MAC triggers a check request, and its reply can ask for an
 * operating password; once saved, that password moves submission to a second endpoint. Province,
 * city and district names are turned into codes only at submit time. The progress dialog field is
 * shared by all three requests. On success the new device is handed to ManagerModelActivity and
 * this screen closes.
 */
package com.brinera.massagechaircomm.ui.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.data.AreaAdrQueryUtils;
import com.brinera.massagechaircomm.protocol.AeraAddressInfo;
import com.brinera.massagechaircomm.protocol.DevTypeInfo;
import com.brinera.massagechaircomm.protocol.EquipmentData;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.ClickedInterface;
import com.brinera.massagechaircomm.ui.commdialog.CommAddrPopupWindow;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommPopData;
import com.brinera.massagechaircomm.ui.commdialog.CommPopupWindow;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 添加设备
public class AddDeviceActivity extends BaseActivity implements View.OnClickListener{
    /**
     * MAC input; both its text watcher and the scan result lead to a device check request.
     */
    private EditText edMac;
    /**
     * edAdrss shows the joined region names and edDecNum the chosen model name; both are
     * display-only targets that open pickers when tapped.
     */
    private TextView edAdrss,edDecNum;
    /**
     * Shared by all three requests: it is set in onStart and dismissed then nulled in the success
     * and failure callbacks, so null means no dialog is tracked.
     */
    private Dialog mProgressDialog;
    /**
     * Model cache filled only by dataJsonParser, which appends to it; queryDevType is called only
     * while it is empty, so the server is asked again until a non-empty list arrives.
     */
    private List<DevTypeInfo> mDevTypeList = new ArrayList<>();
    /**
     * Region from the address popup; addDeviceData treats null as "no address chosen".
     */
    private AeraAddressInfo mCurAeraAddressInfo;
    /**
     * Model chosen in the model popup; it stays null until the user taps an entry, even though the
     * popup highlights the first one.
     */
    private DevTypeInfo mCurDevTypeInfo;
    /**
     * Operating password saved after a check returns 11006; an empty value means none, and
     * addDeviceData uses that to pick between the two add endpoints.
     */
    private String yunYinPsw = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        initView();
    }


    private void initView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {finish();
            }
        });
        TextView name = (TextView) findViewById(R.id.tv_use);
        name.setText(AccountKeeper.getShanghuName(this));
        edMac = (EditText) findViewById(R.id.et_mac);
        edAdrss = (TextView) findViewById(R.id.et_addr);
        edDecNum = (TextView) findViewById(R.id.et_num);
        // Each text field and its icon share one handler, so tapping either one opens the same
        // picker.
        findViewById(R.id.Button_ok).setOnClickListener(this);
        findViewById(R.id.img_addr).setOnClickListener(this);
        findViewById(R.id.img_num).setOnClickListener(this);
        findViewById(R.id.et_addr).setOnClickListener(this);
        findViewById(R.id.et_num).setOnClickListener(this);
        findViewById(R.id.img_mac).setOnClickListener(this);
        findViewById(R.id.img_search).setOnClickListener(this);
        edMac.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit that leaves 12 or more characters, so typing a 13th
                // character, or deleting one from 14, sends another check; a MAC set from the
                // scanner also triggers it.
                if(edMac.getText().toString().length() >= 12){
                    queryMacInfo();
                }
            }
        });
    }


    /**
     * Posts the token and the current MAC text with no length check, so the search icon can send a
     * MAC shorter than 12 characters.
     */
    private void queryMacInfo(){
        AjaxParams params = new AjaxParams();
        params.put("token",AccountKeeper.getToken(this));
        params.put("macaddr",edMac.getText().toString());
        FinalHttp fh = new FinalHttp();
        // 10 * 6000 gives 60000 ms, a one-minute timeout; the other two requests use the same
        // value.
        fh.configTimeout(10 * 6000);
        fh.post("https://chair.service.example/chair/checkchair.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                mProgressDialog = UiUtils.buildProgressDialog(AddDeviceActivity.this,null,"正在查询设备信息，请稍等……");
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // The dialog is closed before parsing, so it goes away even when the reply is
                // malformed.
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                try {
                    JSONObject result = new JSONObject(json);
                    // code 11006: the device requires an operating password
                    if(result.getString("code").equals("11006")){
                        CommEditDialog mDialog = new CommEditDialog(AddDeviceActivity.this);
                        mDialog.setTitle("运营密码");
                        mDialog.setHint("请输入运营密码");
                        mDialog.setTransformationMethod();
                        mDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                            @Override
                            public void onSave(String content) {
                                // Saving only stores the password and resends nothing; it takes
                                // effect on the next press of the OK button.
                                yunYinPsw = content;
                            }
                        });
                        mDialog.show();
                    }else {
                        // Every other code, including success, is passed to loadMsgToast with the
                        // server's msg text.
                        loadMsgToast(result.getString("code"),result.getString("msg"));
                    }
                } catch (JSONException e) {}
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On failure the dialog is closed and the user sees no message.
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.img_addr || view.getId() == R.id.et_addr){
            CommAddrPopupWindow mPop = new CommAddrPopupWindow(this);
            mPop.setOnClicked(new ClickedInterface() {
                @Override
                public void onClicked(Object obj) {
                    mCurAeraAddressInfo = (AeraAddressInfo) obj;
                    edAdrss.setText(mCurAeraAddressInfo.getmCurrentProviceName()
                            + mCurAeraAddressInfo.getmCurrentCityName()
                            + mCurAeraAddressInfo.getmCurrentDistrictName());
                }
            });
            // The OK button only supplies the window token; the position comes from bottom-center
            // gravity and a 10-pixel vertical offset.
            mPop.showAtLocation((View) findViewById(R.id.Button_ok), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 10);
        }else if(view.getId() == R.id.img_num || view.getId() == R.id.et_num){
            // The cached list avoids a second request; when the cache is empty the fetch opens the
            // popup itself if it succeeds.
            if(mDevTypeList.size() > 0){
                setDevTypePopWin();
            }else {
                queryDevType();
            }
        }else if(view.getId() == R.id.Button_ok){
            addDeviceData();
        }else if(view.getId() == R.id.img_mac){
            Intent intent = new Intent(this, ScanActivity.class);
            // Request code 100 is not compared in onActivityResult.
            startActivityForResult(intent, 100);
        }else if(view.getId() == R.id.img_search){
            queryMacInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result is handled whatever its request code; a canceled scan leaves the MAC
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {return;}
            String mDevMacId = data.getStringExtra("mac");
            if (mDevMacId == null || mDevMacId.length() < 12) {return;}
            // Keeps the last 12 characters, so "AA:BB:CC:DD:EE:FF" becomes ":CC:DD:EE:FF" with its
            // separators; setting the text also fires the watcher and a check.
            edMac.setText(mDevMacId.substring(mDevMacId.length()-12, mDevMacId.length()));
        }
    }

    private void queryDevType(){
        AjaxParams params = new AjaxParams();
        params.put("token",AccountKeeper.getToken(this));
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(10 * 6000);
        fh.post("https://chair.service.example/chair/xinghao.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                mProgressDialog = UiUtils.buildProgressDialog(AddDeviceActivity.this,null,getString(R.string.loading_data));
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                try {
                    // On a non-10000 code, dataJsonParser shows the server message and the list
                    // stays empty, so the generic error toast below appears as well.
                    dataJsonParser(json);
                    if(mDevTypeList.size() > 0){
                        setDevTypePopWin();
                    }else {
                        Toast.makeText(AddDeviceActivity.this,R.string.data_error_spase,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Also covers replies that lack the "data", "id" or "string" fields.
                    Toast.makeText(AddDeviceActivity.this,R.string.data_error_spase,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(AddDeviceActivity.this,R.string.data_error_spase,Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Rebuilds the items from the cache on every open; the item order matches mDevTypeList so a
     * clicked position can index the cache.
     */
    private void setDevTypePopWin(){
        List<CommPopData> mItemList = new ArrayList<>();
        for(int i = 0 ; i < mDevTypeList.size() ; i++){
            CommPopData item = new CommPopData();
            String name = mDevTypeList.get(i).getName();
            item.setName(name);
            // Only the first item is marked as selected, and only on screen; mCurDevTypeInfo
            // changes only in the click callback.
            if(i == 0){
                item.setSelect(true);
            }else {
                item.setSelect(false);
            }
            mItemList.add(item);
        }

        CommPopupWindow popWim = new CommPopupWindow(this,mItemList);
        popWim.setOutsideTouchable(true);
        popWim.setOnClicked(new ClickedInterface() {
            @Override
            public void onClicked(Object obj) {
                // The callback delivers the position as a boxed Integer, which is unboxed and used
                // to index mDevTypeList.
                int postion = (int) obj;
                mCurDevTypeInfo = mDevTypeList.get(postion);
                String name = mDevTypeList.get(postion).getName();
                edDecNum.setText(name);
            }
        });
        popWim.showAtLocation((View) findViewById(R.id.Button_ok), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 10);
    }



    /**
     * Accepts a reply with code "10000" and a "data" array of objects holding "id" and "string",
     * where "string" becomes the display name; a null input changes nothing.
     */
    private void dataJsonParser(String jsonStr) throws JSONException {
        if(jsonStr == null){return;}
        JSONObject result = new JSONObject(jsonStr);
        if(result.getString("code").equals("10000")){
            JSONArray tempObject = result.getJSONArray("data");
            // Appends without clearing, which is correct only because callers fetch while the list
            // is empty.
            for(int i = 0 ; i < tempObject.length() ; i++){
                JSONObject object = tempObject.getJSONObject(i);
                DevTypeInfo info = new DevTypeInfo();
                info.setId(object.getString("id"));
                info.setName(object.getString("string"));
                mDevTypeList.add(info);
            }
        }else {
            loadMsgToast(result.getString("code"),result.getString("msg"));
        }
    }



    /**
     * Checks MAC, then address, then model, and stops at the first one missing, so each tap shows
     * at most one prompt.
     */
    private void addDeviceData(){
        if(edMac.getText().toString().isEmpty()){
            Toast.makeText(this,R.string.input_mac,Toast.LENGTH_SHORT).show();
            return;
        }
        if(mCurAeraAddressInfo == null){
            Toast.makeText(this,R.string.input_address,Toast.LENGTH_SHORT).show();
            return;
        }
        if(mCurDevTypeInfo == null){
            Toast.makeText(this,R.string.input_dev_type,Toast.LENGTH_SHORT).show();
            return;
        }
        // The codes resolve as a chain: the city lookup uses the province code and the district
        // lookup uses the city code.
        String provCode = AreaAdrQueryUtils.queryProvinceCode(mCurAeraAddressInfo.getmCurrentProviceName());
        String cityCode = AreaAdrQueryUtils.queryCityCode(mCurAeraAddressInfo.getmCurrentCityName(),provCode);
        String areaCode = AreaAdrQueryUtils.queryDistrictCode(mCurAeraAddressInfo.getmCurrentDistrictName(),cityCode);
        // A missing province or city code aborts and clears the shown address, but
        // mCurAeraAddressInfo is kept, so the next tap looks up the same names unless a new region
        // is picked.
        if(provCode == null || cityCode == null){
            edAdrss.setText("");
            Toast.makeText(AddDeviceActivity.this,"暂未查询到相关区域，请重试！",Toast.LENGTH_LONG).show();
            return;
        }
        // A district with no code is sent as "0" instead of blocking the request.
        if(areaCode == null || areaCode.isEmpty()){
            areaCode = "0";
        }
        AjaxParams params = new AjaxParams();
        params.put("token",AccountKeeper.getToken(this));
        params.put("macaddr",edMac.getText().toString());
        params.put("xinghaoid",mCurDevTypeInfo.getId());
        params.put("shengid",provCode);
        params.put("shiid",cityCode);
        params.put("areaid",areaCode);
        params.put("shanghuid",AccountKeeper.getShanghuId(this));
        String url = "";
        // With no saved password the plain add endpoint is used; otherwise the other endpoint is
        // used and the password is sent as operatepwd.
        if(yunYinPsw == null || yunYinPsw.isEmpty()){
            url = "https://chair.service.example/chair/addchair.php";
        }else {
            url = "https://chair.service.example/chair/newaddchair.php";
            params.put("operatepwd",yunYinPsw);
        }
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(10 * 6000);
        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Reuses a dialog that is still referenced, otherwise builds a new one.
                if(mProgressDialog == null){
                    mProgressDialog = UiUtils.buildProgressDialog(AddDeviceActivity.this,null,getString(R.string.loading_data));
                }else {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                try {
                    JSONObject result = new JSONObject(json);
                    // On code "10000" only macid comes from the reply; the address, owner and MAC
                    // in EquipmentData come from local state.
                    if(result.getString("code").equals("10000")){
                        JSONObject object = result.getJSONObject("data");
                        String macId = object.getString("macid");
                        String addr = mCurAeraAddressInfo.getmCurrentProviceName()
                                + mCurAeraAddressInfo.getmCurrentCityName()
                                + mCurAeraAddressInfo.getmCurrentDistrictName();
                        EquipmentData data = new EquipmentData();
                        data.setmEquipmentId(macId);
                        data.setmEquipmentAddr(addr);
                        data.setTmEquipmentOwner(AccountKeeper.getShanghuName(AddDeviceActivity.this));
                        data.setmEquipmentMac(edMac.getText().toString());
                        Toast.makeText(AddDeviceActivity.this,R.string.add_device_succ,Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(AddDeviceActivity.this, ManagerModelActivity.class);
                        // The device is passed under the key "info"; finish removes this screen,
                        // so going back from ManagerModelActivity skips it.
                        intent.putExtra("info", data);
                        startActivity(intent);
                        finish();
                    }else {
                        loadMsgToast(result.getString("code"),result.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A parse failure clears the region names and the shown address, but the
                    // object stays non-null, so the address check no longer prompts; picking a
                    // region again restores the names.
                    mCurAeraAddressInfo.setmCurrentCityName("");
                    mCurAeraAddressInfo.setmCurrentProviceName("");
                    mCurAeraAddressInfo.setmCurrentDistrictName("");
                    mCurAeraAddressInfo.setmCurrentZipCode("");
                    edAdrss.setText("");
                    Toast.makeText(AddDeviceActivity.this,R.string.add_device_fail,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // The form is kept as it is, so pressing OK again resends the same values.
                Toast.makeText(AddDeviceActivity.this,R.string.load_error_and_retry,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
