/*
 * Shows the merchant hierarchy as a tree and lets the user pick one merchant, either from the tree
 * or from a pinyin search list. newInstance stores a serial and a permission flag. onCreateView
 * triggers loading once, when the tab position matches the serial: the handler opens a progress
 * dialog and posts a request with the account token. The JSON reply is parsed into mMerchantInfo,
 * turned into parent-linked nodes for the tree adapter, and, when the flag is set, copied into a
 * local database that the search box queries. Picking a level "4" merchant opens
 * IncomeNextLevelActivity. Any other pick returns the merchant and the date range stored by
 * DataSelecteFragement as the activity result.
 */
package com.brinera.massagechaircomm.ui.function.fragement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.protocol.MerchantInfo;
import com.brinera.massagechaircomm.protocol.OwnerIncomeInfo;
import com.brinera.massagechaircomm.ui.function.IncomeNextLevelActivity;
import com.brinera.massagechaircomm.ui.function.Tree.Node;
import com.brinera.massagechaircomm.ui.function.Tree.NodeBean;
import com.brinera.massagechaircomm.ui.function.Tree.TreeListViewAdapter;
import com.brinera.massagechaircomm.ui.function.Tree.TreeViewAdapter;
import com.brinera.massagechaircomm.ui.function.adpater.SearchAdapter;
import com.brinera.massagechaircomm.ui.function.search.DatabaseAdapter;
import com.brinera.massagechaircomm.ui.function.search.PinYin;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantFragement extends Fragment implements View.OnClickListener{
    private View mContentView;

    private ListView mListView;

    private ListView mAutoListView;

    private TreeViewAdapter<NodeBean> mAdapter;

    private EditText edSearchText;

    private SearchAdapter mSearchAdapter;

    private ProgressDialog mProgressDialog;

    private RelativeLayout mSearchLayout;

    /**
     * Tree nodes built by ShowData; node id i+1 always refers to mMerchantInfo index i, even when
     * some entries get no node.
     */
    private List<NodeBean> mDatas = new ArrayList<>();

    private List<MerchantInfo> mMerchantInfo = new ArrayList<>();

    private List<String> mMerchantName = new ArrayList<>();

    /**
     * Backing list for the search adapter; refreshData swaps its contents on each text change.
     */
    private List<MerchantInfo> mSearchMerchantInfo = new ArrayList<>();

    /**
     * Used only to post the network request to the next turn of the main looper.
     */
    private Handler mHandler = new Handler();

    /**
     * Ensures handleMessage starts the load at most once per instance, so mMerchantInfo and mDatas
     * are not filled twice.
     */
    private boolean IS_LOADED = false;

    /**
     * Defaults to 1 unless setTabPos is called; it is compared with the static mSerial in
     * onCreateView.
     */
    private int mTabPos = 1;

    private boolean isFirst = true;

    /**
     * Read from the arguments; when true the local database is wiped and refilled and the search
     * bar is shown, when false the search bar is hidden and searches return nothing.
     */
    private boolean isGrantedSuc = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragement_merchant, null);
        initData();
        initView();
        // Loads only on the first view creation and only when this fragment's tab position equals
        // the serial read in initData.
        if (isFirst && (mTabPos == mSerial)) {
            isFirst = false;
            sendMessage();
        }
        return mContentView;
    }

    private void initData() {
        // mSerial is static, so the instance that most recently ran onCreateView sets it for every
        // instance.
        mSerial = getArguments().getInt("serial");
        isGrantedSuc = getArguments().getBoolean("isGrantedSuc");
        if (isGrantedSuc) {
            // Clears the stored merchants so that the insert after the next successful load does
            // not mix old rows with new ones.
            DatabaseAdapter.getIntance(getActivity()).deleteAll();
        }
        mMerchantName.clear();
    }

    private void initView() {
        mListView = (ListView) mContentView.findViewById(R.id.ListView);

        try {
            mAdapter = new TreeViewAdapter<>(
                    mListView, getActivity(),mDatas,10,true);

            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {

                    // Node ids start at 1, so id 3 maps back to mMerchantInfo.get(2).
                    int pos = (int) node.getId() - 1;
                    MerchantInfo info = mMerchantInfo.get(pos);
                    // Level "4" merchants open the income detail screen directly; the merchant id
                    // goes in through an OwnerIncomeInfo.
                    if (info.getmLevel().equals("4")) {
                        OwnerIncomeInfo data = new OwnerIncomeInfo();
                        data.setId(info.getShanghuId());
                        Intent intent = new Intent(getActivity(), IncomeNextLevelActivity.class);
                        intent.putExtra("incomeInfo", data);
                        intent.putExtra("shanghuName", info.getShanghuName());
                        intent.putExtra("srcid", "MainFragement");
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        Intent intent = new Intent();
                        // These static values may still be null or "" if no range was chosen in
                        // DataSelecteFragement.
                        intent.putExtra("start_time", DataSelecteFragement.getmDataStartTime());
                        intent.putExtra("end_time", DataSelecteFragement.getmDataEndTime());
                        intent.putExtra("shanghuid", info.getShanghuId());
                        intent.putExtra("shanghuname", info.getShanghuName());
                        intent.putExtra("flag", info.getmLevel());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }

                @Override
                public void onCheckChange(Node node, int position,
                                          List<Node> checkedNodes) {
                    int pos = (int) node.getId() - 1;
                    MerchantInfo info = mMerchantInfo.get(pos);
                }
            });
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
        mListView.setAdapter(mAdapter);

        mAutoListView = (ListView) mContentView.findViewById(R.id.auto_list);
        mSearchAdapter = new SearchAdapter(getActivity(), mSearchMerchantInfo);
        mAutoListView.setAdapter(mSearchAdapter);
        mAutoListView.setVisibility(View.GONE);
        mAutoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MerchantInfo info = (MerchantInfo) mSearchAdapter.getItem(position);
                // Fills the box with the chosen name before leaving; the matching rules follow the
                // same level "4" split as the tree click.
                edSearchText.setText(info.getShanghuName());
                mAutoListView.setVisibility(View.GONE);

                if (info.getmLevel().equals("4")) {
                    OwnerIncomeInfo data = new OwnerIncomeInfo();
                    data.setId(info.getShanghuId());
                    Intent intent = new Intent(getActivity(), IncomeNextLevelActivity.class);
                    intent.putExtra("incomeInfo", data);
                    intent.putExtra("srcid", "MainFragement");
                    intent.putExtra("shanghuName", info.getShanghuName());
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("start_time", DataSelecteFragement.getmDataStartTime());
                    intent.putExtra("end_time", DataSelecteFragement.getmDataEndTime());
                    intent.putExtra("shanghuid", info.getShanghuId());
                    intent.putExtra("shanghuname", info.getShanghuName());
                    intent.putExtra("flag", info.getmLevel());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
        edSearchText = (EditText) mContentView.findViewById(R.id.EditText_find);
        edSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                List<MerchantInfo> testArray = new ArrayList<MerchantInfo>();
                // The database is queried with the pinyin form of the text, and only when text is
                // present and the flag is set; otherwise the list is refreshed with an empty
                // result but still made visible.
                if (!TextUtils.isEmpty(edSearchText.getText().toString()) && isGrantedSuc) {
                    testArray = DatabaseAdapter.getIntance(getActivity()).queryInfo(PinYin.getPinYin(edSearchText.getText().toString()));
                }
                mSearchAdapter.refreshData(testArray);
                mAutoListView.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchLayout = (RelativeLayout) mContentView.findViewById(R.id.search_layout);
        // Without the flag there is no local database to search, so the whole search bar is
        // hidden.
        if (!isGrantedSuc) {
            mSearchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void obtainMerchant() {
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(getActivity()));
        FinalHttp fh = new FinalHttp();
        // Sets the FinalHttp timeout to 60000 before the POST, which sends only the account token.
        fh.configTimeout(60000);
        fh.post("http://server.example/chair/sub.php", params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);

                try {
                    // ShowData runs only after a full parse; a JSONException shows the retry toast
                    // and skips it, but entries parsed before the error stay in mMerchantInfo.
                    dataJsonParser(json);
                    ShowData();
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed on both success and failure, and nulled so it is not
                // dismissed twice.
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
                Toast.makeText(getActivity(), R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void dataJsonParser(String jsonStr) throws JSONException {
        if(jsonStr == null){
            return;
        }
        JSONObject result = new JSONObject(jsonStr);
        // Only code "10000" adds entries; any other code leaves the list unchanged, and ShowData
        // then builds from whatever it already holds.
        if(result.getString("code").equals("10000")) {
            JSONArray tempList = result.getJSONArray("data");
            for (int i = 0; i < tempList.length(); i++) {
                JSONObject tempObj = tempList.getJSONObject(i);
                MerchantInfo info = new MerchantInfo();
                info.setmLevel(tempObj.getString("flag"));
                info.setpId(tempObj.getString("fid"));
                info.setShanghuId(tempObj.getString("shanghuid"));
                info.setShanghuName(tempObj.getString("name"));
                // The 1-based mId becomes a node's parent id in ShowData, matching the i+1 node
                // ids.
                info.setmId(i+1);
                mMerchantInfo.add(info);
            }

        }
    }

    private void ShowData() {
        for (int i = 0; i < mMerchantInfo.size(); i++) {
            MerchantInfo info = mMerchantInfo.get(i);
            // A parent id of "-1" marks a root, which gets parent node id 0.
            if(!info.getpId().equals("-1")) {
                for (int j = 0; j < mMerchantInfo.size(); j++) {
                    // Parent lookup compares this entry's parent id with each entry's merchant id,
                    // e.g. a child with fid "5" under the entry at index 0 whose shanghuid is "5"
                    // becomes node (i+1, 1). An entry with no matching parent gets no node. The
                    // search is quadratic in the list size.
                    if (info.getpId().equals(mMerchantInfo.get(j).getShanghuId())) {
                        NodeBean mNode = new NodeBean(i + 1,
                                mMerchantInfo.get(j).getmId(), info.getShanghuName() + "\n" + info.getmLevel(), info.getmLevel());
                        mDatas.add(mNode);
                        break;
                    }
                }
            } else {
                NodeBean mNode = new NodeBean(i + 1,
                        0, info.getShanghuName() + "\n" + info.getmLevel(), info.getmLevel());
                mDatas.add(mNode);
            }
        }
        // The adapter is rebuilt from the full mDatas list with the same extra arguments as its
        // constructor.
        mAdapter.updateViewData(mDatas, 10, true);
        if (isGrantedSuc) {
            // The database insert runs on a new thread so it does not block the UI; the tree is
            // already shown by then.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DatabaseAdapter.getIntance(getActivity()).inserInfo(mMerchantInfo);
                }
            }).start();
        }
    }

    /**
     * Static, so the last serial read is shared by every MerchantFragement.
     */
    private static int mSerial = 0;

    /**
     * Both the serial and the permission flag travel in the arguments bundle; initData reads them
     * back.
     */
    public static final MerchantFragement newInstance(int serial, boolean isGrantedSuc) {
        MerchantFragement f = new MerchantFragement();
        Bundle bdl = new Bundle(1);
        bdl.putInt("serial", serial);
        bdl.putBoolean("isGrantedSuc", isGrantedSuc);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag","onCreate()方法执行");
    }

    /**
     * Queues a message for the handler below; the load starts when the looper delivers it.
     */
    public void sendMessage() {
        Message message = handler.obtainMessage();
        message.sendToTarget();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Log.e("tag","IS_LOADED=" +IS_LOADED);

            if (!IS_LOADED) {
                IS_LOADED = true;
                Log.e("tag" ,"我是page" + (mTabPos + 1));
                // The progress dialog is created here and dismissed in the request's success or
                // failure callback.
                mProgressDialog = UiUtils.buildProgressDialog(getActivity(), null, getString(R.string.loading_data));
                // Posting delays the request until after this message is handled; the dialog
                // already exists by then.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        obtainMerchant();
                    }
                });
            }
        }
    };

    public void setTabPos(int mTabPos) {
        this.mTabPos = mTabPos;
    }
}
