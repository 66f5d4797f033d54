/*
 * Lets a merchant build a list of tablet devices, each a serial number plus a MAC, and register
 * the whole list for one chosen place in a single request. The place comes back from
 * PadPalceListActivity through onActivityResult and sets groupID, which submitting requires.
 * Entries are typed or scanned into a PadAddDialog, then checked against deviceList and by a
 * server call (onCheckMac), whose errorMsg decides whether the entry is added, needs an admin
 * password (onCheckCode, then dataVerifyPsw) or is refused. deviceList is the shared state that
 * onShowList shows and onSubmitDevice joins into comma-separated strings and clears on success.
 */
package com.brinera.massagechaircomm.ui.function;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.brinera.massagechaircomm.api.CommSpMgr;
import com.brinera.massagechaircomm.data.AddPadBean;
import com.brinera.massagechaircomm.data.AddPadSubmitBean;
import com.brinera.massagechaircomm.data.CheckMacBean;
import com.brinera.massagechaircomm.global.ActivityManager;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.PadAddDialog;
import com.brinera.massagechaircomm.ui.function.device.AddPadSuccessActivity;
import com.brinera.massagechaircomm.ui.homepage.LoginActivity;
import com.brinera.massagechaircomm.utils.EncryptUtil;
import com.brinera.massagechaircomm.utils.TimeTool;
import com.brinera.massagechaircomm.utils.UiUtils;
import com.brinera.massagechaircomm.view.EditTextWithClear;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in the fields below; the network callbacks run later and read and write the
 * same fields, so the list and the progress dialog can change between a request and its reply.
 */
public class AddPadDevActivity extends BaseActivity {

    @BindView(R.id.id_top_title)
    TextView idTopTitle;
    @BindView(R.id.id_top_layout)
    Toolbar idTopLayout;
    @BindView(R.id.id_add_pad_shanghuName)
    TextView idAddPadShanghuName;
    @BindView(R.id.id_add_pad_place)
    TextView idAddPadPlace;
    @BindView(R.id.id_add_pad_layout)
    LinearLayout idAddPadLayout;
    @BindView(R.id.id_add_pad_list)
    RecyclerView idAddPadList;
    @BindView(R.id.id_add_pad_mac)
    EditTextWithClear ed_chair_mac;
    @BindView(R.id.ImageView_eye)
    ImageView iv_scan;
    @BindView(R.id.id_add_pad_btn)
    Button idAddPadBtn;

    LinearLayoutManager manager;
    /**
     * Created lazily by the first onShowList call, so the RecyclerView has no adapter until the
     * first device is added or removed.
     */
    AddPadAdapter adapter;

    /**
     * Both are set only when the place picker returns; an empty groupID blocks submitting.
     */
    String groupName;
    String groupID;
    /**
     * Kept in a field so scan results arriving in onActivityResult can be written into the dialog
     * that is open; each tap on the add row replaces it with a new dialog.
     */
    PadAddDialog dialog;
    /**
     * Entries in the order they were accepted; the row position used for deletion and the order of
     * the joined submit strings both follow this order.
     */
    List<AddPadBean> deviceList = new ArrayList<>();


    /**
     * Shared by both server calls; null means none is showing, and every reply path dismisses it
     * and sets it back to null so the next request can build a fresh one.
     */
    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pad_dev);
        ButterKnife.bind(this);

        idTopLayout.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        idTopTitle.setText("添加平板设备");
        // The merchant name is read from the stored account, not from any intent extra.
        idAddPadShanghuName.setText(AccountKeeper.getShanghuName(this));

        // Only the layout manager is set here; the adapter is attached later by onShowList.
        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        idAddPadList.setLayoutManager(manager);
    }

    /**
     * One handler for the place row, the add row, the submit button and the scan icon, told apart
     * by view id.
     */
    @OnClick({R.id.id_add_pad_place, R.id.id_add_pad_layout, R.id.id_add_pad_btn, R.id.ImageView_eye})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.id_add_pad_place:
                Intent intent = new Intent(this, PadPalceListActivity.class);
                // The picker's reply is matched on its result code 0x65 in onActivityResult, not
                // on this request code, so the picker must finish with result code 0x65.
                startActivityForResult(intent, 0x65);
                break;

            case R.id.id_add_pad_layout:
                dialog = new PadAddDialog(this);
                dialog.setTitle("添加设备");
                dialog.setOnClickListener(new PadAddDialog.OnSaveContentListener() {
                    @Override
                    public void onSave(String pad, String mac) {
                        // Serial number is checked before MAC, so when both are empty only the
                        // serial number prompt appears.
                        if (TextUtils.isEmpty(pad)) {
                            Toast.makeText(AddPadDevActivity.this, "请输入PAD序列号", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(mac)) {
                            Toast.makeText(AddPadDevActivity.this, "请输入MAC号", Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog closes before the checks run, so an entry refused later
                            // has to be entered again in a new dialog.
                            dialog.dismiss();
                            onCheckMac(pad, mac);
                        }

                    }

                    @Override
                    public void onScanPad() {
                        Intent intent = new Intent(AddPadDevActivity.this, ScanActivity.class);
                        // Request code 0x64 makes the scanned text fill the dialog's content
                        // through setContent.
                        startActivityForResult(intent, 0x64);
                    }

                    @Override
                    public void onScanMac() {
                        Intent intent = new Intent(AddPadDevActivity.this, ScanActivity.class);
                        // Request code 0x69 makes the scanned text go through the "id=" split and
                        // into the MAC field through setMac.
                        startActivityForResult(intent, 0x69);
                    }
                });
                dialog.show();
                break;
            case R.id.id_add_pad_btn:
                // A place must be chosen before the list is sent; an empty list is caught inside
                // onSubmitDevice.
                if (!TextUtils.isEmpty(groupID)) {
                    onSubmitDevice();
                } else {
                    Toast.makeText(this, "请选择场地", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ImageView_eye:
                Intent intent2 = new Intent(this, ScanActivity.class);
                // The scan icon uses the same request code as the dialog's serial scan, so its
                // result only lands somewhere if a dialog has been created.
                startActivityForResult(intent2, 0x64);
                break;
        }
    }

    /**
     * First call builds the adapter over deviceList and wires row clicks to deletion; later calls
     * hand the same list to updateList so the rows match it after an add, a delete or a clear.
     */
    private void onShowList() {
        if (adapter == null) {
            adapter = new AddPadAdapter(this, deviceList);
            adapter.setOnClickListener(new AddPadAdapter.onClick() {
                @Override
                public void onClick(AddPadBean entity, int position) {
                    // Only the row position is used; the entity argument is ignored.
                    onShowDeleteDialog(position);
                }
            });
            idAddPadList.setAdapter(adapter);
        } else {
            adapter.updateList(deviceList);
        }
    }

    private void onShowDeleteDialog(int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("确定要删除该设备吗？");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes by the position captured when the dialog was built, then refreshes the
                // rows so later positions shift down by one.
                deviceList.remove(position);
                onShowList();
                dialog.dismiss();
            }
        });
        dialog.create();
        dialog.show();
    }


    /**
     * Sends every entry in one request: serial numbers and MACs are joined into two parallel
     * strings in list order, so the i-th value of each belongs to the same device.
     */
    private void onSubmitDevice() {
        if (deviceList.size() > 0) {
            AjaxParams params = new AjaxParams();
            StringBuilder bufferPad = new StringBuilder();
            StringBuilder bufferMac = new StringBuilder();
            for (int i = 0; i < deviceList.size(); i++) {
                bufferPad.append(deviceList.get(i).getPad());
                bufferMac.append(deviceList.get(i).getMac());
                // No separator after the last entry; for serials A and B with MACs 1 and 2 this
                // gives "A,B" and "1,2".
                if (i < deviceList.size() - 1) {
                    bufferPad.append(",");
                    bufferMac.append(",");
                }
            }
            String serNum = bufferPad.toString();
            String MacNum = bufferMac.toString();
            AddPadSubmitBean bean = new AddPadSubmitBean();
            bean.setClientVersion("2.0.0");
            bean.setGroupId(groupID);
            bean.setSerialNumber(serNum);
            bean.setMacNo(MacNum);

            Gson gson = new Gson();
            // The bean's JSON is both sent as data and passed with the same timestamp to
            // EncryptUtil.encrypt to make the sign value, so time, sign and data must come from
            // these same strings.
            String data = gson.toJson(bean);
            String time = TimeTool.getTimeStamp() + "";
            // The request type value here differs from the one onCheckMac sends to the same
            // endpoint.
            params.put("notify_type", "45");
            params.put("notify_time", time);
            params.put("owner_id", "health");
            params.put("sign", EncryptUtil.encrypt(data, time));
            params.put("data", data);
            FinalHttp fh = new FinalHttp();
            // Long 60-second timeout, compared with 8 seconds for the password check.
            fh.configTimeout(60 * 1000);
            fh.post("https://api.example/health/api", params, new AjaxCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Builds the progress dialog only if none is showing, so overlapping requests
                    // share one.
                    if (mProgressDialog == null) {
                        mProgressDialog = UiUtils.buildProgressDialog(AddPadDevActivity.this, null, getString(R.string.loading_data));
                    }
                }


                @Override
                public void onSuccess(String json) {
                    super.onSuccess(json);
                    Log.i("TAG", "onSuccess: ==" + json);
                    try {
                        JSONObject result = new JSONObject(json);
                        // On success any errorMsg is still shown, then the list is emptied, the
                        // rows cleared and the success screen opened.
                        if (result.getBoolean("success")) {
                            if (!TextUtils.isEmpty(result.getString("errorMsg"))) {
                                Toast.makeText(AddPadDevActivity.this, result.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                            }
                            deviceList.clear();
                            onShowList();
                            jumpSetSucc();
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                        } else {
                            if (!TextUtils.isEmpty(result.getString("errorMsg"))) {
                                Toast.makeText(AddPadDevActivity.this, result.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AddPadDevActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                            }
                            // On refusal the list is kept unchanged so the user can correct it and
                            // submit again.
                            onShowList();
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        Toast.makeText(AddPadDevActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    Toast.makeText(AddPadDevActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Reached when the place is set but no device has been added yet.
            Toast.makeText(this, "请先添加设备", Toast.LENGTH_SHORT).show();
        }
    }

    private void jumpSetSucc() {
        Intent intent = new Intent(this, AddPadSuccessActivity.class);
        startActivity(intent);
    }


    /**
     * The place picker is recognised by result code 0x65; scanner replies are recognised by
     * RESULT_OK (-1) plus a non-null intent and then sorted by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 0x65) {
            groupName = data.getStringExtra("name");
            groupID = data.getStringExtra("id");
            idAddPadPlace.setText(groupName);
            Log.i("TAG", "onActivityResult: ==" + groupName);
            Log.i("TAG", "onActivityResult: ==" + groupID);
        } else if (resultCode == -1 && data != null) {
            if (requestCode == 0x64) {
                String mDevMacId = data.getStringExtra("mac");
                if (dialog != null) {
                    dialog.setContent(mDevMacId);
                }
                Log.i("TAG", "onActivityResult: ==" + mDevMacId);
            } else if (requestCode == 0x69) {
                String mDevMacId = data.getStringExtra("mac");
                // the MAC is the part after the last "id="
                String[] strs = mDevMacId.split("id=");
                if (dialog != null) {
                    dialog.setMac(strs[strs.length - 1]);
                }
                Log.i("TAG", "onActivityResult: ==" + mDevMacId);
            }
        }


    }


    /**
     * Rejects an entry whose serial or MAC is already listed, testing the serial first for each
     * listed entry, then asks the server about the pair before anything is added.
     */
    private void onCheckMac(final String pad, final String mac) {
        for (AddPadBean temp : deviceList) {
            if (temp.getPad().equals(pad)) {
                Toast.makeText(this, "序列号已存在", Toast.LENGTH_SHORT).show();
                return;
            } else if (temp.getMac().equals(mac)) {
                Toast.makeText(this, "MAC号已存在", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        AjaxParams params = new AjaxParams();
        CheckMacBean bean = new CheckMacBean();
        bean.setClientVersion("2.0.0");
        // The MAC is sent in the chairSerialNum field and the tablet serial in serialNumber.
        bean.setChairSerialNum(mac);
        bean.setSerialNumber(pad);

        Gson gson = new Gson();
        String data = gson.toJson(bean);
        String time = TimeTool.getTimeStamp() + "";
        params.put("notify_type", "55");
        params.put("notify_time", time);
        params.put("owner_id", "health");
        params.put("sign", EncryptUtil.encrypt(data, time));
        params.put("data", data);
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://api.example/health/api", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (mProgressDialog == null) {
                    mProgressDialog = UiUtils.buildProgressDialog(AddPadDevActivity.this, null, getString(R.string.loading_data));
                }
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Log.i("TAG", "onSuccess: ==" + json);
                try {
                    JSONObject result = new JSONObject(json);
                    // When success is true, errorMsg is a status: "1" shows a network prompt, "2"
                    // adds the entry at once, "3" and "4" ask for the admin password first, and
                    // any other value leaves the list unchanged.
                    if (result.getBoolean("success")) {
                        // Dismissed before acting, so the password dialog opened for statuses "3"
                        // and "4" is not covered by the progress dialog.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        if (result.getString("errorMsg").equals("1")) {
                            Toast.makeText(AddPadDevActivity.this, "请先将PAD联网", Toast.LENGTH_SHORT).show();
                        } else if (result.getString("errorMsg").equals("2")) {
                            addDev2List(pad, mac);
                        } else if (result.getString("errorMsg").equals("3")) {
                            onCheckCode(pad, mac);//检查密码
                        } else if (result.getString("errorMsg").equals("4")) {
                            onCheckCode(pad, mac);//检查密码
                        }
                    } else {
                        if (!TextUtils.isEmpty(result.getString("errorMsg"))) {
                            Toast.makeText(AddPadDevActivity.this, result.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AddPadDevActivity.this, "检查失败请重试", Toast.LENGTH_SHORT).show();
                        }

                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    Toast.makeText(AddPadDevActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(AddPadDevActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The only place entries are appended; it is reached after the server check, either directly
     * or after a password is accepted.
     */
    private void addDev2List(String pad, String mac) {
        AddPadBean bean = new AddPadBean();
        bean.setPad(pad);
        bean.setMac(mac);
        deviceList.add(bean);
        onShowList();
    }


    /**
     * Asks for the admin password; each save sends it with type 0, so an accepted password adds
     * the pending serial and MAC to the list.
     */
    private void onCheckCode(final String pad, final String mac) {
        CommEditDialog mDialog = new CommEditDialog(AddPadDevActivity.this);
        mDialog.setTitle("管理密码");
        mDialog.setHint("请输入管理密码");
        mDialog.setTransformationMethod();
        mDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
            @Override
            public void onSave(String content) {
                dataVerifyPsw(content, 0,pad, mac);
            }
        });
        mDialog.show();

    }

    /**
     * Checks the admin password against the logged-in token with an 8-second timeout and no
     * progress dialog; type chooses what an accepted password does.
     */
    private void dataVerifyPsw(String psw, final int type,String pad, String mac) {
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        params.put("password", psw);
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(8 * 1000);
        fh.post("https://admin.example/chair/adminpwd.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject result = new JSONObject(json);
                    // Code "10000" accepts the password: with type 0 the entry is added, with any
                    // other type a wrong-password message is shown instead.
                    if (result.getString("code").equals("10000")) {
                        if (type == 0) {
                            addDev2List(pad, mac);
                        } else {
                            Toast.makeText(AddPadDevActivity.this, "密码错误！", Toast.LENGTH_SHORT).show();
                        }
                    } else if (result.getString("code").equals("10001") || result.getString("code").equals("10002")) {
                        Toast.makeText(AddPadDevActivity.this, R.string.load_timeout, Toast.LENGTH_SHORT).show();
                        ActivityManager.getInstance().finishAllActivity();
                        // 标识用户已退出登录，在程序重新启动时不能自动登录
                        CommSpMgr.setAutoLogin(AddPadDevActivity.this, false);
                        Intent intent = new Intent(AddPadDevActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // Any other code shows the server's msg text; a missing msg key throws and
                        // falls into the catch below.
                        Toast.makeText(AddPadDevActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    Toast.makeText(AddPadDevActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure leaves the list unchanged; the password dialog has to be
                // opened again by re-entering the device.
                Toast.makeText(AddPadDevActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
