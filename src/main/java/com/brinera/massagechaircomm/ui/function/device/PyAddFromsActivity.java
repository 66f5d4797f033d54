/*
 * Lets the user choose slave devices to attach to the host chair described by the DevHostInfo
 * intent extra, then submits them to the cloud service. On start it loads the host's existing
 * slaves as fixed, pre-selected "default" entries. Automatic search first asks for permission,
 * then polls every two seconds for reported MACs, which land in the unselected list. Manual entry
 * puts a typed MAC straight into the selected list, and taps move entries between the two lists,
 * which back two adapters and two counters. Confirming gathers the selected non-default entries
 * into mAddMacItemList and posts them in one signed batch, and the per-device results decide
 * whether to finish, move failed entries back, or ask for a password and resubmit.
 */
package com.brinera.massagechaircomm.ui.function.device;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.data.GetDefaultDevListEntity;
import com.brinera.massagechaircomm.data.PyAddFromsBean;
import com.brinera.massagechaircomm.global.ActivityManager;
import com.brinera.massagechaircomm.protocol.DevHostInfo;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.ClickedInterface;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommPopData;
import com.brinera.massagechaircomm.ui.commdialog.TimeCount;
import com.brinera.massagechaircomm.ui.function.adpater.PyFromDevAdapter;
import com.brinera.massagechaircomm.utils.CommUtils;
import com.brinera.massagechaircomm.utils.UiUtils;
import com.brinera.massagechaircomm.view.MyListView;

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

public class PyAddFromsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created while the activity is constructed, so it posts the polling runnable to the looper of
     * the thread that builds the activity.
     */
    private Handler handler=new Handler();
    /**
     * Host device from the launching intent; its MAC, area, stack id and model id feed every
     * request below.
     */
    private DevHostInfo mDevHostInfo;
    private MyListView mSelectListView, mUnselectListView;
    private RelativeLayout mDevListLayout;
    private View mSelectLayout;
    private Button mSdBtn, mZdBtn;
    private PyFromDevAdapter mSelectDevAdapter, mUnselectDevAdapter;
    /**
     * Candidates not yet chosen: MACs from automatic search plus entries moved back from the
     * selected list, all with select set to false.
     */
    private List<CommPopData> mUnselectMacItemList = new ArrayList<>();
    /**
     * Entries shown as selected; it mixes default entries, which are never submitted, with
     * user-chosen ones, which are.
     */
    private List<CommPopData> mselectMacItemList = new ArrayList<>();
    private Dialog mProgressDialog;
    /**
     * When true, the confirm button opens a password dialog and submits only from its save
     * callback.
     */
    private boolean isYYPsw = false;
    private TimeCount mTimeCount;
    /**
     * Taken from the host's next seat when present, otherwise left empty; only the jionnetDev
     * chain passes it along.
     */
    private String mCurSeatID = "";
    /**
     * Non-default subset of the selected list for the current submission; jionnetAllDev clears and
     * rebuilds it on every confirm.
     */
    private List<CommPopData> mAddMacItemList=new ArrayList<>();
    /**
     * Sent as operatePass in the batch request; both batch callbacks reset it to empty, so a typed
     * value applies to one submission only.
     */
    private String yunYinPsw="";
    /**
     * Index into mAddMacItemList of the device jionnetDev is currently adding; each success
     * advances it by one before the next request.
     */
    private int mCurAddIndex =0;

    private TextView tv_selected_num,tv_selected_delAll,tv_unselected_num,tv_unselected_addAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_froms);

        // Zero means no polling round is running, which is what lets the search button start one.
        mCheckDevIndex=0;
        // A missing extra would make the next line throw, so the launching intent must always
        // carry DevHostInfo.
        mDevHostInfo = (DevHostInfo) getIntent().getSerializableExtra("DevHostInfo");
        if (mDevHostInfo.getNextSeat() != null)
            mCurSeatID = mDevHostInfo.getNextSeat();
        initView();
        // Runs after initView because its callback writes into mSelectDevAdapter and the counter
        // views.
        getDefaultList();
    }


    private void initView() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.Button_ok).setOnClickListener(this);
        tv_selected_num= (TextView) findViewById(R.id.id_selected_num);
        tv_selected_delAll= (TextView) findViewById(R.id.id_selected_delAll);
        tv_unselected_num= (TextView) findViewById(R.id.id_unselected_num);
        tv_unselected_addAll= (TextView) findViewById(R.id.id_unselected_addAll);
        tv_selected_delAll.setOnClickListener(this);
        tv_unselected_addAll.setOnClickListener(this);

        mSelectLayout = findViewById(R.id.select_list_layout);
        mZdBtn = (Button) findViewById(R.id.Button_zd);
        mZdBtn.setOnClickListener(this);
        mZdBtn.setEnabled(true);
        mSdBtn = (Button) findViewById(R.id.Button_sd);
        mSdBtn.setOnClickListener(this);
        mSdBtn.setEnabled(true);
        // Built with 60000 ms total and a 1000 ms step: the same 60 seconds the polling runnable
        // covers with 30 calls two seconds apart.
        mTimeCount = new TimeCount(60000, 1000, mZdBtn, "自动搜索");
        mDevListLayout = (RelativeLayout) findViewById(R.id.layout_list);
        // Hidden until something fills it: a default slave, a manual entry, or a granted search.
        mDevListLayout.setVisibility(View.GONE);

        mSelectListView = (MyListView) findViewById(R.id.ListView_select);
        mSelectDevAdapter = new PyFromDevAdapter(this);
        mSelectListView.setAdapter(mSelectDevAdapter);
        // The adapter passes the tapped row's position boxed in the Object; removing by that index
        // assumes the list and the adapter rows are in the same order. Default entries move here
        // like any other, unlike in onSelectDel.
        mSelectDevAdapter.setClickedInterface(new ClickedInterface() {
            @Override
            public void onClicked(Object obj) {
                int pos= (int) obj;
                CommPopData info=mselectMacItemList.get(pos);
                mselectMacItemList.remove(pos);
                info.setSelect(false);
                mUnselectMacItemList.add(info);
                // Both adapters are refreshed because the entry left one list and joined the
                // other.
                mSelectDevAdapter.setListData(mselectMacItemList);
                mUnselectDevAdapter.setListData(mUnselectMacItemList);

                onShowDeviceNum();
            }
        });

        mUnselectListView = (MyListView) findViewById(R.id.ListView);
        mUnselectDevAdapter = new PyFromDevAdapter(this);
        mUnselectListView.setAdapter(mUnselectDevAdapter);
        // Mirror of the selected-list handler: the tapped candidate is marked selected and
        // appended to the end of the selected list.
        mUnselectDevAdapter.setClickedInterface(new ClickedInterface() {
            @Override
            public void onClicked(Object obj) {
                int pos= (int) obj;
                CommPopData info=mUnselectMacItemList.get(pos);
                mUnselectMacItemList.remove(pos);
                info.setSelect(true);
                mselectMacItemList.add(info);
                mSelectDevAdapter.setListData(mselectMacItemList);
                mUnselectDevAdapter.setListData(mUnselectMacItemList);

                // Ensures the selected section is visible once it holds at least one entry.
                mSelectLayout.setVisibility(View.VISIBLE);

                onShowDeviceNum();
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.Button_zd) {
            // Ignored while mCheckDevIndex is non-zero, that is, while the runnable is still
            // counting its rounds; the counter returns to zero after the thirtieth.
            if (mCheckDevIndex==0){
                mTimeCount.start();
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

                    // The typed text is compared exactly, by equals, against the names in the
                    // unselected list only.
                    for (int j=0;j<mUnselectMacItemList.size();j++){
                        if (content.equals(mUnselectMacItemList.get(j).getName())){
                            return; //已存在手动添加的设备，直接return
                        }
                    }
                    // A manual entry skips the candidate list and goes straight in as selected and
                    // not default, so it will be submitted.
                    CommPopData item=new CommPopData();
                    item.setName(content);
                    item.setSelect(true);

                    mDevListLayout.setVisibility(View.VISIBLE);
                    mselectMacItemList.add(item);
                    mSelectDevAdapter.setListData(mselectMacItemList);
                    onShowDeviceNum();
                }
            });
            commEditDialog.show();

        } else if (v.getId() == R.id.Button_ok) {
            // With the flag set, jionnetAllDev runs only after the dialog saves a value into
            // yunYinPsw.
            if (isYYPsw) {
                final CommEditDialog mDialog = new CommEditDialog(this);
                mDialog.setTitle("运营密码");
                mDialog.setHint("请输入运营密码");
                mDialog.setTransformationMethod();
                mDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                    @Override
                    public void onSave(String content) {
                        yunYinPsw=content;
                        jionnetAllDev();
                    }
                });
                mDialog.show();
            } else
                jionnetAllDev();

        } else if (v.getId() == R.id.id_selected_delAll) {
            onSelectDel();
        }else if (v.getId() == R.id.id_unselected_addAll) {
            onSelectAll();
        }
    }

    /**
     * Moves every candidate into the selected list. For example, 2 selected and 3 unselected
     * entries become 5 selected and 0 unselected, and both counters are refreshed.
     */
    private void onSelectAll(){
        if (mUnselectMacItemList.size()>0){
            mselectMacItemList.addAll(mUnselectMacItemList);
            for (CommPopData data:mselectMacItemList){
                data.setSelect(true);
            }
            mUnselectMacItemList.clear();
            mSelectDevAdapter.setListData(mselectMacItemList);
            mUnselectDevAdapter.setListData(mUnselectMacItemList);
            mSelectLayout.setVisibility(View.VISIBLE);
            onShowDeviceNum();
        }
    }

    /**
     * Moves every non-default selected entry back to the candidates. For example, selected [A
     * default, B, C] becomes selected [A], with B and C appended to the unselected list.
     */
    private void onSelectDel(){
        if (mselectMacItemList.size()>0){
            // Default entries are collected here and put back after the clear, so they remain
            // selected.
            List<CommPopData> temp=new ArrayList<>();
            for (CommPopData data:mselectMacItemList){
                if (!data.isDefault())
                    mUnselectMacItemList.add(data);
                else
                    temp.add(data);
            }
            // Runs over the whole unselected list, so entries that were already there are reset
            // too; they already carry false.
            for (CommPopData data:mUnselectMacItemList){
                data.setSelect(false);
            }
            mselectMacItemList.clear();
            mselectMacItemList.addAll(temp);
            mSelectDevAdapter.setListData(mselectMacItemList);
            mUnselectDevAdapter.setListData(mUnselectMacItemList);
            onShowDeviceNum();
        }
    }


    /**
     * Adds one device per signed POST. On success it calls itself for the next entry of
     * mAddMacItemList, so devices are added one at a time in list order starting from
     * mCurAddIndex.
     */
    void jionnetDev(String macaddr,String nextSeat) {
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        // Signing map: it holds the same keys as the posted params, and the sign field is computed
        // over it.
        Map<Object, Object> tempparams = new HashMap<Object, Object>();
        tempparams.put("chair.shanghuid", AccountKeeper.getShanghuId(PyAddFromsActivity.this));
        tempparams.put("chair.macaddr", macaddr);
        tempparams.put("chair.xinghaoid", mDevHostInfo.getXinghaoid());
        tempparams.put("stack.area_id", mDevHostInfo.getChairAreaId());
        tempparams.put("stack.fid", mDevHostInfo.getStackChairId());
        tempparams.put("stack.flag", 3);
        tempparams.put("timestamp", strTime);
        tempparams.put("appKey", CommUtils.APP_PY_KEY);

        AjaxParams params = new AjaxParams();
        params.put("chair.shanghuid", AccountKeeper.getShanghuId(PyAddFromsActivity.this));
        params.put("chair.macaddr", macaddr);
        params.put("chair.xinghaoid",mDevHostInfo.getXinghaoid());
        params.put("stack.area_id", mDevHostInfo.getChairAreaId());
        params.put("stack.fid", mDevHostInfo.getStackChairId());
        params.put("stack.flag", "3");
        params.put("timestamp", strTime);
        params.put("appKey", CommUtils.APP_PY_KEY);
        // The sign covers only what is in tempparams, so a field added to params must also be
        // added to the map or it is left out of the signature.
        params.put("sign", CommUtils.getAreaHMAC(tempparams));

        Log.d("jionnetDevFroms", "params: ==" + params.toString());

        FinalHttp fh = new FinalHttp();
        // Each request waits up to 60 seconds.
        fh.configTimeout(60 * 1000);
        fh.post("https://cloud.example/CommonWebProject/bus_asy_insertDevice.action", params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);

                Log.i("jionnetDevFroms", "onSuccess: ==" + json);
                try {
                    JSONObject result = new JSONObject(json);
                    // Success needs code "0" and a data object; getJSONObject throws JSONException
                    // when data is absent or not an object, which sends control to the catch
                    // below.
                    if (result.getString("code").equals("0")) {
                        result.getJSONObject("data");

                        // With three entries, the responses for index 0 and index 1 each start the
                        // next request, and the response for index 2 closes the dialog and opens
                        // the success screen.
                        if (mCurAddIndex<mAddMacItemList.size()-1){
                            mCurAddIndex++;
                            jionnetDev(mAddMacItemList.get(mCurAddIndex).getName(),mCurSeatID);
                        }else {
                            if (mProgressDialog!=null){
                                mProgressDialog.dismiss();
                                mProgressDialog=null;
                            }
                            jumpSetSucc();
                        }
                    } else {

                        if (mProgressDialog!=null){
                            mProgressDialog.dismiss();
                            mProgressDialog=null;
                        }
                        // Builds the failure toast from the failing entry onward; only that first
                        // name is followed by the server's msg.
                        String name="";
                        String msg= result.getString("msg");
                        int tempCount=0;
                        for (int i=mCurAddIndex;i<=mAddMacItemList.size()-1;i++){
                            // At most three names are listed, and a fourth remaining entry adds
                            // the suffix instead. For [a,b,c,d,e] failing at index 1, the text is
                            // b, msg, c, d, then the suffix.
                            if (tempCount>=3){
                                name=name+"...等设备";
                                break;
                            }
                            CommPopData popdata=mAddMacItemList.get(i);
                            if (i==mCurAddIndex){
                                name=name+popdata.getName()+"\n"+msg+"\n";
                            }else {
                                name=name+popdata.getName()+"\n";
                            }
                            tempCount++;
                        }
                        Toast.makeText(PyAddFromsActivity.this,name+"入网失败",Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {

                    if (mProgressDialog!=null){
                        mProgressDialog.dismiss();
                        mProgressDialog=null;
                    }
                    String name="";
                    int tempCount=0;
                    // A parse failure lists names from index 0 rather than from mCurAddIndex,
                    // again capped at three before the suffix.
                    for (int i=0;i<=mAddMacItemList.size()-1;i++){
                        if (tempCount>=3){
                            name=name+"...等设备";
                            break;
                        }
                        CommPopData popdata=mAddMacItemList.get(i);
                        name=name+popdata.getName()+"\n";
                        tempCount++;
                    }

                    Toast.makeText(PyAddFromsActivity.this,name+"入网失败!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog!=null){
                    mProgressDialog.dismiss();
                    mProgressDialog=null;

                }
                String name="";
                int tempCount=0;
                // Same three-name listing as the parse-failure path, from the start of the list.
                for (int i=0;i<=mAddMacItemList.size()-1;i++){
                    if (tempCount>=3){
                        name=name+"...等设备";
                        break;
                    }
                    CommPopData popdata=mAddMacItemList.get(i);
                    name=name+popdata.getName()+"\n";
                    tempCount++;
                }
                Toast.makeText(PyAddFromsActivity.this,name+"入网失败!",Toast.LENGTH_SHORT).show();


            }
        });

    }

    /**
     * Asks the app's ActivityManager to pop PyAddHostActivity, opens AddSuccessActivity, and
     * closes this screen.
     */
    private void jumpSetSucc() {
        ActivityManager.getInstance().popActivity(PyAddHostActivity.class);
        Intent intent = new Intent(this, AddSuccessActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Entry point for confirming: it validates the selection, fills mAddMacItemList, shows
     * progress, and starts the batch request.
     */
    private void jionnetAllDev() {
        if (mselectMacItemList.size() == 0) {
            Toast.makeText(this, "请先选中从机，再确认入网！", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.i("jionnetAllDev", "size: --" + mselectMacItemList.size());
        mAddMacItemList.clear();
        // Default entries came from getDefaultList or were marked after a successful add, so only
        // the others are submitted.
        for (CommPopData info:mselectMacItemList){
            Log.d("jionnetAllDev", "info: --" + info.getName());
            if (!info.isDefault()){
                mAddMacItemList.add(info);
            }
        }
        // Both checks show the same toast: either nothing is selected, or every selected entry is
        // a default one.
        if (mAddMacItemList.size()==0){
            Toast.makeText(this, "请先选中从机，再确认入网！", Toast.LENGTH_SHORT).show();
            return;
        }
        // A dialog kept from an earlier round is shown again; otherwise a new one is built through
        // UiUtils. Every callback below sets the field to null after dismissing it.
        if (mProgressDialog==null)
            mProgressDialog = UiUtils.buildProgressDialog(this, null, getString(R.string.loading_data));
        else
            mProgressDialog.show();

        // The batch request in addFromsDev reads mAddMacItemList, which must be filled before this
        // call.
        addFromsDev();
    }

    /**
     * Number of runnable rounds in the current search; it counts from 1 to 30 and then returns to
     * 0.
     */
    int mCheckDevIndex=0;
    /**
     * Asks the device service which MACs the host has reported and appends new ones to the
     * candidate list. It is called once when permission is granted, then by each runnable round.
     */
    private void autoSearchDev() {

        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);
        // Same signing scheme as the other requests: the map mirrors the params, and sign is
        // computed over it.
        Map<Object, Object> tempparams = new HashMap<Object, Object>();
        tempparams.put("token", AccountKeeper.getToken(this));
        tempparams.put("macaddr", mDevHostInfo.getMacaddr());
        tempparams.put("appKey", CommUtils.APP_PY_KEY);
        tempparams.put("v", "1.0");
        tempparams.put("timestamp", strTime);

        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        params.put("macaddr", mDevHostInfo.getMacaddr());
        params.put("v", "1.0");
        params.put("appKey", CommUtils.APP_PY_KEY);
        params.put("timestamp", strTime);
        params.put("sign", CommUtils.getAreaHMAC(tempparams));

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://device.example/chair/joinnet/reportedDevice.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // Dismisses any progress dialog on each poll response, whatever the code.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                try {
                    Log.i("autoSearchDev", "onSuccess: ==" + json);
                    JSONObject result = new JSONObject(json);
                    // This service reports success as the string "10000", unlike the "0" used by
                    // the cloud endpoints.
                    if (result.getString("code").equals("10000")) {
                        if (result.has("data")){
                            JSONArray temp=result.getJSONArray("data");
                            for (int i=0;i<temp.length();i++){
                                boolean flag=false;

                                // Each array element is turned into its string form and used as
                                // the entry's name.
                                String mac= temp.get(i).toString();

                                // A MAC already in either list is skipped. If the host reports A
                                // and B while A is already selected, only B is appended, and later
                                // polls add nothing for MACs already listed.
                                for (int j=0;j<mUnselectMacItemList.size();j++){
                                    if (mac.equals(mUnselectMacItemList.get(j).getName())){
                                        flag=true;
                                        break; //已存在列表，直接跳过
                                    }
                                }
                                if (!flag){
                                    for (int j=0;j<mselectMacItemList.size();j++){
                                        if (mac.equals(mselectMacItemList.get(j).getName())){
                                            flag=true;
                                            break; //已存在选中的列表
                                        }
                                    }
                                }
                                if (!flag){
                                    CommPopData item=new CommPopData();
                                    item.setName(mac);
                                    mUnselectMacItemList.add(item);
                                }
                            }

                            // Only the candidate adapter changes, since the selected list is never
                            // modified here.
                            mUnselectDevAdapter.setListData(mUnselectMacItemList);
                            onShowDeviceNum();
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
     * Requests permission for the host's MAC to accept slaves. Only a "10000" reply starts the
     * list display, the countdown and the polling.
     */
    private void requestDevinNet() {

        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);
        Map<Object, Object> tempparams = new HashMap<Object, Object>();
        tempparams.put("token", AccountKeeper.getToken(this));
        tempparams.put("macaddr", mDevHostInfo.getMacaddr());
        tempparams.put("appKey", CommUtils.APP_PY_KEY);
        tempparams.put("v", "1.0");
        tempparams.put("timestamp", strTime);

        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        params.put("macaddr", mDevHostInfo.getMacaddr());
        params.put("appKey", CommUtils.APP_PY_KEY);
        params.put("timestamp", strTime);
        params.put("v", "1.0");
        params.put("sign", CommUtils.getAreaHMAC(tempparams));

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://device.example/chair/joinnet/askPermission.php?", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    Log.i("requestDevinNet", "onSuccess: ==" + json);
                    JSONObject result = new JSONObject(json);
                    // On a grant, the first search runs at once, and the runnable repeats it every
                    // 2000 ms.
                    if (result.getString("code").equals("10000")) {
                        mDevListLayout.setVisibility(View.VISIBLE);
                        mTimeCount.start();
                        handler.postDelayed(runnable,2000);
                        autoSearchDev();

                    } else {
                        // Any other code is passed to loadMsgToast together with the server's msg.
                        loadMsgToast(result.getString("code"), result.getString("msg"));
                    }

                } catch (JSONException e) {
                    // A body that does not parse as the expected JSON object shows a fixed message
                    // instead of the server's.
                    toastMsg("此设备不是4G设备！");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

            }
        });


    }

    /**
     * Counter values 1 to 29 reschedule the runnable. The call that raises the counter to 30 still
     * searches, then resets it to 0 without rescheduling, so searches run at 2, 4, … 60 seconds
     * after the grant.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            try{
                mCheckDevIndex++;
                autoSearchDev();
                if (mCheckDevIndex<30){
                    handler.postDelayed(this,2000);
                }else {
                    mCheckDevIndex=0;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called after every list change so both counters match the list sizes.
     */
    private void onShowDeviceNum(){
        tv_selected_num.setText(""+mselectMacItemList.size());
        tv_unselected_num.setText(""+mUnselectMacItemList.size());
    }

    /**
     * Loads the slaves already attached to the host's stack and adds each one as a selected
     * default entry.
     */
    private void getDefaultList(){
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);
        Map<Object, Object> tempparams = new HashMap<Object, Object>();
        // Only the stack id, timestamp and app key are signed and sent.
        tempparams.put("stack.fid", mDevHostInfo.getStackChairId());
        tempparams.put("timestamp", strTime);
        tempparams.put("appKey", CommUtils.APP_PY_KEY);

        AjaxParams params = new AjaxParams();
        params.put("stack.fid", mDevHostInfo.getStackChairId());
        params.put("timestamp", strTime);
        params.put("appKey", CommUtils.APP_PY_KEY);
        params.put("sign", CommUtils.getAreaHMAC(tempparams));

        Log.d("getDefaultList", "params: ==" + params.toString());

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://cloud.example/CommonWebProject/bus_asy_slaveChairList.action", params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    Log.i("getDefaultList", "onSuccess: ==" + json);
                    Gson gson=new Gson();
                    GetDefaultDevListEntity entity=gson.fromJson(json,GetDefaultDevListEntity.class);

                    // The code is read as an int through the Gson entity, unlike the string
                    // comparisons used in the other callbacks.
                    if (entity.getCode()==0){

                        List<GetDefaultDevListEntity.DataBean> list=entity.getData();
                        // Each entry is both selected and default, so it shows as selected but is
                        // never resubmitted.
                        for (GetDefaultDevListEntity.DataBean temp:list){
                            CommPopData item=new CommPopData();
                            item.setName(temp.getMacaddr());
                            item.setSelect(true);
                            item.setDefault(true);
                            mselectMacItemList.add(item);
                            // Visibility and adapter refresh sit inside the loop, so an empty list
                            // leaves the list area hidden while the counters are still updated.
                            mDevListLayout.setVisibility(View.VISIBLE);
                            mSelectDevAdapter.setListData(mselectMacItemList);
                        }
                        onShowDeviceNum();
                    }

                } catch (Exception e) {
                    // Any failure, including a null data list that would make the loop throw, is
                    // only logged, and the selected list keeps whatever was added before the
                    // failure.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Submits every entry of mAddMacItemList in a single signed request, then sorts the per-device
     * results into successes, password-needed MACs, and other failures.
     */
    private void addFromsDev(){
        List<PyAddFromsBean> childlist=new ArrayList<>();
        // One bean per device: the host's area and stack id, stack flag "3", and a chair message
        // carrying the MAC and the host's model id.
        for (int i=0;i<mAddMacItemList.size();i++){
            PyAddFromsBean bean=new PyAddFromsBean();
            bean.setArea_id(mDevHostInfo.getChairAreaId());
            bean.setGroup_id("");
            bean.setStackFlag("3");
            bean.setStackFid(mDevHostInfo.getStackChairId());
            bean.setRemark("");
            PyAddFromsBean.ChairMsgBean msg=new PyAddFromsBean.ChairMsgBean();
            msg.setMacaddr(mAddMacItemList.get(i).getName());
            msg.setShanghuid(AccountKeeper.getShanghuId(this));
            msg.setAreaid("");
            msg.setShengid("");
            msg.setShiid("");
            msg.setXinghaoid(mDevHostInfo.getXinghaoid());
            bean.setChairMsg(msg);
            childlist.add(bean);
        }

        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);
        Map<Object, Object> tempparams = new HashMap<Object, Object>();
        tempparams.put("operatePass", yunYinPsw);
        tempparams.put("stack.seat", "");
        tempparams.put("timestamp", strTime);
        // The JSON text of childlist is one of the signed fields, so the posted data must be this
        // same serialization.
        tempparams.put("data",new Gson().toJson(childlist));
        tempparams.put("appKey", CommUtils.APP_PY_KEY);

        AjaxParams params = new AjaxParams();
        params.put("operatePass", yunYinPsw);
        params.put("stack.seat", "");
        params.put("timestamp", strTime);
        params.put("data",new Gson().toJson(childlist));
        params.put("appKey", CommUtils.APP_PY_KEY);
        params.put("sign", CommUtils.getAreaHMAC(tempparams));

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://cloud.example/CommonWebProject/bus_asy_batchAddChair.action", params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // Cleared before parsing, so a resubmission needs the password to be entered
                // again.
                yunYinPsw="";
                Log.i("jionnetDevFroms", "onSuccess: ==" + json);
                try {

                    // The body is expected to be an array with one object per device, each holding
                    // result, code, macaddr and msg.
                    JSONArray result=new JSONArray(json);
                    StringBuilder errorBuilder=new StringBuilder();

                    List<String> successList=new ArrayList<>();

                    List<String> submitAgainList=new ArrayList<>();   //添加运营密码再次提交得从机的Mac地址（code==9，需要运营密码）

                    for (int i=0;i<result.length();i++){
                        JSONObject bean= (JSONObject) result.get(i);
                        if (!bean.getBoolean("result")){
                            // Code 9 marks a device that can be resubmitted once the password
                            // dialog has been filled in.
                            if (bean.getInt("code")==9){
                                submitAgainList.add(bean.getString("macaddr"));
                            }
                            errorBuilder.append(bean.getString("msg"));
                            errorBuilder.append("\n");
                        }else {
                            successList.add(bean.getString("macaddr"));
                        }
                    }
                    String error=errorBuilder.toString();
                    // Each failure appends at least a newline, so an empty string means no entry
                    // failed.
                    if (TextUtils.isEmpty(error)){
                        Toast.makeText(PyAddFromsActivity.this,"入网成功!",Toast.LENGTH_SHORT).show();
                        jumpSetSucc();
                    }else {
                        Toast.makeText(PyAddFromsActivity.this,error,Toast.LENGTH_SHORT).show();
                        //提交失败处理,当前选中提交中的有一个需要该运营密码防止误操作情形，就去除没添加成功的项（不是因为code==9的）
                        boolean needPsd=false;
                        // Successful MACs become default, which keeps them selected and leaves
                        // them out of any later submission.
                        for (int i=0;i<successList.size();i++){
                            String temp=successList.get(i);
                            for (int j=0;j<mselectMacItemList.size();j++){
                                if (mselectMacItemList.get(j).getName().equals(temp)){
                                    mselectMacItemList.get(j).setDefault(true);
                                    break;
                                }
                            }
                        }

                        if (submitAgainList.size()>0){
                            needPsd=true;
                        }
                        // For example, if A succeeds, B fails with code 9 and C fails with another
                        // code, then A becomes default, C moves to the candidates, and B stays
                        // selected for the password retry.
                        for (CommPopData data:mselectMacItemList){
                            if (!data.isDefault()){
                                if (needPsd){
                                    if (!submitAgainList.contains(data.getName())){
                                        data.setSelect(false);
                                        mUnselectMacItemList.add(data);
                                    }
                                }else {
                                    data.setSelect(false);
                                    mUnselectMacItemList.add(data);
                                }

                            }
                        }
                        // Drops from the selected list every entry now held in the candidate list,
                        // including entries moved just above.
                        mselectMacItemList.removeAll(mUnselectMacItemList);

                        mSelectDevAdapter.setListData(mselectMacItemList);
                        mUnselectDevAdapter.setListData(mUnselectMacItemList);

                        onShowDeviceNum();

                        // The password dialog opens only when at least one device returned code 9.
                        if (needPsd){
                            onSubmitAgain();
                        }

                        Log.i("TAG", "error: ==" + error);
                    }



                } catch (JSONException e) {

                    // A body that is not a JSON array, or an element missing a field, ends in a
                    // single generic failure toast.
                    Toast.makeText(PyAddFromsActivity.this, "入网失败!", Toast.LENGTH_SHORT).show();

                }
                // Runs after either branch, so the dialog is also closed once the password prompt
                // has been opened.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // The password is discarded on a network failure as well.
                yunYinPsw="";
                Toast.makeText(PyAddFromsActivity.this,"入网失败!",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 运营密码再次提交
     */
    private void onSubmitAgain(){
        // Saving reruns jionnetAllDev, which rebuilds mAddMacItemList from the selected entries
        // that are still non-default, so only the code 9 devices are sent again.
        final CommEditDialog mDialog = new CommEditDialog(this);
        mDialog.setTitle("运营密码");
        mDialog.setHint("请输入运营密码");
        mDialog.setTransformationMethod();
        mDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
            @Override
            public void onSave(String content) {
                yunYinPsw=content;
                jionnetAllDev();
            }
        });
        mDialog.show();
    }
}
