/*
 * Collects MAC addresses of secondary chairs to attach to the host chair passed in the intent,
 * then registers the selected ones with a server. Addresses come from two sources. The auto-search
 * button asks the server for permission and then polls for reported devices, while the manual
 * button adds a typed address. The confirm button copies the selected candidates into
 * mAddMacItemList and registers them one request at a time. Each success supplies the seat
 * (mCurSeatID) for the next request, and mCurAddIndex tracks progress through the copied list.
 */
package com.brinera.massagechaircomm.ui.function.device;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.protocol.DevHostInfo;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.ClickedInterface;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommPopData;
import com.brinera.massagechaircomm.ui.commdialog.TimeCount;
import com.brinera.massagechaircomm.ui.function.Add4GSuccActivity;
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

public class PyAddFromActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created with no Looper argument while the activity is built on the main thread, so the
     * polling runnable posted here runs on the UI thread alongside the adapter and list updates.
     */
    private Handler handler = new Handler();
    /**
     * Candidate list shown by the adapter; entries are matched by exact name, so polled and manual
     * additions never add a MAC string that is already present.
     */
    private List<CommPopData> mCongMacItemList = new ArrayList<CommPopData>();
    private DevHostInfo mDevHostInfo;
    private ListView mListView;
    private Add4GDevAdapter mAdd4GDevAdapter;
    private RelativeLayout mDevListLayout;
    private Dialog mProgressDialog;
    private boolean isYYPsw = false;
    /**
     * Starts as the host's next seat and is replaced by the server's nextSeat after each
     * successful registration; failed requests reuse the current value.
     */
    private String mCurSeatID = null;
    /**
     * Snapshot of the selected candidates taken when registration starts; mCurAddIndex is the
     * position of the request in flight.
     */
    private List<CommPopData> mAddMacItemList = new ArrayList<CommPopData>();
    private int mCurAddIndex = 0;
    private Button mSdBtn;
    private Button mZdBtn;
	private TimeCount mTimeCount;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_from);
        // Poll counter; the auto-search button only acts while it is 0, and the runnable sets it
        // back to 0 after its last poll.
        mCheckDevIndex = 0;
        mDevHostInfo = (DevHostInfo) this.getIntent().getSerializableExtra("DevHostInfo");
        // The intent must carry a DevHostInfo under this key; if it is absent,
        // getSerializableExtra returns null and this call throws a NullPointerException.
        mCurSeatID = mDevHostInfo.getNextSeat();
        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PyAddFromActivity.this.finish();
            }
        });
        this.findViewById(R.id.Button_ok).setOnClickListener(this);
        this.findViewById(R.id.TextView_selectall).setOnClickListener(this);
        mZdBtn = (Button) this.findViewById(R.id.Button_zd);
        mZdBtn.setOnClickListener(this);
        mZdBtn.setEnabled(true);
        mSdBtn = (Button) this.findViewById(R.id.Button_sd);
        mSdBtn.setOnClickListener(this);
        mSdBtn.setEnabled(true);
        // Built with 60000 ms and 1000 ms ticks on the auto-search button; start() is called both
        // on click and again once permission is granted.
        mTimeCount = new TimeCount(1000 * 60, 1000, mZdBtn, "自动搜索");
        
        mDevListLayout = (RelativeLayout) this.findViewById(R.id.layout_list);
        // Stays hidden until the server grants search permission or the first manual address is
        // added.
        mDevListLayout.setVisibility(View.GONE);
        mListView = (ListView) this.findViewById(R.id.ListView);
        mAdd4GDevAdapter = new Add4GDevAdapter(PyAddFromActivity.this);
        mListView.setAdapter(mAdd4GDevAdapter);
        mAdd4GDevAdapter.setClickedInterface(new ClickedInterface() {
            @Override
            public void onClicked(Object obj) {
                // The adapter passes the clicked row position as an Integer; the select flag is
                // flipped on the shared item, so the change is visible to the next confirm.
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
    public void onClick(View arg) {
        if (arg.getId() == R.id.Button_zd) {
            if(mCheckDevIndex == 0) {
            	// The timer starts before the permission request is sent, whether or not that
            	// request later succeeds.
            	mTimeCount.start();
                requestDevinNet();
            }
        } else if (arg.getId() == R.id.Button_sd) {
            CommEditDialog commEditDialog = new CommEditDialog(PyAddFromActivity.this);
            commEditDialog.setTitle("手动添加从机");
            commEditDialog.setHint("请输入MAC地址");
            commEditDialog.setEyeImage(true);
            commEditDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                @Override
                public void onSave(String content) {
                    // A duplicate address returns silently; comparison is exact, so "AA" and "aa"
                    // are kept as two entries.
                    for (int j = 0; j < mCongMacItemList.size(); j++) {
                        if (content.equals(mCongMacItemList.get(j).getName())) {
                            return;
                        }
                    }
                    CommPopData item = new CommPopData();
                    item.setName(content);
                    // Manually entered addresses start selected, whereas polled addresses are
                    // added without setting the flag.
                    item.setSelect(true);
                    mDevListLayout.setVisibility(View.VISIBLE);
                    mCongMacItemList.add(item);
                    mAdd4GDevAdapter.setListData(mCongMacItemList);
                }
            });
            commEditDialog.show();
        } else if (arg.getId() == R.id.TextView_selectall) {
            // Only sets flags to true; there is no matching deselect-all path.
            for (int j = 0; j < mCongMacItemList.size(); j++) {
                mCongMacItemList.get(j).setSelect(true);
            }
            mAdd4GDevAdapter.setListData(mCongMacItemList);
        } else if (arg.getId() == R.id.Button_ok) {
            // With isYYPsw set, the entered text is passed to onSave but registration runs on any
            // save without examining it.
            if (isYYPsw) {
                CommEditDialog mDialog = new CommEditDialog(PyAddFromActivity.this);
                mDialog.setTitle("运营密码");
                mDialog.setHint("请输入运营密码");
                mDialog.setTransformationMethod();
                mDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                    @Override
                    public void onSave(String content) {
                        jionnetAllDev();
                    }
                });
                mDialog.show();
            } else {
                jionnetAllDev();
            }
        }
    }

    /**
     * Builds the same fields twice, as a map for signing and as the posted params. The sign is
     * computed over the map, so any new field must be added to both with the same key and value.
     * The flag is an Integer 3 in the map but the string "3" in the params.
     */
    void jionnetDev(String macaddr, String nextSeat) {
        // Millisecond timestamp sent as a decimal string and included in the signed fields.
        long time = System.currentTimeMillis();
        final String strTime = String.valueOf(time);
        Map<Object, Object> tempparams = new HashMap<Object, Object>();
        tempparams.put("chair.shanghuid", AccountKeeper.getShanghuId(PyAddFromActivity.this));
        tempparams.put("chair.macaddr", macaddr);
        tempparams.put("chair.xinghaoid", mDevHostInfo.getXinghaoid());
        tempparams.put("stack.area_id", mDevHostInfo.getAreaid());
        tempparams.put("stack.group_id", mDevHostInfo.getGroupid());
        tempparams.put("stack.fid", mDevHostInfo.getStackChairId());

        tempparams.put("stack.seat", nextSeat);
        tempparams.put("stack.flag", 3);

        tempparams.put("timestamp", strTime);
        tempparams.put("appKey", CommUtils.APP_PY_KEY);

        AjaxParams params = new AjaxParams();
        params.put("chair.shanghuid", AccountKeeper.getShanghuId(PyAddFromActivity.this));
        params.put("chair.macaddr", macaddr);
        params.put("chair.xinghaoid", mDevHostInfo.getXinghaoid());
        params.put("stack.area_id", mDevHostInfo.getAreaid());
        params.put("stack.group_id", mDevHostInfo.getGroupid());
        params.put("stack.fid", mDevHostInfo.getStackChairId());
        params.put("stack.seat", nextSeat);
        params.put("stack.flag", "3");

        params.put("timestamp", strTime);
        params.put("appKey", CommUtils.APP_PY_KEY);
        // The sign covers every field except itself, since tempparams never contains a "sign" key.
        params.put("sign", CommUtils.getAreaHMAC(tempparams));

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://cloud.example/CommonWebProject/bus_asy_insertDevice.action", params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // The cursor advances before the body is parsed, so it already points at the next
                // MAC. For example, with three selected, the first success makes it 1 and the
                // chain continues. After the third it is 3, the dialog is closed, and a code "0"
                // leads to the success screen.
                mCurAddIndex++;
                if (mAddMacItemList.size() <= mCurAddIndex) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                }
                try {
                    JSONObject result = new JSONObject(json);
                    if (result.getString("code").equals("0")) {
                        JSONObject data = result.getJSONObject("data");
                        // Continuing needs the seat the server returns; a missing or empty
                        // nextSeat stops the chain with a toast, and the remaining selected MACs
                        // are not sent.
                        if (mCurAddIndex < mAddMacItemList.size()) {
                            if (data.has("nextSeat")) {
                                mCurSeatID = data.getString("nextSeat");
                                if (!mCurSeatID.isEmpty()) {
                                    jionnetDev(mAddMacItemList.get(mCurAddIndex).getName(), mCurSeatID);
                                } else {
                                    if (mProgressDialog != null) {
                                        mProgressDialog.dismiss();
                                        mProgressDialog = null;
                                    }
                                    Toast.makeText(PyAddFromActivity.this, "没有位置可添加了！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                    mProgressDialog = null;
                                }
                                Toast.makeText(PyAddFromActivity.this, "没有位置可添加了！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            jumpSetSucc();
                        }
                    } else {
                        // A non-"0" code shows the server message and moves on to the next MAC
                        // with the unchanged seat; if this was the last one, the activity stays
                        // open.
                        loadMsgToast(result.getString("code"), result.getString("msg"));
                        if (mCurAddIndex < mAddMacItemList.size()) {
                            jionnetDev(mAddMacItemList.get(mCurAddIndex).getName(), mCurSeatID);
                        }
                    }
                } catch (JSONException e) {
                    // An unparseable body is treated like a failed add, then either continues with
                    // the same seat or, after the last MAC, opens the success screen.
                    Toast.makeText(PyAddFromActivity.this, R.string.add_device_fail, Toast.LENGTH_SHORT).show();
                    if (mCurAddIndex < mAddMacItemList.size()) {
                        jionnetDev(mAddMacItemList.get(mCurAddIndex).getName(), mCurSeatID);
                    } else {
                        jumpSetSucc();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure also counts as done for this MAC: the next one is tried with
                // the unchanged seat, and a toast is shown after every failure.
                mCurAddIndex++;
                if (mAddMacItemList.size() <= mCurAddIndex) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                } else {
                    jionnetDev(mAddMacItemList.get(mCurAddIndex).getName(), mCurSeatID);
                }
                Toast.makeText(PyAddFromActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * finish() removes this screen, so back from the success screen does not return here.
     */
    private void jumpSetSucc() {
        Intent intent = new Intent(PyAddFromActivity.this, Add4GSuccActivity.class);
        startActivity(intent);
        finish();
    }

    private void jionnetAllDev() {
        // An existing dialog is shown again; a new one is built through UiUtils.
        if (mProgressDialog == null) {
            mProgressDialog = UiUtils.buildProgressDialog(PyAddFromActivity.this, null, getString(R.string.loading_data));
        } else {
            mProgressDialog.show();
        }
        // Rebuilt on every confirm, so selection changes made while a chain runs do not alter the
        // list being sent.
        mAddMacItemList.clear();
        mCurAddIndex = 0;
        for (CommPopData info : mCongMacItemList) {
            if (info.isSelect()) {
                mAddMacItemList.add(info);
            }
        }
        // Nothing selected: the dialog is closed and no request is sent.
        if (mAddMacItemList.isEmpty()) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            return;
        }
        jionnetDev(mAddMacItemList.get(0).getName(), mCurSeatID);
    }

    int mCheckDevIndex = 0;
    // Polls for reported devices every 2 seconds, up to 30 times.
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The counter is incremented before each poll, and polling stops after the 30th.
                // At 2000 ms apart, that is about the 60000 ms the button timer is given.
                mCheckDevIndex++;
                autoSearchDev();
                if(mCheckDevIndex < 30) {
                	handler.postDelayed(this, 2000);
                }else {
                	mCheckDevIndex = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Polls the server for devices reported under the host MAC, signed the same way as the
     * registration request with token, host MAC, version, appKey and timestamp. Any successful
     * response, whatever its code, dismisses and clears mProgressDialog.
     */
    private void autoSearchDev() {
        long time = System.currentTimeMillis();
        final String strTime = String.valueOf(time);
        Map<Object, Object> tempparams = new HashMap<Object, Object>();
        tempparams.put("token", AccountKeeper.getToken(PyAddFromActivity.this));
        tempparams.put("macaddr", mDevHostInfo.getMacaddr());
        tempparams.put("appKey", CommUtils.APP_PY_KEY);
        tempparams.put("v", "1.0");
        tempparams.put("timestamp", strTime);

        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(PyAddFromActivity.this));
        params.put("macaddr", mDevHostInfo.getMacaddr());
        params.put("v", "1.0");
        params.put("appKey", CommUtils.APP_PY_KEY);
        params.put("timestamp", strTime);
        params.put("sign", CommUtils.getAreaHMAC(tempparams));

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://chairserver.example/chair/joinnet/reportedDevice.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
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
                    // Only code "10000" with a "data" array changes the list; other codes and
                    // failures leave it as it is.
                    if (result.getString("code").equals("10000")) {
                        if (result.has("data")) {
                            JSONArray temp = result.getJSONArray("data");
                            for (int i = 0; i < temp.length(); i++) {
                                boolean flag = false;
                                // Each array entry is turned into a string and matched exactly
                                // against existing names; existing items are kept, so their
                                // selection survives later polls.
                                String mac = temp.get(i).toString();
                                for (int j = 0; j < mCongMacItemList.size(); j++) {
                                    if (mac.equals(mCongMacItemList.get(j).getName())) {
                                        flag = true;
                                        break;
                                    }
                                }
                                if (!flag) {
                                    CommPopData item = new CommPopData();
                                    item.setName(mac);
                                    mCongMacItemList.add(item);
                                }
                            }
                            // The adapter is given the whole shared list again after each poll.
                            mAdd4GDevAdapter.setListData(mCongMacItemList);
                        }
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

    /**
     * Asks the server to allow a device search for the host MAC. Polling begins only after this
     * returns code "10000". Any other code shows the server message and leaves mCheckDevIndex at
     * 0, so the button can be pressed again. A body that cannot be parsed shows a toast, and a
     * network failure shows nothing.
     */
    private void requestDevinNet() {

        long time = System.currentTimeMillis();
        final String strTime = String.valueOf(time);
        Map<Object, Object> tempparams = new HashMap<Object, Object>();
        tempparams.put("token", AccountKeeper.getToken(PyAddFromActivity.this));
        tempparams.put("macaddr", mDevHostInfo.getMacaddr());
        tempparams.put("appKey", CommUtils.APP_PY_KEY);
        tempparams.put("v", "1.0");
        tempparams.put("timestamp", strTime);

        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(PyAddFromActivity.this));
        params.put("macaddr", mDevHostInfo.getMacaddr());
        params.put("appKey", CommUtils.APP_PY_KEY);
        params.put("timestamp", strTime);
        params.put("v", "1.0");
        params.put("sign", CommUtils.getAreaHMAC(tempparams));

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://chairserver.example/chair/joinnet/askPermission.php?", params, new AjaxCallBack<String>() {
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
                        // The first poll runs 2000 ms after permission; the runnable then
                        // schedules itself.
                        handler.postDelayed(runnable, 2000);
                    } else {
                        loadMsgToast(result.getString("code"), result.getString("msg"));
                    }
                } catch (JSONException e) {
                    toastMsg("此设备不是4G设备！");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
}
