/*
 * Shows the account's devices in an expandable list grouped by each item's name field, loaded page
 * by page from a remote list service, and puts management, deletion and adding behind an
 * admin-password check. onCreateView builds the list state and views, then dataObtain posts the
 * token and the page counter stepCount. dataJsonParser merges each returned device into
 * mEquipmentInfoList, which is handed whole to the adapter. A child click stores the device in
 * mCurEquipmentData and asks for the password; dataVerifyPsw then opens the management screen,
 * confirms and runs deleteDeviceNew, or starts adding a device, chosen by its type argument.
 * Pull-to-refresh and refreshDeviceIfo reset stepCount and clear the list before reloading.
 */
package com.brinera.massagechaircomm.ui.homepage.fragement;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.api.CommSpMgr;
import com.brinera.massagechaircomm.global.ActivityManager;
import com.brinera.massagechaircomm.protocol.EquipmentData;
import com.brinera.massagechaircomm.protocol.EquipmentListInfo;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommMsgDialog;
import com.brinera.massagechaircomm.ui.function.AddDevSelectActivity;
import com.brinera.massagechaircomm.ui.function.ManagerModelActivity;
import com.brinera.massagechaircomm.ui.function.adpater.EquipmentExpandableAdapter;
import com.brinera.massagechaircomm.ui.function.adpater.OnExpandListClickListener;
import com.brinera.massagechaircomm.ui.function.adpater.SwpipeListViewOnScrollListener;
import com.brinera.massagechaircomm.ui.homepage.LoginActivity;
import com.brinera.massagechaircomm.ui.menu.SpecialCreateAccountActivity;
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
 * 设备管理界面
 */

public class DevManagerFragement extends Fragment implements View.OnClickListener {
    //主显示的view
    private View mContentView;

    /**
     * Zero-based page number sent as "page" to the list service. It advances only after a page
     * parses into entries, and it is reset to 0 wherever the list is cleared, so the next request
     * starts again at the first page.
     */
    private int stepCount = 0;
    /**
     * One EquipmentListInfo per distinct owner name. Pages keep appending to it, so devices from
     * page 2 join groups first seen on page 1.
     */
    private List<EquipmentListInfo> mEquipmentInfoList;
    private EquipmentExpandableAdapter mEquipmentAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    private ExpandableListView mEquipmentListView;
    /**
     * Device tapped most recently. The management intent and both delete requests read it, so it
     * must be set before dataVerifyPsw runs with type 0 or 1.
     */
    private EquipmentData mCurEquipmentData;

    private View mFooterView;
    /**
     * Created only in deleteDevice's onStart. Each handler sets it back to null after dismissing
     * it, so the null checks stop a second dismiss.
     */
    private ProgressDialog mProgressDialog;
    private int mCurGroupPosition = 0;
    /**
     * Set when the password check for adding succeeds. refreshDeviceIfo consumes it, so only one
     * reload follows an add flow.
     */
    private boolean isAddDev = false;
    /**
     * Footer text as inflated. It is kept so a refresh can restore it after the end-of-data text
     * has replaced it.
     */
    private CharSequence mMoreText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_device, null);
        // Order matters here. initData creates the list before initViews wires the listeners that
        // use it, and dataObtain runs last because its callbacks touch mSwipeRefresh, the adapter
        // and the list view that initViews creates.
        initData();
        initViews();

        dataObtain();
        return mContentView;
    }


    private void initData() {
        mEquipmentInfoList = new ArrayList<>();
        stepCount = 0;
    }

    private void initViews() {
        Toolbar toolbar = mContentView.findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation icon closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        ((TextView)toolbar.findViewById(R.id.Toolbar_title)).setText(R.string.home_equipment);
        TextView name = mContentView.findViewById(R.id.Text_user);
        name.setText(AccountKeeper.getShanghuName(getActivity()));
        mContentView.findViewById(R.id.btn_add).setOnClickListener(this);

        mSwipeRefresh = mContentView.findViewById(R.id.main_RefreshLayout);
        mSwipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                R.color.gray, android.R.color.holo_blue_dark);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts from page 0 with an empty list. It also re-enables the footer,
                // which dataObtain disables once no more data comes; without this, "more" would
                // stay dead after a refresh.
                stepCount = 0;
                mEquipmentInfoList.clear();
                // mFooterView is assigned further down in initViews. This listener only
                // dereferences it when a refresh happens, which is after initViews has finished.
                TextView more = (TextView) (mFooterView.findViewById(R.id.more_textview));
                more.setEnabled(true);
                more.setText(mMoreText);
                dataObtain();
            }
        });

        mEquipmentListView = mContentView.findViewById(R.id.ExpandableListView);
        mEquipmentListView.setGroupIndicator(null);

        // The footer is attached before setAdapter, the order the ListView documentation asks for
        // on older platform versions.
        mFooterView = getActivity().getLayoutInflater().inflate(R.layout.loading_layout,null);
        mEquipmentListView.addFooterView(mFooterView);
        // Captures the footer's original label for the refresh listener to restore.
        mMoreText = ((TextView)mFooterView.findViewById(R.id.more_textview)).getText();
        ((View)mFooterView.findViewById(R.id.more_textview)).setOnClickListener(this);
        ((View)mFooterView.findViewById(R.id.top_but)).setOnClickListener(this);

        mEquipmentAdapter = new EquipmentExpandableAdapter(getActivity());
        mEquipmentListView.setAdapter(mEquipmentAdapter);
        mEquipmentListView.setOnScrollListener(new SwpipeListViewOnScrollListener(mSwipeRefresh));
        // The listener field is initialized during construction, so it is already non-null when it
        // is passed here.
        mEquipmentAdapter.setOnExpandListClickListener(mExpandListClickListener);

    }
    /**
     * Checks the admin password with the server, using an 8-second timeout. Type 0 opens
     * management for mCurEquipmentData, type 1 asks for confirmation and then deletes it, and any
     * other value (2 from the add button) starts the add-device screen.
     */
    private void dataVerifyPsw(String psw, final int type){
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(getActivity()));
        params.put("password", psw);
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(8000);
        fh.post("https://service.example/chair/adminpwd.php", params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject result = new JSONObject(json);
                    // Code "10000" means the password was accepted. The other codes are handled
                    // below.
                    if (result.getString("code").equals("10000")) {
                        if (type == 0){
                            Intent intent = new Intent(getActivity(), ManagerModelActivity.class);
                            // putExtra of a custom object needs EquipmentData to be Serializable
                            // or Parcelable for this to compile.
                            intent.putExtra("info", mCurEquipmentData);
                            startActivity(intent);
                        } else if (type == 1){
                            final CommMsgDialog mDialog = new CommMsgDialog(getActivity());
                            mDialog.setMsg("确定删除此设备？");
                            mDialog.setOnDialogClickListener(new CommMsgDialog.OnCommDialogClickListener() {
                                @Override
                                public void onClickOk() {
                                    // The delete request is sent only after this second
                                    // confirmation, not on password success alone.
                                    deleteDeviceNew();
                                }

                                @Override
                                public void onClickCancel() {

                                }
                            });
                            mDialog.show();
                        } else {
                            // The flag is set before leaving, so a later call to refreshDeviceIfo
                            // reloads the list on return.
                            isAddDev = true;
                            Intent intent = new Intent(getActivity(), AddDevSelectActivity.class);
                            startActivity(intent);
                        }
                    } else if (result.getString("code").equals("10001") ||
                            result.getString("code").equals("10002")){
                        // Codes 10001 and 10002 are treated as an invalid session. The app shows a
                        // timeout toast, closes every tracked activity, turns off auto-login and
                        // opens the login screen.
                        Toast.makeText(getActivity(), R.string.load_timeout,Toast.LENGTH_SHORT).show();
                        ActivityManager.getInstance().finishAllActivity();
                        CommSpMgr.setAutoLogin(getActivity(), false);
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), result.getString("msg"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not a JSON object, or one without a "code" field, ends up
                    // here.
                    Toast.makeText(getActivity(), R.string.data_error_spase,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(getActivity(), R.string.load_error_and_retry,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reloads from page 0 only if an add flow was started. Because the list is cleared first,
     * dataObtain treats the next page as a first load and expands group 0 again.
     */
    public void refreshDeviceIfo(){
        if (isAddDev) {
            isAddDev = false;
            stepCount = 0;
            mEquipmentInfoList.clear();
            dataObtain();
        }
    }

    /**
     * Deletes mCurEquipmentData through the signed cloud endpoint, using the millisecond timestamp
     * and app key and a 60-second timeout.
     */
    private void deleteDeviceNew(){
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);
        // The same three values are collected twice. The map is used to compute the signature, and
        // AjaxParams carries them plus the signature, so both must hold identical values for the
        // signature to cover what is sent.
        Map<Object, Object> tempparams = new HashMap<Object, Object>();
        tempparams.put("chair.id", mCurEquipmentData.getmEquipmentId());
        tempparams.put("timestamp", strTime);
        tempparams.put("appKey", CommUtils.APP_PY_KEY);
        AjaxParams params = new AjaxParams();
        params.put("chair.id", mCurEquipmentData.getmEquipmentId());
        params.put("timestamp", strTime);
        params.put("appKey", CommUtils.APP_PY_KEY);
        // The signature is added only to the sent parameters, never to the map it is computed
        // from.
        params.put("sign", CommUtils.getAreaHMAC(tempparams));
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        fh.post("https://cloud.example/CommonWebProject/bus_asy_delDevice.action", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject result = new JSONObject(json);
                    // This service reports success as "0", not the "10000" that the other
                    // endpoints use.
                    if (result.getString("code").equals("0")){
                        // Finds the first group holding a device whose MAC ends with the deleted
                        // device's MAC, then removes mCurEquipmentData from that group's list. For
                        // example, with the deleted MAC "AB:CD", the first device ending in
                        // "AB:CD" selects the group.
                        BLOOP:for (EquipmentListInfo info : mEquipmentInfoList){
                            for (EquipmentData data : info.getmEquipmentList()){
                                if(data.getmEquipmentMac().endsWith(mCurEquipmentData.getmEquipmentMac())){
                                    info.getmEquipmentList().remove(mCurEquipmentData);
                                    // Leaving both loops right after remove also stops the
                                    // for-each from stepping through a list it just changed. With
                                    // the ArrayLists built in dataJsonParser, that could throw
                                    // ConcurrentModificationException.
                                    break BLOOP;
                                }
                            }
                        }
                        // A group emptied by the removal stays in the list as an empty group.
                        mEquipmentAdapter.setGroupData(mEquipmentInfoList);
                        Toast.makeText(getActivity(), R.string.delete_device_succ, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getActivity(), result.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.delete_device_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // deleteDeviceNew's onStart creates no dialog, so this only dismisses one still
                // held in the field.
                if (mProgressDialog != null){
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(getActivity(), R.string.delete_device_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Deletes by token, MAC and id through the list service's endpoint, with the same session-code
     * handling as dataVerifyPsw.
     */
    private void deleteDevice() {
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(getActivity()));
        params.put("macaddr", mCurEquipmentData.getmEquipmentMac());
        params.put("macid", mCurEquipmentData.getmEquipmentId());
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(8000);
        fh.post("https://service.example/chair/deleteChair.php", params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // Shows a progress dialog for the duration of the request.
                mProgressDialog= UiUtils.buildProgressDialog(getActivity(), null, getString(R.string.loading_data));
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // The dialog is dismissed before parsing, so it closes whatever the reply
                // contains, including malformed JSON.
                if (mProgressDialog != null){
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                try {
                    JSONObject result = new JSONObject(json);
                    if (result.getString("code").equals("10000")) {
                        BLOOP:for (EquipmentListInfo info : mEquipmentInfoList){
                            for (EquipmentData data : info.getmEquipmentList()){
                                if(data.getmEquipmentMac().endsWith(mCurEquipmentData.getmEquipmentMac())){
                                    info.getmEquipmentList().remove(mCurEquipmentData);
                                    break BLOOP;
                                }
                            }
                        }
                        mEquipmentAdapter.setGroupData(mEquipmentInfoList);
                        Toast.makeText(getActivity(), R.string.delete_device_succ,Toast.LENGTH_SHORT).show();
                    } else if (result.getString("code").equals("10001") ||
                            result.getString("code").equals("10002")){
                        Toast.makeText(getActivity(), R.string.load_timeout,Toast.LENGTH_SHORT).show();
                        ActivityManager.getInstance().finishAllActivity();
                        CommSpMgr.setAutoLogin(getActivity(), false);
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), result.getString("msg"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.delete_device_fail,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null){
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(getActivity(), R.string.delete_device_fail,Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Requests page stepCount of the device list with a 60-second timeout. The reply is parsed
     * into mEquipmentInfoList and pushed to the adapter.
     */
    private void dataObtain() {
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(getActivity()));
        params.put("page", "" + stepCount);
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        fh.post("https://service.example/chair/chairlist.php", params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // The spinner is also shown for footer-triggered loads, not just pull-to-refresh.
                mSwipeRefresh.setRefreshing(true);
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Log.w("TAG", "onSuccess: "+json );
                try {
                    boolean firstLoad;
                    // firstLoad must be decided before parsing, because the parser appends to the
                    // list being measured.
                    if (mEquipmentInfoList.size() == 0){
                        firstLoad = true;
                    } else {
                        firstLoad = false;
                    }
                    if (dataJsonParser(json)){
                        mEquipmentAdapter.setGroupData(mEquipmentInfoList);
                        if (firstLoad){
                            // Group 0 is expanded only when the list was empty before this page,
                            // so loading more pages does not change the expansion state.
                            mEquipmentListView.expandGroup(0);
                        }
                        // The page advances only when the parser returns true. An empty page, an
                        // error code or a session expiry requests the same page again next time.
                        stepCount++;
                    }
                } catch (JSONException e) {
                    // A JSON error with entries already loaded is treated as end of data. The
                    // footer is disabled, so it stops delivering clicks, and shows the no-more
                    // text. With nothing loaded, the error is reported as a toast instead.
                    if (mEquipmentInfoList.size() > 0){
                        TextView temp = (TextView) (mFooterView.findViewById(R.id.more_textview));
                        temp.setEnabled(false);
                        temp.setText(R.string.data_no_more);
                    } else {
                        Toast.makeText(getActivity(), R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                    }
                }
                // The spinner stops on every outcome of onSuccess, including a parse error.
                mSwipeRefresh.setRefreshing(false);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mSwipeRefresh.setRefreshing(false);
                Toast.makeText(getActivity(), R.string.load_error_and_retry,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true only for code "10000" with a non-empty "data" array. The other outcomes return
     * false after a toast, or after the logout path for codes 10001 and 10002. A JSONException
     * propagates to dataObtain.
     */
    private boolean dataJsonParser(String jsonStr) throws JSONException{
        JSONObject result = new JSONObject(jsonStr);
        if (result.getString("code").equals("10000")) {
            JSONArray tempObjectList = result.getJSONArray("data");
            JSONObject temp;
            boolean isFlag = false;
            // An empty page pushes the unchanged list to the adapter and returns false, so
            // stepCount is not advanced.
            if (tempObjectList.length() == 0){
                Toast.makeText(getActivity(), R.string.data_error_spase,Toast.LENGTH_SHORT).show();
                mEquipmentAdapter.setGroupData(mEquipmentInfoList);
                return false;
            }
            for(int j = 0; j < tempObjectList.length(); j++){
                temp = tempObjectList.getJSONObject(j);
                for (int k = 0; k < mEquipmentInfoList.size(); k ++){
                    // An item joins the first existing group whose user name is a suffix of the
                    // item's "name". For example, groups "A1" and "B2" with item name "xA1" put
                    // the item in "A1". getString throws if "name" is missing, so every item needs
                    // that field.
                    if (temp.getString("name").endsWith(mEquipmentInfoList.get(k).getUserName())){
                        List<EquipmentData> mList = new ArrayList<>();
                        EquipmentData data = new EquipmentData();
                        if (temp.has("macaddr")){
                            data.setmEquipmentMac(temp.getString("macaddr"));
                        }
                        if (temp.has("address")){
                            data.setmEquipmentAddr(temp.getString("address"));
                        }
                        if (temp.has("name")){
                            data.setTmEquipmentOwner(temp.getString("name"));
                        }
                        if (temp.has("macid")){
                            data.setmEquipmentId(temp.getString("macid"));
                        }
                        if (temp.has("type")){
                            data.setType(temp.getInt("type"));
                        }
                        mList.add(data);
                        // The new device is appended to the matched group's list through
                        // addEquipmentData.
                        mEquipmentInfoList.get(k).addEquipmentData(data);
                        isFlag = true;
                        break;
                    }
                }
                // No group matched, so a new group is created holding just this device, named
                // after the item's "name". The order of groups follows the order in which names
                // first appear.
                if (isFlag == false){
                    EquipmentListInfo info = new EquipmentListInfo();
                    List<EquipmentData> mRefundList = new ArrayList<>();
                    info.setmEquipmentList(mRefundList);
                    EquipmentData data = new EquipmentData();
                    if (temp.has("macaddr")){
                        data.setmEquipmentMac(temp.getString("macaddr"));
                    }
                    if (temp.has("address")){
                        data.setmEquipmentAddr(temp.getString("address"));
                    }
                    if (temp.has("name")){
                        data.setTmEquipmentOwner(temp.getString("name"));
                    }
                    if (temp.has("macid")){
                        data.setmEquipmentId(temp.getString("macid"));
                    }
                    if (temp.has("type")){
                        data.setType(temp.getInt("type"));
                    }
                    info.getmEquipmentList().add(data);
                    info.setUserName(temp.getString("name"));
                    mEquipmentInfoList.add(info);
                } else {
                    // The match flag is reset, so the next item searches the groups afresh.
                    isFlag = false;
                }
            }
            return true;
        } else if (result.getString("code").equals("10001") ||
                result.getString("code").equals("10002")){
            Toast.makeText(getActivity(), R.string.load_timeout,Toast.LENGTH_SHORT).show();
            ActivityManager.getInstance().finishAllActivity();
            CommSpMgr.setAutoLogin(getActivity(), false);
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            return false;
        } else {
            Toast.makeText(getActivity(), result.getString("msg"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks for the add button and the two footer controls.
        switch (v.getId()){
            case R.id.btn_add:
                // Accounts whose special value is 1 go straight to account creation without the
                // password dialog. All others must pass the check, with type 2, before adding a
                // device.
                if (AccountKeeper.getSpecial(getActivity()) == 1){
                    Intent intent = new Intent(getActivity(), SpecialCreateAccountActivity.class);
                    startActivity(intent);
                }else {
                    final CommEditDialog mDialog = new CommEditDialog(getActivity());
                    mDialog.setTitle("管理密码");
                    mDialog.setHint("请输入管理密码");
                    mDialog.setTransformationMethod();
                    mDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                        @Override
                        public void onSave(String content) {
                            dataVerifyPsw(content, 2);
                        }
                    });
                    mDialog.show();
                }

                break;
            case R.id.more_textview:
                // Loads the next page using the current stepCount.
                dataObtain();
                break;
            case R.id.top_but:
                // Scrolls the list back to its first row.
                mEquipmentListView.smoothScrollToPosition(0);
                break;
        }
    }

    /**
     * Routes the adapter's clicks: a group tap toggles expansion, a child tap leads to management,
     * and the other child control leads to deletion, both behind the password check.
     */
    OnExpandListClickListener mExpandListClickListener = new OnExpandListClickListener() {
        @Override
        public void onClickGroup(int groupPosition, Object object) {
            if (mEquipmentListView.isGroupExpanded(groupPosition)){
                mEquipmentListView.collapseGroup(groupPosition);
            } else {
                mEquipmentListView.expandGroup(groupPosition);
            }
        }

        @Override
        public void onClickChild(int groupPosition, int childPosition, Object object) {
            // The device is stored before the dialog opens because the asynchronous password reply
            // reads mCurEquipmentData later.
            mCurEquipmentData = ((EquipmentData) object);
            final CommEditDialog mDialog = new CommEditDialog(getActivity());
            mDialog.setTitle("管理密码");
            mDialog.setHint("请输入管理密码");
            mDialog.setTransformationMethod();
            mDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                @Override
                public void onSave(String content) {
                    dataVerifyPsw(content, 0);
                }
            });
            mDialog.show();
        }

        @Override
        public void onClickChildOther(int groupPosition, int childPosition, Object object) {
            // The stored device becomes the delete target once the password check with type 1
            // succeeds and the user confirms.
            mCurEquipmentData = ((EquipmentData) object);
            mCurGroupPosition = groupPosition;
            final CommEditDialog mDialog = new CommEditDialog(getActivity());
            mDialog.setTitle("管理密码");
            mDialog.setHint("请输入管理密码");
            mDialog.setTransformationMethod();
            mDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
                @Override
                public void onSave(String content) {
                    dataVerifyPsw(content, 1);
                }
            });
            mDialog.show();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
