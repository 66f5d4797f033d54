/*
 * Lets a merchant register a batch of ordinary chairs under one model and one price-gear template.
 * The model and gear pickers each fetch a list from the server and show a popup. The chosen items
 * are kept in mCurDevTypeInfo and mCurGear. Serial numbers come from typed or scanned input
 * through AddNormalDialog, collect in macs and show in a RecyclerView. submitMac posts them all in
 * one request. Every request shares one progress dialog, and after a full or partial success the
 * serial list is emptied so the form can be reused.
 */
package com.brinera.massagechaircomm.ui.function.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.data.GearListBean;
import com.brinera.massagechaircomm.protocol.PyDevTypeInfo;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.AddNormalDialog;
import com.brinera.massagechaircomm.ui.commdialog.ClickedInterface;
import com.brinera.massagechaircomm.ui.commdialog.CommMsgDialog3;
import com.brinera.massagechaircomm.ui.commdialog.CommPopData;
import com.brinera.massagechaircomm.ui.commdialog.CommPopupWindow;
import com.brinera.massagechaircomm.ui.commdialog.GearPopupWindow;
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
 * 添加设备
 */
public class AddNormalDeviceActivity extends BaseActivity {

    @BindView(R.id.id_top_title)
    TextView idTopTitle;
    @BindView(R.id.id_top_img)
    ImageView idTopImg;
    @BindView(R.id.id_top_layout)
    Toolbar idTopLayout;
    /**
     * Shows the merchant name taken from the intent extras in initView.
     */
    @BindView(R.id.id_add_normal_device_shanghuName)
    TextView idAddNormalDeviceShanghuName;
    @BindView(R.id.id_add_normal_device_model)
    TextView idAddNormalDeviceModel;
    @BindView(R.id.id_add_normal_device_gear)
    TextView idAddNormalDeviceGear;
    @BindView(R.id.id_add_normal_device_layout)
    LinearLayout idAddNormalDeviceLayout;
    @BindView(R.id.id_add_normal_device_list)
    RecyclerView idAddNormalDeviceList;
    @BindView(R.id.id_add_normal_device_btn)
    Button idAddNormalDeviceBtn;

    /**
     * Filled from the intent extra in initView and sent as merchantId on submit. If the extra is
     * absent, getStringExtra returns null and replaces this empty default.
     */
    private String merchantId = "";//商户ID
    private String merchantName = "";//商户Name

    /**
     * Rebuilt by dataJsonParser on each model fetch; popup positions index straight into this
     * list.
     */
    private List<PyDevTypeInfo> mDevTypeList = new ArrayList<>();//型号列表
    /**
     * Set only when a model popup item is clicked; submitMac refuses to send while it is null.
     */
    private PyDevTypeInfo mCurDevTypeInfo;//当前选择的型号
    /**
     * Set only by the gear popup; its model entries become the models[i] parameters on submit.
     */
    private GearListBean.DataBean.TemplateBean mCurGear;//当前选择的档位

    /**
     * Keeps insertion order and holds no exact duplicates because every entry passes through
     * checkMac. MacAdapter reads this same list, and it is cleared after a server code of 0 or 1.
     */
    private List<String> macs = new ArrayList<>();//待添加的序列号列表

    /**
     * Built at field initialisation with the activity as context, and attached to the list in
     * initView.
     */
    private LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

    /**
     * Latest add dialog; onActivityResult writes a scanned serial into it, so a new click replaces
     * the dialog that a scan result will fill.
     */
    private AddNormalDialog dialog;

    /**
     * One progress dialog shared by the model, gear and submit requests; each callback dismisses
     * it and sets it to null, so the next request builds a fresh one.
     */
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_normal_device);
        // Binding must follow setContentView because it looks the views up in that layout;
        // initView then relies on the bound fields.
        ButterKnife.bind(this);
        initView();
    }

    void initView() {
        //商户id
        this.merchantId = getIntent().getStringExtra("shanghuid");
        this.merchantName = getIntent().getStringExtra("shanghuname");
        idAddNormalDeviceShanghuName.setText(merchantName);
        idAddNormalDeviceList.setLayoutManager(linearLayoutManager);
        // The toolbar's navigation icon closes the screen without saving anything.
        idTopLayout.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        idTopTitle.setText("添加设备");
    }

    /**
     * Single handler for the four clickable views; each click on model or gear sends a new request
     * rather than reusing an earlier list.
     */
    @OnClick({R.id.id_add_normal_device_model, R.id.id_add_normal_device_gear, R.id.id_add_normal_device_layout, R.id.id_add_normal_device_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.id_add_normal_device_model://型号
                getModel();
                break;
            case R.id.id_add_normal_device_gear://档位
                getGear();
                break;
            case R.id.id_add_normal_device_layout://设备添加弹出框
                // A fresh dialog is built on each click and replaces the field.
                dialog = new AddNormalDialog(this);
                dialog.setTitle("添加设备");
                dialog.setOnClickListener(new AddNormalDialog.OnSaveContentListener() {
                    @Override
                    public void onSave(String content) {
                        // Empty input keeps the dialog open. Non-empty input is passed to checkMac
                        // and the dialog closes even when checkMac rejects a duplicate.
                        if (TextUtils.isEmpty(content)) {
                            showToastMsg("请输入MAC号");
                        } else {
                            checkMac(content);
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onScanPad() {

                    }

                    @Override
                    public void onScanMac() {
                        Intent intent = new Intent(AddNormalDeviceActivity.this, ScanActivity.class);
                        // Request code 105 is the one onActivityResult checks before it reads the
                        // scanned value.
                        startActivityForResult(intent, 105);
                    }
                });
                dialog.show();
                break;
            case R.id.id_add_normal_device_btn://提交
                submitMac();
                break;
        }
    }

    /**
     * 提交设备序列号
     */
    void submitMac() {
        // Checks run in order model, gear, then serial list, so only the first missing item is
        // reported.
        if (mCurDevTypeInfo == null) {
            showToastMsg("请选择型号");
            return;
        }
        if (mCurGear == null) {
            showToastMsg("请选择档位");
            return;
        }
        if (macs.size() == 0) {
            showToastMsg("请添加设备");
            return;
        }
        /**
         * merchantId	商户ID
         * xinghaoId		椅型号ID
         * macs			逗号分隔的序列号
         * models[i].money		档位价格
         * models[i].duration	档位时长
         */
        StringBuilder bufferMac = new StringBuilder();
        // Joins the serials with commas and no trailing comma, e.g. ["A","B","C"] becomes "A,B,C".
        for (int i = 0; i < macs.size(); i++) {
            bufferMac.append(macs.get(i));
            if (i < macs.size() - 1) {
                bufferMac.append(",");
            }
        }
        String Mac = bufferMac.toString();
        AjaxParams params = new AjaxParams();
        params.put("merchantId", merchantId);
        params.put("xinghaoId", mCurDevTypeInfo.getId());
        params.put("macs", Mac);
        // Expands the gear template into indexed pairs; a template with two entries gives
        // models[0].money, models[0].duration, models[1].money and models[1].duration.
        for (int i = 0; i < mCurGear.getModel().size(); i++) {
            params.put(String.format("models[%d].money", i), String.valueOf(mCurGear.getModel().get(i).getMoney()));
            params.put(String.format("models[%d].duration", i), String.valueOf(mCurGear.getModel().get(i).getDuration()));
        }
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        fh.post("https://cloudserver.example/CommonWebProject/bus_asy_batchAddOrdinaryChair.action", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The first request builds the progress dialog; a later call only reaches show()
                // when an earlier dialog was never cleared.
                if (mProgressDialog == null) {
                    mProgressDialog = UiUtils.buildProgressDialog(AddNormalDeviceActivity.this, null, getString(R.string.loading_data));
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
                // A null body ends the callback after the progress dialog is closed, with no
                // message to the user.
                if (json == null) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(json);
                    // Code "0" means every serial was added; the list is cleared and the adapter
                    // rebuilt so it shows empty.
                    if (result.getString("code").equals("0")) {
                        showToastMsg("添加完成");
                        macs.clear();//清空序列号列表
                        showList();
                    } else if (result.getString("code").equals("1")) {//部分设备添加失败
                        macs.clear();//清空序列号列表
                        showList();
                        CommMsgDialog3 dialog = new CommMsgDialog3(AddNormalDeviceActivity.this);
                        dialog.setMsg(result.getString("msg"));
                        dialog.show();
                    } else {
                        // Any other code goes to loadMsgToast with the server's code and msg, and
                        // the serial list is kept for another try.
                        loadMsgToast(result.getString("code"), result.getString("msg"));
                    }
                } catch (JSONException e) {
                    Toast.makeText(AddNormalDeviceActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(AddNormalDeviceActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //展示型号弹框
    void showModel() {
        // Builds popup rows from mDevTypeList by name. Row 0 is marked selected, but
        // mCurDevTypeInfo changes only when a row is clicked.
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
                // The popup passes the clicked row's position as an Integer, which matches the
                // index into mDevTypeList.
                int postion = (int) obj;
                mCurDevTypeInfo = mDevTypeList.get(postion);
                String name = mDevTypeList.get(postion).getName();
                idAddNormalDeviceModel.setText(name);
            }
        });
        // Anchored at the bottom centre over the submit button, 10 px up.
        popWim.showAtLocation((View) findViewById(R.id.id_add_normal_device_btn), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 10);
    }

    /**
     * 获取椅型号
     */
    private void getModel() {
        // One timestamp string goes into both the signed map and the request, so the server can
        // rebuild the same signature.
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);
        /**
         * appKey，timestamp，user.id参与sign生成签名.不参与的是信息输入参数.
         */
        Map<Object, Object> tempparams = new HashMap<Object, Object>();
        tempparams.put("user.id", AccountKeeper.getShanghuId(this));
        tempparams.put("timestamp", strTime);
        tempparams.put("appKey", CommUtils.APP_PY_KEY);


        AjaxParams params = new AjaxParams();
        params.put("user.id", AccountKeeper.getShanghuId(this));   // 商户ID
        params.put("appKey", CommUtils.APP_PY_KEY);
        params.put("timestamp", strTime);// 当前时间戳：
        params.put("sign", CommUtils.getAreaHMAC(tempparams));  //签名

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        fh.post("https://cloudserver.example/CommonWebProject/bus_asy_ModelList.action", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (mProgressDialog == null) {
                    mProgressDialog = UiUtils.buildProgressDialog(AddNormalDeviceActivity.this, null, getString(R.string.loading_data));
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
                    dataJsonParser(json);
                } catch (JSONException e) {
                    Toast.makeText(AddNormalDeviceActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(AddNormalDeviceActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns the model list response into PyDevTypeInfo objects and opens the picker. A null body
     * does nothing. A missing key throws JSONException, which the caller turns into a toast.
     */
    private void dataJsonParser(String jsonStr) throws JSONException {
        if (jsonStr == null) {
            return;
        }
        JSONObject result = new JSONObject(jsonStr);
        if (result.getString("code").equals("0")) {//数据请求成功
            JSONArray tempObject = result.getJSONArray("modelList");
            // 重新加载时避免型号重复
            mDevTypeList.clear();
            for (int i = 0; i < tempObject.length(); i++) {
                JSONObject object = tempObject.getJSONObject(i);
                PyDevTypeInfo info = new PyDevTypeInfo();
                info.setId(object.getString("id"));
                // The display name is read from the key "string", not "name".
                info.setName(object.getString("string"));
                mDevTypeList.add(info);
            }
            // The popup opens only after a code-0 parse, so it always lists the freshly loaded
            // models.
            showModel();
        } else {
            loadMsgToast(result.getString("code"), result.getString("msg"));
        }
    }

    /**
     * 获取档位数据
     */
    void getGear() {
        // Plain GET with no parameters or signature, unlike the model request.
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        fh.get("https://cloudserver.example/CommonWebProject/bus_asy_modelTemplate.action", new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (mProgressDialog == null) {
                    mProgressDialog = UiUtils.buildProgressDialog(AddNormalDeviceActivity.this, null, getString(R.string.loading_data));
                } else {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Log.i("getGear", "onSuccess: ==" + json);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                try {
                    showGear(json);
                } catch (JSONException e) {
                    Toast.makeText(AddNormalDeviceActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(AddNormalDeviceActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Parses the gear template list with Gson and opens the gear picker. A non-zero code shows a
     * fixed failure text with that code.
     */
    private void showGear(String jsonStr) throws JSONException {
        if (jsonStr == null) {
            return;
        }

        GearListBean bean = new Gson().fromJson(jsonStr, GearListBean.class);
        if (bean.getCode() == 0) {
            List<GearListBean.DataBean.TemplateBean> mItemList = bean.getData().getTemplate();
            GearPopupWindow popWim = new GearPopupWindow(this, mItemList);
            popWim.setOutsideTouchable(true);
            popWim.setOnClicked(new GearPopupWindow.onItemClick() {
                @Override
                public void onSelectItem(int pos, GearListBean.DataBean.TemplateBean bean) {
                    // Labels are 1-based: picking position 0 shows "档位：1".
                    idAddNormalDeviceGear.setText("档位：" + (pos + 1));
                    mCurGear = bean;
                }
            });
            popWim.showAtLocation((View) findViewById(R.id.id_add_normal_device_gear), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 10);
        } else {
            loadMsgToast(String.valueOf(bean.getCode()), "获取档位失败");
        }
    }

    /**
     * 检测是否有相同的序列号
     *
     * @param mac
     */
    private void checkMac(String mac) {
        for (String temp : macs) {
            if (temp.equals(mac)) {
                Toast.makeText(AddNormalDeviceActivity.this, "序列号已存在", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        macs.add(mac);
        showList();
    }

    /**
     * 展示序列号列表
     */
    private void showList() {
        // A new adapter is set on every change rather than notifying the old one; it wraps the
        // same macs list.
        idAddNormalDeviceList.setAdapter(new MacAdapter(macs));
    }

    /**
     * Shows each pending serial as one text row.
     */
    class MacAdapter extends RecyclerView.Adapter<MacAdapter.MacViewHolder> {

        private List<String> list = new ArrayList<>();

        public MacAdapter(List<String> mlist) {
            // Keeps the reference it is given, so it sees later changes to macs.
            list = mlist;
        }

        @Override
        public MacViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MacViewHolder(LayoutInflater.from(AddNormalDeviceActivity.this).inflate(R.layout.item_normal_device_mac, parent, false));
        }

        @Override
        public void onBindViewHolder(MacViewHolder holder, int position) {
            String bean = list.get(position);
            holder.macTV.setText(bean);
        }

        @Override
        public int getItemCount() {
            // Counts macs directly, which is the same list showList passes in.
            return macs.size();
        }

        class MacViewHolder extends RecyclerView.ViewHolder {

            TextView macTV;

            public MacViewHolder(View itemView) {
                super(itemView);
                macTV = (TextView) itemView.findViewById(R.id.id_item_normal_device_mac);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 101 is ignored; otherwise only RESULT_OK with non-null data is used.
        if (resultCode != 101) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null)
                    return;
                //设备扫描mac识别码
                if (requestCode == 105) {
                    String scanResult = data.getStringExtra("mac");

                    // Keeps the text after the last "id=": "…?id=ABC" gives "ABC", and a value
                    // without "id=" is kept whole.
                    String[] strs = scanResult.split("id=");


                    // The scanned serial only fills the dialog's field; it reaches macs once the
                    // user saves the dialog.
                    if (dialog != null) {
                        dialog.setMac(strs[strs.length - 1]);
                    }
                }
            }
        }
    }
}
