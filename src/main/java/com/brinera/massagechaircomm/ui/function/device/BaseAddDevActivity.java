/*
 * Screen for registering a massage-chair device under the current merchant account by MAC address
 * and model. Entering or scanning a 12-character MAC triggers a signed lookup; if the server
 * reports a store unit, the model id it returns is resolved to a name from the model list, which
 * is fetched once and cached in mDevTypeList. The user can also pick a model from a popup. The OK
 * button may first ask for an operating password, then posts the signed insert request and opens
 * the model manager screen on success. All requests share a single progress dialog field and write
 * their results into activity fields that later requests read.
 */
package com.brinera.massagechaircomm.ui.function.device;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.protocol.EquipmentData;
import com.brinera.massagechaircomm.protocol.PyDevTypeInfo;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.ClickedInterface;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommPopData;
import com.brinera.massagechaircomm.ui.commdialog.CommPopupWindow;
import com.brinera.massagechaircomm.ui.function.ManagerModelActivity;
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

public class BaseAddDevActivity extends BaseActivity implements View.OnClickListener {
    private EditText edMac;
    /**
     * Read-only display of the chosen model's name; clicking it opens the model picker just like
     * the icon next to it.
     */
    private TextView edDecNum;
    /**
     * Shared by every request below: onStart creates it when null or re-shows it, and each
     * completion dismisses it and nulls it, so the next request builds a new one.
     */
    private Dialog mProgressDialog;
    /**
     * Model list cache filled by dataJsonParser; an empty list means it has not been fetched yet,
     * which both the picker and cheakDevType check before querying.
     */
    private List<PyDevTypeInfo> mDevTypeList = new ArrayList<>();
    /**
     * Set only by a successful MAC lookup whose data has isStore true; while it is true, the OK
     * button asks for the operating password before submitting.
     */
    private boolean isStore = false;
    /**
     * Model sent as chair.xinghaoid on submit; addDeviceData refuses to submit while this is null.
     */
    private PyDevTypeInfo mCurDevTypeInfo;
    /**
     * Model id from the last MAC lookup, kept in a field because queryDevType's asynchronous
     * callback matches against it after the list arrives.
     */
    private String xinghaoID = "";
    /**
     * Operating password sent as operatePass; it stays an empty string unless a password dialog
     * saved a value.
     */
    private String yunYinPsw = "";

    /**
     * Inflates the layout and wires the views; no request is made until the user enters a MAC or
     * taps a control.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_dev);
        initView();

    }

    /**
     * Toolbar back closes the screen; the OK button, both model-picker views, the scan icon and
     * the search icon all go to this activity's onClick.
     */
    private void initView() {
        Toolbar toolbar = findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edMac = findViewById(R.id.et_mac);
        edDecNum = findViewById(R.id.et_num);
        findViewById(R.id.Button_ok).setOnClickListener(this);
        findViewById(R.id.img_num).setOnClickListener(this);
        findViewById(R.id.et_num).setOnClickListener(this);
        findViewById(R.id.img_mac).setOnClickListener(this);
        findViewById(R.id.img_search).setOnClickListener(this);

        edMac.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the field's current text, so any edit leaving 12 or more characters
                // starts a lookup. For example, pasting "001122334455" fires one request, and
                // typing a 13th character fires another; clearing the field does not.
                if (edMac.getText().toString().length() >= 12) {
                    cheakDevInfo();
                }
            }
        });



    }

    /**
     * Looks up the entered MAC on the cloud server. A success with isStore true records the store
     * flag and model id and fills the model field; every other outcome only shows a message, or
     * clears the MAC on an error code.
     */
    private void cheakDevInfo() {
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);
        // The sign is an HMAC over this map, which holds the same three keys and the same
        // timestamp string as the posted params, so both are built from one strTime value.
        Map<Object, Object> tempparams = new HashMap<>();
        tempparams.put("chair.macaddr", edMac.getText().toString());
        tempparams.put("timestamp", strTime);
        tempparams.put("appKey", CommUtils.APP_PY_KEY);
        AjaxParams params = new AjaxParams();
        params.put("chair.macaddr", edMac.getText().toString());
        params.put("appKey",CommUtils.APP_PY_KEY);
        params.put("timestamp", strTime);
        params.put("sign",CommUtils.getAreaHMAC(tempparams));
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        String url = "https://cloudserver.example/CommonWebProject/" + "bus_asy_ChairInformation.action";
        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (mProgressDialog == null) {
                    mProgressDialog = UiUtils.buildProgressDialog(BaseAddDevActivity.this, null, getString(R.string.loading_data));
                } else {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                try {
                    JSONObject result = new JSONObject(json);
                    // Code "0" is success; code "4" leaves the screen unchanged; any other code
                    // clears the MAC and shows the server's code and message. Clearing fires the
                    // text watcher with empty text, which does not start a new lookup.
                    if (result.getString("code").equals("0")) {
                        JSONObject data = result.getJSONObject("data");
                        // A missing isStore key or a false value both fall through to the
                        // rejection toast below.
                        if(data.has("isStore") && data.getBoolean("isStore")){
                            isStore = data.getBoolean("isStore");
                            if(data.has("xinghaoid")){
                                // Store xinghaoID before resolving it, because when the list is
                                // not cached yet the fetch callback reads this field rather than
                                // the argument.
                                xinghaoID = data.getString("xinghaoid");
                                cheakDevType(data.getString("xinghaoid"));
                            }
                            if(data.has("flag") && data.getString("flag").equals("0")){

                            }

                        }else{
                            Toast.makeText(BaseAddDevActivity.this, "此设备不是普通主机，请重新输入正确MAC!", Toast.LENGTH_SHORT).show();
                        }
                    } else if (result.getString("code").equals("4")) {

                    } else {
                        edMac.setText("");
                        loadMsgToast(result.getString("code"), result.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Any parse failure, such as a missing data object or a non-boolean isStore,
                    // gets the same rejection toast as a non-store device.
                    Toast.makeText(BaseAddDevActivity.this, "此设备不是普通主机，请重新输入正确MAC!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(BaseAddDevActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Resolves a model id to its name. With a cached list it searches it and leaves the field
     * untouched if nothing matches; with an empty list it fetches the models with isShow false,
     * and the callback does the matching through xinghaoID.
     */
    private void cheakDevType(String id){
        if(mDevTypeList.size() >0){
            for(PyDevTypeInfo info:mDevTypeList){
                if(info.getId().equals(id)){
                    edDecNum.setText(info.getName());
                    mCurDevTypeInfo = info;
                    return;
                }
            }
        }else {
            queryDevType(false);
        }
    }

    /**
     * Checks the MAC against the chair service using the login token. Code "11006" opens a masked
     * password dialog whose saved text goes into yunYinPsw; other codes show the server's code and
     * message. Network failure only dismisses the progress dialog.
     */
    private void queryMacInfo() {
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        params.put("macaddr", edMac.getText().toString());
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        String url = "https://chair.example" + "/chair/checkchair.php";
        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (mProgressDialog == null) {
                    mProgressDialog = UiUtils.buildProgressDialog(BaseAddDevActivity.this, null, getString(R.string.loading_data));
                } else {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                try {
                    JSONObject result = new JSONObject(json);
                    if (result.getString("code").equals("11006")){
                        CommEditDialog mDialog = new CommEditDialog(BaseAddDevActivity.this);
                        mDialog.setTitle("运营密码");
                        mDialog.setHint("请输入运营密码");
                        mDialog.setTransformationMethod();
                        mDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                            @Override
                            public void onSave(String content) {
                                yunYinPsw = content;
                            }
                        });
                        mDialog.show();
                    }else {
                        loadMsgToast(result.getString("code"),result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The model picker needs the list: if it is cached the popup opens at once, otherwise it
        // is fetched with isShow true so the popup opens when the data arrives.
        if (v.getId() == R.id.img_num || v.getId() == R.id.et_num) {
            if (mDevTypeList.size() > 0) {
                setDevTypePopWin();
            } else {
                queryDevType(true);
            }

        } else if (v.getId() == R.id.Button_ok) {
            // For a store unit, submission waits for the password dialog; an empty entry shows a
            // prompt and submits nothing, and a non-empty one is saved and then submitted.
            if(isStore){
                CommEditDialog mDialog = new CommEditDialog(BaseAddDevActivity.this);
                mDialog.setTitle("运营密码");
                mDialog.setHint("请输入运营密码");
                mDialog.setTransformationMethod();
                mDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                    @Override
                    public void onSave(String content) {
                        if(content.isEmpty()){
                            Toast.makeText(BaseAddDevActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                        }else {
                            yunYinPsw = content;
                            addDeviceData();
                        }

                    }
                });
                mDialog.show();
            }else{
                addDeviceData();
            }

        } else if (v.getId() == R.id.img_mac) {
            Intent intent = new Intent(BaseAddDevActivity.this, ScanActivity.class);
            // The scanner result comes back through onActivityResult, which reads the "mac" extra.
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.img_search) {
            cheakDevInfo();
        }
    }

    /**
     * Accepts any request code with RESULT_OK and data; setting the text fires the watcher, so a
     * scan of 12 or more characters starts a lookup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK && data != null){
            String mDevMacId = data.getStringExtra("mac");
            // Keeps at most the last 12 characters: a 17-character string such as
            // "AA:BB:001122334455" has start index 17-12=5 and keeps "001122334455"; a
            // 10-character string keeps all of it, since max(0, -2) is 0.
            edMac.setText(mDevMacId.substring(Math.max(0, mDevMacId.length()-12),mDevMacId.length()));
        }
    }

    /**
     * Fetches the merchant's models with a signed request keyed by the merchant id. isShow true
     * opens the picker after loading; false selects the entry whose id equals xinghaoID, leaving
     * the selection unchanged when none matches.
     */
    private void queryDevType(boolean isShow) {
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);
        Map<Object, Object> tempparams = new HashMap<>();
        tempparams.put("user.id", AccountKeeper.getShanghuId(BaseAddDevActivity.this));
        tempparams.put("timestamp", strTime);
        tempparams.put("appKey", CommUtils.APP_PY_KEY);
        AjaxParams params = new AjaxParams();
        params.put("user.id", AccountKeeper.getShanghuId(this));
        params.put("appKey", CommUtils.APP_PY_KEY);
        params.put("timestamp", strTime);
        params.put("sign",CommUtils.getAreaHMAC(tempparams));
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        String url = "https://cloudserver.example/CommonWebProject/" + "bus_asy_ModelList.action";
        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (mProgressDialog == null) {
                    mProgressDialog = UiUtils.buildProgressDialog(BaseAddDevActivity.this, null, getString(R.string.loading_data));
                } else {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Log.i("queryDevType", "onSuccess: ==" +json);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                try {
                    // Parsing appends to mDevTypeList; a non-zero code shows the server message
                    // and adds nothing, so the size check below then skips both branches.
                    dataJsonParser(json);
                    if(mDevTypeList.size() >0){
                        if(isShow){
                            setDevTypePopWin();
                        }else{
                            for(PyDevTypeInfo info:mDevTypeList){
                                if(info.getId().equals(xinghaoID)){
                                    edDecNum.setText(info.getName());
                                    // Selects a fresh PyDevTypeInfo holding the matched id and
                                    // name instead of the list entry, unlike cheakDevType, which
                                    // keeps the list object itself.
                                    mCurDevTypeInfo = new PyDevTypeInfo();
                                    mCurDevTypeInfo.setId(xinghaoID);
                                    mCurDevTypeInfo.setName(info.getName());
                                    break;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing id or name key ends up here; entries parsed
                    // before the failing one stay in the list.
                    Toast.makeText(BaseAddDevActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(BaseAddDevActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Builds one popup row per cached model in list order, so the position the popup reports is
     * also an index into mDevTypeList.
     */
    private void setDevTypePopWin() {
        List<CommPopData> mItemList = new ArrayList<>();
        for (int i = 0; i < mDevTypeList.size(); i++) {
            CommPopData item = new CommPopData();
            String name = mDevTypeList.get(i).getName();
            item.setName(name);
            // Only the first row is shown as selected, but mCurDevTypeInfo is set only when the
            // user taps a row.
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
                // The popup passes the tapped position as a boxed Integer, which is unboxed here
                // and used directly as the list index.
                int postion = (int) obj;
                mCurDevTypeInfo = mDevTypeList.get(postion);
                String name = mDevTypeList.get(postion).getName();
                edDecNum.setText(name);
            }
        });
        // Anchored to the OK button's window at bottom centre, 10 pixels up from the bottom edge.
        popWim.showAtLocation((View) findViewById(R.id.Button_ok), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 10);
    }


    /**
     * A null body returns with the list unchanged. On code "0" each modelList element becomes a
     * PyDevTypeInfo whose name comes from the "string" key; a missing key throws JSONException to
     * the caller.
     */
    private void dataJsonParser(String jsonStr) throws JSONException {
        if (jsonStr == null) {
            return;
        }
        JSONObject  result = new JSONObject(jsonStr);
        if(result.getString("code").equals("0")){
            JSONArray tempObject = result.getJSONArray("modelList");
            for (int i = 0; i < tempObject.length(); i++) {
                JSONObject object = tempObject.getJSONObject(i);
                PyDevTypeInfo info = new PyDevTypeInfo();
                info.setId(object.getString("id"));
                info.setName(object.getString("string"));
                mDevTypeList.add(info);
            }
        }else{
            loadMsgToast(result.getString("code"),result.getString("msg"));
        }

    }

    /**
     * Validates and submits the device. An empty MAC or no chosen model shows a prompt and returns
     * before any request. The post is signed over merchant id, MAC, model id, stack flag,
     * password, timestamp and app key, and shows no progress dialog.
     */
    void addDeviceData() {
        if (edMac.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.input_mac, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mCurDevTypeInfo == null) {
            Toast.makeText(this, R.string.input_dev_type, Toast.LENGTH_SHORT).show();
            return;
        }
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);
        Map<Object, Object> tempparams = new HashMap<>();
        tempparams.put("chair.shanghuid", AccountKeeper.getShanghuId(this));
        tempparams.put("chair.macaddr", edMac.getText().toString());
        tempparams.put("chair.xinghaoid", mCurDevTypeInfo.getId());
        tempparams.put("stack.flag", 0);
        tempparams.put("timestamp", strTime);
        tempparams.put("operatePass",yunYinPsw);
        tempparams.put("appKey", CommUtils.APP_PY_KEY);
        AjaxParams params = new AjaxParams();

        params.put("chair.shanghuid", AccountKeeper.getShanghuId(this));
        params.put("chair.macaddr", edMac.getText().toString());
        params.put("chair.xinghaoid", mCurDevTypeInfo.getId());
        params.put("stack.flag", "0");
        params.put("operatePass", yunYinPsw);
        params.put("appKey",CommUtils.APP_PY_KEY);
        params.put("timestamp", strTime);
        params.put("sign",CommUtils.getAreaHMAC(tempparams));
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        String url = "https://cloudserver.example/CommonWebProject/" + "bus_asy_insertDevice.action";
        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject result = new JSONObject(json);
                    if (result.getString("code").equals("0")) {
                        JSONObject info = result.getJSONObject("data");
                        // Success also requires data.flag equal to "0"; any other flag, or none,
                        // counts as a non-ordinary device and the screen stays open.
                        if (info.has("flag") && info.getString("flag").equals("0")) {
                            EquipmentData data = new EquipmentData();
                            data.setTmEquipmentOwner(AccountKeeper.getShanghuName(BaseAddDevActivity.this));
                            data.setmEquipmentMac(edMac.getText().toString());
                            // The device id is optional in the response; without cid the record
                            // carries only owner and MAC.
                            if (info.has("cid")) {
                                data.setmEquipmentId(info.getString("cid"));
                            }
                            Toast.makeText(BaseAddDevActivity.this, R.string.add_device_succ, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(BaseAddDevActivity.this, ManagerModelActivity.class);
                            intent.putExtra("info", data);
                            startActivity(intent);
                            // Finishing after the start means back from the manager screen skips
                            // this form.
                            finish();
                        } else {
                            Toast.makeText(BaseAddDevActivity.this, "此设备不是普通设备！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A non-zero code shows only the server's msg, not the code, unlike the
                        // lookups that call loadMsgToast.
                        Toast.makeText(BaseAddDevActivity.this,result.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    toastMsg("加载失败！");
                }
            }

            // A network failure on submit shows nothing to the user; the form stays as entered so
            // OK can be pressed again.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }


}
