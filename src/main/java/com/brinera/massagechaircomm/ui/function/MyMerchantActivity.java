/*
 * Lets the user pick a merchant from their own merchant hierarchy, either by browsing an
 * expandable tree or by searching by name, and returns the choice to the caller as an activity
 * result. On start, one request fetches the merchants below the signed-in account. The response is
 * parsed into two parallel lists, and a background thread turns one of them into tree nodes. It
 * then posts message 2 to a main-thread handler, which builds the RecyclerView adapter. Tapping a
 * node with no children fetches that level from the server on demand. The search button fills a
 * separate suggestion ListView from a name query.
 */
package com.brinera.massagechaircomm.ui.function;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.data.MerchantBean;
import com.brinera.massagechaircomm.data.MerchantNodeBinder;
import com.brinera.massagechaircomm.data.SubMerchantBean;
import com.brinera.massagechaircomm.protocol.MerchantInfo;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.function.Tree.NodeBean;
import com.brinera.massagechaircomm.ui.function.adpater.SearchAdapter;
import com.brinera.massagechaircomm.ui.function.fragement.DataSelecteFragement;
import com.brinera.massagechaircomm.ui.function.fragement.MerchantTreeAdapter;
import com.brinera.massagechaircomm.ui.function.search.DatabaseAdapter;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;

public class MyMerchantActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Suggestion list for name searches; hidden until a search returns results and hidden again on
     * any edit of the search text.
     */
    private ListView mAutoListView;
    private RecyclerView listView;
    private List<NodeBean> mDatas = new ArrayList<>();
    /**
     * Filled by dataJsonParser in the same order as mMerchantbean; written to the local database
     * once the tree is shown.
     */
    private List<MerchantInfo> mMerchantInfo = new ArrayList<>();
    /**
     * Source beans for the tree, with one per server row; onHandelData and getNodeSub match their
     * fid against a node's shanghuid to find children.
     */
    private List<MerchantBean> mMerchantbean = new ArrayList<>();
    private List<String> mMerchantName = new ArrayList<>();
    /**
     * Shared by every request path; each path dismisses it and sets it to null so a later dismiss
     * is skipped, and a new request builds a fresh one.
     */
    private ProgressDialog mProgressDialog;
    private List<MerchantInfo> mSearchMerchantInfo = new ArrayList<>();
    private SearchAdapter mSearchAdapter;
    private EditText edSearchText;
    private Handler mHandler = new Handler();
    private LinearLayout mSearchLayout;
    private TextView mSearchBtn;

    private MerchantTreeAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant);
        initData();
        initView();
        mProgressDialog = UiUtils.buildProgressDialog(this, null, getString(R.string.loading_data));

        // Posting defers the first request until after onCreate returns, so initView has already
        // assigned listView and the other views the callbacks use.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                obtainMerchant(AccountKeeper.getShanghuId(MyMerchantActivity.this), null);
            }
        });
    }



    /**
     * Empties the local database and the name list so that results from a previous visit do not
     * mix with the ones this screen is about to load.
     */
    private void initData(){
        DatabaseAdapter.getIntance(this).deleteAll();
        mMerchantName.clear();
    }

    private void hideInput(View view){
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    private void initView(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
        // Hides the keyboard before finishing so it does not stay open over the previous screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput(edSearchText);
                finish();
            }
        });
        listView = (RecyclerView)findViewById(R.id.ListView);
        mAutoListView = (ListView)findViewById(R.id.auto_list);
        mSearchAdapter = new SearchAdapter(this, mSearchMerchantInfo);
        mAutoListView.setAdapter(mSearchAdapter);
        mAutoListView.setVisibility(View.GONE);
        // Choosing a suggestion ends the screen at once with RESULT_OK, returning the merchant id
        // and name under the same keys the tree selection uses.
        mAutoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MerchantInfo info = (MerchantInfo)mSearchAdapter.getItem(position);
                // setText also fires onTextChanged, which hides the list as well; the explicit
                // GONE that follows keeps the result the same either way.
                edSearchText.setText(info.getShanghuName());
                mAutoListView.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.putExtra("shanghuid",info.getShanghuId());
                intent.putExtra("shanghuname",info.getShanghuName());
                setResult(Activity.RESULT_OK,intent);
                finish();

            }
        });
        edSearchText = (EditText) findViewById(R.id.EditText_find);
        edSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit makes the shown suggestions stale, so they stay hidden until the next
                // search fills the list again.
                mAutoListView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchLayout = (LinearLayout) findViewById(R.id.search_layout);
        mSearchBtn = (TextView) findViewById(R.id.id_search_btn);
        mSearchBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.id_search_btn){
            String searName = edSearchText.getText().toString().trim();
            // A blank or whitespace-only query sends no request and only asks the user, in
            // Chinese, to enter a merchant name.
            if (TextUtils.isEmpty(searName)){
                toastMsg("请输入商户名");
                return;
            }
            searchMerchant(searName);
        }
    }

    /**
     * Empty or null fid and name are left out of the request, so only the token is always sent.
     * onCreate passes the account's own merchant id as fid and no name. The response appends to
     * mMerchantInfo and mMerchantbean without clearing them first.
     */
    private void obtainMerchant(String fid, final String name){
        AjaxParams params = new AjaxParams();
        params.put("token",AccountKeeper.getToken(this));
        if (!TextUtils.isEmpty(fid))
            params.put("fid",fid);
        if (!TextUtils.isEmpty(name))
            params.put("name",name);
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60*1000);
        fh.post("https://merchant.example/chair/subNext.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    // onHandelData runs only if parsing raised no JSONException; a parse error
                    // shows the retry toast and leaves the tree unbuilt.
                    dataJsonParser(json);
                    onHandelData();
                } catch (JSONException e) {
                    Toast.makeText(MyMerchantActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed here, before the background tree build finishes, so
                // ShowData's own dismiss finds it already null on this path.
                if (mProgressDialog != null){
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null){
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(MyMerchantActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only a code of "10000" adds rows; any other code returns silently with nothing added, and a
     * missing key throws JSONException to the caller. For each row i, one MerchantInfo with mId
     * i+1 and one MerchantBean are appended, so the third row gets mId 3.
     */
    private void dataJsonParser(String jsonStr) throws JSONException {
        if (jsonStr == null)
            return;
        JSONObject result = new JSONObject(jsonStr);
        if (result.getString("code").equals("10000")) {
            JSONArray tempList = result.getJSONArray("data");
            for (int i = 0; i < tempList.length(); i++) {
                JSONObject tempObj = tempList.getJSONObject(i);
                MerchantInfo info = new MerchantInfo();
                info.setmLevel(tempObj.getString("flag"));
                info.setpId(tempObj.getString("fid"));
                info.setShanghuId(tempObj.getString("shanghuid"));
                info.setShanghuName(tempObj.getString("name"));
                info.setmId(i + 1);
                mMerchantInfo.add(info);

                MerchantBean fBean = new MerchantBean();
                fBean.setFid(tempObj.getString("fid"));
                fBean.setFlag(tempObj.getString("flag"));
                fBean.setName(tempObj.getString("name"));
                fBean.setShanghuid(tempObj.getString("shanghuid"));
                mMerchantbean.add(fBean);
            }
        }
    }

    /**
     * Created with the activity on the main thread, so ShowData runs on that thread even though
     * onHandelData sends message 2 from a worker thread; other message codes are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
                    ShowData();
                    break;
                default:
                    break;
            }

        }

    };



    /**
     * Must run after onHandelData has filled nodes, because the adapter is built directly on that
     * list.
     */
    private void ShowData(){
        if (mProgressDialog != null){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Tapping a row chooses that merchant and finishes with its id and name, plus the start
        // and end times held statically by DataSelecteFragement.
        adapter = new MerchantTreeAdapter(nodes, Arrays.asList(new MerchantNodeBinder(), new MerchantNodeBinder()));
        adapter.addSelectListener(new MerchantTreeAdapter.onItemSelectListener() {
            @Override
            public void onSelect(TreeNode selectedNode, int position) {
                MerchantBean node = (MerchantBean) selectedNode.getContent();
                Intent intent = new Intent();
                intent.putExtra("start_time",DataSelecteFragement.getmDataStartTime());
                intent.putExtra("end_time",DataSelecteFragement.getmDataEndTime());
                intent.putExtra("shanghuid",node.getShanghuid());
                intent.putExtra("shanghuname",node.getName());
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, int position,RecyclerView.ViewHolder holder) {
                MerchantBean rNode = (MerchantBean) node.getContent();
                String pId = rNode.getShanghuid();
                // A node that already has children is simply expanded or collapsed again. A
                // childless node triggers a server request, so a real leaf is queried again on
                // every tap.
                if (node.getChildList().size() > 0) {
                    adapter.refreshSubNode(node, holder);
                } else {
                    // children not loaded yet, fetch them from the server
                    getSubMerchant(pId, node,position,holder);
                }
                Log.i("TreeNode", "onClick: ==");
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
            }
        });
        listView.setAdapter(adapter);
        // The database insert runs off the main thread; it writes the full mMerchantInfo list
        // parsed from the first response.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseAdapter.getIntance(MyMerchantActivity.this)
                        .inserInfo( mMerchantInfo);
            }
        }).start();

    }
    /**
     * Top-level rows of the tree: the account's root node first, followed by every fetched
     * merchant whose parent is not the root.
     */
    List<TreeNode> nodes = new ArrayList<>();


    /**
     * Builds the tree on a worker thread. The root bean comes from the stored account id, name and
     * level. Beans whose fid equals the root id become the root's children; every other bean is
     * added to nodes as its own top-level row. Example: with root id A and beans whose fids are A,
     * A, B, the root gets two children and the B bean becomes a second top-level row after the
     * root. Completion is signalled with message 2 rather than by touching views here.
     */
    private void onHandelData(){
        new Thread(){
            @Override
            public void run() {
                Log.e("TAG", "run: ==  开始排序");
                MerchantBean Rootbean = new MerchantBean();
                Rootbean.setShanghuid(AccountKeeper.getShanghuId(MyMerchantActivity.this));
                Rootbean.setName(AccountKeeper.getShanghuName(MyMerchantActivity.this));
                Rootbean.setFlag(AccountKeeper.getShanghuLevel(MyMerchantActivity.this));
                Log.e("TAG", "run: ==  获得 rootbean" );
                TreeNode<MerchantBean> root = new TreeNode<MerchantBean>(Rootbean);
                nodes.add(root);
                List<TreeNode> tree_1 = new ArrayList<>();
                List<MerchantBean> list_1 = new ArrayList<>();
                Log.e("TAG", "run: ==  开始获取子节点" );
                for (MerchantBean bean:mMerchantbean){
                    if (bean.getFid().equals(Rootbean.getShanghuid())){
                        list_1.add(bean);
                    }else{
                        nodes.add(new TreeNode(bean));
                    }
                }

                // An empty list_1 still reaches setChildList, leaving the root with an empty child
                // list.
                if (list_1.size()>0){
                    for (MerchantBean b1:list_1){
                        tree_1.add(new TreeNode(b1));
                    }
                }

                root.setChildList(tree_1);
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);

            }
        }.start();
    };


    /**
     * Returns true at once if the node already has children. Otherwise it adds a child for each
     * bean in mMerchantbean whose fid equals the node's shanghuid, then reports whether any were
     * added. A repeated call never duplicates children, because the first check stops it.
     */
    private boolean getNodeSub(TreeNode rNode){
        if (rNode.getChildList().size() > 0)
            return true;
        MerchantBean node = (MerchantBean) rNode.getContent();
        String pId = node.getShanghuid();
        for (int i = 0; i < mMerchantbean.size(); i++) {
            MerchantBean bean = (MerchantBean) mMerchantbean.get(i);
            if (bean.getFid().equals(pId)) {
                rNode.addChild(new TreeNode(bean));
            }
        }
        if (rNode.getChildList().size() > 0)
            return true;
        else
            return false;
    }

    /**
     * Fetches the direct sub-merchants of fid for a tapped node. The success callback hands off to
     * onShowSubMer, which also dismisses the dialog. position is passed along but only holder and
     * rNode are used to refresh the row.
     */
    private void getSubMerchant(String fid, final TreeNode rNode, final int position, final RecyclerView.ViewHolder holder){
        mProgressDialog = UiUtils.buildProgressDialog(this, null, getString(R.string.loading_data));
        AjaxParams params = new AjaxParams();
        params.put("token",AccountKeeper.getToken(this));
        if (!TextUtils.isEmpty(fid))
            params.put("fid",fid);
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60*1000);
        fh.post("https://merchant.example/chair/subNext.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                onShowSubMer(json,rNode,position,holder);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null){
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(MyMerchantActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Any exception, including a null parse result or a missing field, is caught and shown as the
     * retry toast. The dialog is dismissed on every path, even when the code is not "10000", which
     * shows nothing else.
     */
    private void onShowSubMer(String json, TreeNode rNode,int position,RecyclerView.ViewHolder holder){
        Gson gson = new Gson();
        try {
            SubMerchantBean bean = gson.fromJson(json,SubMerchantBean.class);
            if (bean.getCode().equals("10000")){
                List<SubMerchantBean.DataBean> list = bean.getData();
                if (list.size()>0){

                    for (int i=0;i<list.size();i++){
                        SubMerchantBean.DataBean temp = list.get(i);
                        MerchantBean fNode = (MerchantBean) rNode.getContent();
                        // Only rows whose fid matches the tapped node become its children, so rows
                        // for other parents in the response are dropped.
                        if (temp.getFid().equals(fNode.getShanghuid())){
                            MerchantBean merBean = new MerchantBean();
                            merBean.setFlag(temp.getFlag());
                            merBean.setName(temp.getName());
                            merBean.setFid(temp.getFid());
                            merBean.setShanghuid(temp.getShanghuid());
                            // Unlike beans built from the first response, these also carry fflag.
                            merBean.setFflag(temp.getFflag());
                            rNode.addChild(new TreeNode(merBean));
                        }
                    }
                    Log.i("TAG", "onShowSubMer: =="+rNode.isExpand());
                    // If every row was filtered out, the node is still a leaf, and the user gets
                    // the same "no sub-merchants" Snackbar as for an empty list.
                    if (!rNode.isLeaf())
                        adapter.refreshSubNode(rNode,holder);
                    else
                        Snackbar.make(listView,"该商户下无子商户",Snackbar.LENGTH_SHORT).show();
                }else{
                    Snackbar.make(listView,"该商户下无子商户",Snackbar.LENGTH_SHORT).show();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Toast.makeText(this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
        }
        if (mProgressDialog != null){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Sends the token and name but no fid, so the search is not scoped to a tapped node. The
     * success callback hands off to onShowSearchMer.
     */
    private void searchMerchant(String val){
        mProgressDialog = UiUtils.buildProgressDialog(this, null, getString(R.string.loading_data));
        AjaxParams params = new AjaxParams();
        params.put("token",AccountKeeper.getToken(this));
        params.put("name",val);
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60*1000);
        fh.post("https://merchant.example/chair/subNext.php", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                onShowSearchMer(json);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null){
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(MyMerchantActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A "10000" response with rows replaces the suggestion list and makes it visible, numbering
     * entries from 1. An empty list shows a "no data" Snackbar, and other codes show nothing. The
     * dialog is dismissed on every path, including after the catch.
     */
    private void onShowSearchMer(String json){
        Gson gson = new Gson();
        try {
            SubMerchantBean bean = gson.fromJson(json,SubMerchantBean.class);
            if (bean.getCode().equals("10000")){
                List<SubMerchantBean.DataBean> list = bean.getData();
                if (list.size()>0){
                    List<MerchantInfo>testArray = new ArrayList<MerchantInfo>();
                    for (int i=0;i<list.size();i++){
                        SubMerchantBean.DataBean temp = list.get(i);
                        MerchantInfo info = new MerchantInfo();
                        info.setmLevel(temp.getFlag());
                        info.setpId(temp.getFid());
                        info.setShanghuId(temp.getShanghuid());
                        info.setShanghuName(temp.getName());
                        info.setmId(i+1);
                        testArray.add(info);
                    }
                    mSearchAdapter.refreshData(testArray);
                    mAutoListView.setVisibility(View.VISIBLE);
                }else{
                    Snackbar.make(listView,"无数据",Snackbar.LENGTH_SHORT).show();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Toast.makeText(this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
        }
        if (mProgressDialog != null){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
