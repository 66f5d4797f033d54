/*
 * Shows the logged-in merchant's sub-merchants as an expandable tree and lets the user pick one,
 * either opening an income screen or returning the choice to the host activity. When the matching
 * tab is first shown, a message to handler starts obtainMerchant. Its JSON is parsed into
 * mMerchantInfo and mMerchantbean, and onHandelData builds TreeNode objects on a worker thread and
 * posts back so ShowData can bind them. Tapping a node without children calls getSubMerchant,
 * which fetches that node's children and attaches them in onShowSubMer. When isGrantedSuc is set,
 * a name search box queries the same endpoint and lists the hits below it.
 */
package com.brinera.massagechaircomm.ui.function.fragement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.brinera.massagechaircomm.protocol.OwnerIncomeInfo;
import com.brinera.massagechaircomm.ui.function.IncomeNextLevelActivity;
import com.brinera.massagechaircomm.ui.function.Tree.NodeBean;
import com.brinera.massagechaircomm.ui.function.adpater.SearchAdapter;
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

public class TwoMerchantFragement extends Fragment implements View.OnClickListener {
	private View mContentView;
	private RecyclerView listView;
	/**
	 * Static, so one value is shared by every instance of this fragment; each onCreateView
	 * overwrites it from its own arguments just before the load check compares it with mTabPos.
	 */
	private static int mSerial = 0;
	private MerchantTreeAdapter adapter;
	private List<NodeBean> mDatas = new ArrayList<NodeBean>();
	/**
	 * Filled by dataJsonParser and never cleared in this class; ShowData writes it to the local
	 * database when isGrantedSuc is set.
	 */
	private List<MerchantInfo> mMerchantInfo = new ArrayList<>();
	/**
	 * Holds the same entries as mMerchantInfo, in the same order, as beans for building the tree
	 * in onHandelData and for getNodeSub lookups.
	 */
	private List<MerchantBean> mMerchantbean = new ArrayList<>();
	private ProgressDialog mProgressDialog;
	private List<String> mMerchantName = new ArrayList<>();
	private EditText edSearchText;
	private TextView mSearchBtn;
	private SearchAdapter mSearchAdapter;
	private List<MerchantInfo> mSearchMerchantInfo = new ArrayList<>();
	private Handler mHandler = new Handler();
	private ListView mAutoListView;
	private LinearLayout mSearchLayout;

	/**
	 * Top-level rows of the tree: the root node plus every downloaded merchant whose fid does not
	 * match the root id. onHandelData appends to it and each ShowData hands it to a new adapter,
	 * so it outlives the view.
	 */
	List<TreeNode> nodes = new ArrayList<>();

	private boolean IS_LOADED = false;
	private int mTabPos = 1;  //当前可见tabpos
	private boolean isFirst = true;  //是否是第一次加载

	/**
	 * Read from the arguments. When true, the cached merchant table is emptied on view creation
	 * and refilled after ShowData, and the search bar stays visible.
	 */
	private boolean isGrantedSuc = false;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragement_merchant_two, null);
		// initData must run before initView, because initView hides the search bar based on the
		// isGrantedSuc value that initData reads.
		initData();
		initView();
		// The download starts only on the first view creation, and only when this fragment's
		// serial equals the visible tab position, which stays 1 until setTabPos changes it. For
		// example, serial 1 with no setTabPos call loads at once, while serial 0 waits for the
		// host's sendMessage.
		if (isFirst && mTabPos == mSerial) {
			isFirst = false;
			sendMessage();
		} else if (adapter != null) {
			ShowData();
		}
		return mContentView;
	}

	private void initData() {
		// Needs the arguments Bundle set by newInstance; getArguments() returns null when the
		// fragment was created without one.
		mSerial = getArguments().getInt("serial");
		isGrantedSuc = getArguments().getBoolean("isGrantedSuc");
		if (isGrantedSuc) {
			DatabaseAdapter.getIntance(getActivity()).deleteAll();
		}
		mMerchantName.clear();
	}

	private void initView() {

		listView = (RecyclerView) mContentView.findViewById(R.id.ListView);
		mAutoListView = (ListView) mContentView.findViewById(R.id.auto_list);
		//适配器
		mSearchAdapter = new SearchAdapter(getActivity(), mSearchMerchantInfo);

		//设置适配器
		mAutoListView.setAdapter(mSearchAdapter);
		// Stays hidden until a search returns results, and any edit to the search text hides it
		// again.
		mAutoListView.setVisibility(View.GONE);
		mAutoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MerchantInfo info = (MerchantInfo) mSearchAdapter.getItem(position);
				edSearchText.setText(info.getShanghuName());
				mAutoListView.setVisibility(View.GONE);
				// Level flag "4" opens the income detail screen for the chosen merchant. Any other
				// level returns the merchant and the date range held by DataSelecteFragement to
				// the caller as RESULT_OK. Both branches finish the host activity.
				if (info.getmLevel().equals("4")) {
					OwnerIncomeInfo data=new OwnerIncomeInfo();
					data.setId(info.getShanghuId());
					Intent intent = new Intent(getActivity(), IncomeNextLevelActivity.class);
					intent.putExtra("incomeInfo", data);
					intent.putExtra("srcid","MainFragement");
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
				mAutoListView.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mSearchLayout = (LinearLayout) mContentView.findViewById(R.id.search_layout);
		mSearchBtn = (TextView) mContentView.findViewById(R.id.id_search_btn);
		mSearchBtn.setOnClickListener(this);
		if (!isGrantedSuc) {
			mSearchLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击搜索按钮,向服务器请求数据
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_search_btn:
				// The text is trimmed, so input made only of spaces is rejected just like empty
				// input.
				String name = edSearchText.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(getActivity(), "请输入商户名", Toast.LENGTH_SHORT).show();
				} else {
					searchMerchant(name);
				}
				break;
		}
	}

	/**
	 * 请求远程服务器端文件--从远程服务器获取商户资源
	 */
	private void obtainMerchant() {
		// Sends only the token, with no fid, so the response covers the whole list that
		// dataJsonParser expects.
		AjaxParams params = new AjaxParams();
		params.put("token", AccountKeeper.getToken(getActivity()));
		FinalHttp fh = new FinalHttp();//创建对象
		// 60000 ms, so a request may wait up to one minute before onFailure runs.
		fh.configTimeout(60000);//设置超时时间
		fh.post("https://chair.vendor.example/chair/subNext.php", params, new AjaxCallBack<String>() {//向服务器请求资源文件
			//启动访问网络
			@Override
			public void onStart() {
				super.onStart();
			}

			//访问成功,获取返回的json数据文件
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				try {
					//解析服务器返回的数据
					dataJsonParser(json);
					onHandelData();
				} catch (JSONException e) {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					Toast.makeText(getActivity(), R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Cleared here so that the next sendMessage starts the download again.
				IS_LOADED = false;
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				Toast.makeText(getActivity(), R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * json解析
	 *
	 * @param jsonStr
	 */

	private void dataJsonParser(String jsonStr) throws JSONException {
		// With a null body nothing is added, and the caller still builds a tree that holds only
		// the root.
		if (jsonStr == null) {
			return;
		}
		JSONObject result = new JSONObject(jsonStr);
		String code = result.getString("code");
		// Entries are read only when the code string is exactly "10000"; any other code leaves
		// both lists unchanged.
		if (code.equals("10000")) {
			JSONArray tempList = result.getJSONArray("data");
			// getString throws JSONException when a key is missing, which stops the loop at that
			// entry.
			for (int i = 0; i < tempList.length(); i++) {
				JSONObject tempObj = tempList.getJSONObject(i);
				MerchantInfo info = new MerchantInfo();
				info.setmLevel(tempObj.getString("flag"));
				info.setpId(tempObj.getString("fid"));
				info.setShanghuId(tempObj.getString("shanghuid"));
				info.setShanghuName(tempObj.getString("name"));
				// A 1-based position in this response, so the third entry gets mId 3.
				info.setmId(i + 1);
				mMerchantInfo.add(info);

				//保存数据结构如下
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
	 * 处理数据
	 */
	private void onHandelData() {

		// Runs on a worker thread, then posts message 2 so that ShowData binds the nodes on the
		// handler's thread.
		new Thread() {
			@Override
			public void run() {
				Log.e("TAG", "run: ==  开始排序");
				// The root comes from the stored account values, not from the response, so it has
				// no fid.
				MerchantBean Rootbean = new MerchantBean();
				Rootbean.setShanghuid(AccountKeeper.getShanghuId(getActivity()));
				Rootbean.setName(AccountKeeper.getShanghuName(getActivity()));
				Rootbean.setFlag(AccountKeeper.getShanghuLevel(getActivity()));
				Log.e("TAG", "run: ==  获得 rootbean");

				//建立  根节点
				TreeNode<MerchantBean> root = new TreeNode<>(Rootbean);
				nodes.add(root);

				List<TreeNode> tree_1 = new ArrayList<>();
				List<MerchantBean> list_1 = new ArrayList<>();
				Log.e("TAG", "run: ==  开始获取子节点");
				//遍历获取第二个等级 TreeNode
				for (MerchantBean bean : mMerchantbean) {
					// Example: with root id "A", a bean {shanghuid "B", fid "A"} becomes a child
					// of the root, while a bean {shanghuid "C", fid "B"} becomes its own top-level
					// row, not a child of B.
					if (bean.getFid().equals(Rootbean.getShanghuid())) {
						list_1.add(bean);
					} else {
						TreeNode node = new TreeNode(bean);
						nodes.add(node);
					}
				}

				if (list_1.size() > 0) {
					for (MerchantBean b1 : list_1) {
						TreeNode<MerchantBean> node1 = new TreeNode<>(b1);
						tree_1.add(node1);
					}
				}

				Log.e("TAG", "run: ==  获得list_1");

				// Only the direct children of the account are nested here; deeper levels are
				// loaded on demand when a node is clicked.
				root.setChildList(tree_1);

				Log.e("TAG", "run: ==  tree_1挂载");

				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
		}.start();

	}

	private void ShowData() {

		// Closes the dialog opened in handler case 1, if it is still open.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		listView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// A new adapter is built on every call over the same nodes list, with two
		// MerchantNodeBinder instances passed to it.
		adapter = new MerchantTreeAdapter(nodes, Arrays.asList(
				new MerchantNodeBinder(), new MerchantNodeBinder()));

		adapter.addSelectListener(new MerchantTreeAdapter.onItemSelectListener() {
			@Override
			public void onSelect(TreeNode selectedNode, int position) {
				MerchantBean node = (MerchantBean) selectedNode.getContent();
				// The same branching as the search list's item click: flag "4" opens the income
				// screen, and any other flag returns the merchant to the caller.
				if (node.getFlag().equals("4")) {
					OwnerIncomeInfo data=new OwnerIncomeInfo();
					data.setId(node.getShanghuid());
					Intent intent = new Intent(getActivity(), IncomeNextLevelActivity.class);
					intent.putExtra("incomeInfo",  data);
					intent.putExtra("shanghuName", node.getName());
					intent.putExtra("srcid","MainFragement");
					startActivity(intent);
					getActivity().finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("start_time", DataSelecteFragement.getmDataStartTime());
					intent.putExtra("end_time", DataSelecteFragement.getmDataEndTime());
					intent.putExtra("shanghuid", node.getShanghuid());
					intent.putExtra("shanghuname", node.getName());
					intent.putExtra("flag", node.getFlag());
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				}
			}
		});

		adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
			@Override
			public boolean onClick(TreeNode node, int position, RecyclerView.ViewHolder holder) {

				MerchantBean rNode = (MerchantBean) node.getContent();
				String pId = rNode.getShanghuid();
				// A node whose children were already loaded just expands or collapses. Otherwise
				// its shanghuid is sent as fid so the server returns that merchant's children.
				if (node.getChildList().size() > 0) {
					adapter.refreshSubNode(node, holder);
				} else {
					getSubMerchant(pId, node, position, holder);
				}
				Log.i("TreeNode", "onClick: ==");
				return false;
			}

			@Override
			public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {

			}
		});


		listView.setAdapter(adapter);


		// The insert runs off the UI thread, after initData emptied the table for this fragment.
		if (isGrantedSuc) {
			// 在后台线程把商户信息写入数据库
			new Thread(new Runnable() {
				@Override
				public void run() {
					DatabaseAdapter.getIntance(getActivity()).inserInfo(mMerchantInfo);
				}
			}).start();
		}
	}


	//判断是否有下级子节点
	private boolean getNodeSub(TreeNode rNode) {

		int node_number = rNode.getChildList().size();
		if (node_number > 0) {
			return true;
		} else {
			MerchantBean node = (MerchantBean) rNode.getContent();
			String pId = node.getShanghuid();

			for (int i = 0; i < mMerchantbean.size(); i++) {
				MerchantBean bean = mMerchantbean.get(i);
				if (bean.getFid().equals(pId)) {
					rNode.addChild(new TreeNode<>(bean));
				}
			}
		}
		if (rNode.getChildList().size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取子商户
	 * @param fid
	 * @param rNode
	 * @param position
	 * @param holder
	 */
	private void getSubMerchant(String fid, final TreeNode rNode, final int position, final RecyclerView.ViewHolder holder) {
		// Opened here, and closed either in onFailure or at the end of onShowSubMer.
		mProgressDialog = UiUtils.buildProgressDialog(getActivity(), null, getString(R.string.loading_data));

		AjaxParams params = new AjaxParams();
		params.put("token", AccountKeeper.getToken(getActivity()));
		// With an empty fid the request carries only the token, the same as obtainMerchant.
		if (!TextUtils.isEmpty(fid)) {
			params.put("fid", fid);
		}

		FinalHttp fh = new FinalHttp();//创建对象
		fh.configTimeout(60000);//设置超时时间
		fh.post("https://chair.vendor.example/chair/subNext.php", params, new AjaxCallBack<String>() {//向服务器请求资源文件
			//启动访问网络
			@Override
			public void onStart() {
				super.onStart();
			}

			//访问成功,获取返回的json数据文件
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				onShowSubMer(json, rNode, position, holder);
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

	/**
	 * Parses the child list with Gson, attaches only the rows whose fid equals the clicked node's
	 * shanghuid, and then expands the node or reports that it has no sub-merchants.
	 */
	private void onShowSubMer(String json, TreeNode rNode, int position, RecyclerView.ViewHolder holder) {
		Gson gson = new Gson();
		try {
			SubMerchantBean bean = gson.fromJson(json, SubMerchantBean.class);
			String code = bean.getCode();
			if (code.equals("10000")) {
				List<SubMerchantBean.DataBean> list = bean.getData();
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						SubMerchantBean.DataBean temp = list.get(i);
						MerchantBean fNode = (MerchantBean) rNode.getContent();
						// Rows for other parents are ignored. If none match, the node stays a leaf
						// and the snackbar below is shown.
						if (temp.getFid().equals(fNode.getShanghuid())) {
							MerchantBean merBean = new MerchantBean();
							merBean.setFlag(temp.getFlag());
							merBean.setName(temp.getName());
							merBean.setFid(temp.getFid());
							merBean.setShanghuid(temp.getShanghuid());
							// Unlike dataJsonParser, this path also copies fflag into the bean.
							merBean.setFflag(temp.getFflag());

							rNode.addChild(new TreeNode<>(merBean));
						}
					}

					Log.i("TAG", "onShowSubMer: ==" + rNode.isExpand());
					if (!rNode.isLeaf()) {
						// Expands the node in place through the adapter, using the holder of the
						// clicked row.
						adapter.refreshSubNode(rNode, holder);
					} else {
						Snackbar.make(listView, "该商户下无子商户", Snackbar.LENGTH_SHORT).show();
					}
				} else {
					Snackbar.make(listView, "该商户下无子商户", Snackbar.LENGTH_SHORT).show();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(getActivity(), R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
		}

		// Runs on every path, including a code other than "10000", which otherwise shows no
		// message.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 搜索商户
	 * @param name
	 */
	private void searchMerchant(String name) {
		mProgressDialog = UiUtils.buildProgressDialog(getActivity(), null, getString(R.string.loading_data));

		AjaxParams params = new AjaxParams();
		params.put("token", AccountKeeper.getToken(getActivity()));
		// The trimmed text from onClick is sent as the name filter.
		params.put("name", name);

		FinalHttp fh = new FinalHttp();//创建对象
		fh.configTimeout(60000);//设置超时时间
		fh.post("https://chair.vendor.example/chair/subNext.php", params, new AjaxCallBack<String>() {//向服务器请求资源文件
			//启动访问网络
			@Override
			public void onStart() {
				super.onStart();
			}

			//访问成功,获取返回的json数据文件
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				onShowSearchMer(json);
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

	/**
	 * Converts each search hit into a MerchantInfo, in the same way as dataJsonParser, and shows
	 * the list under the search box.
	 */
	private void onShowSearchMer(String json) {
		Gson gson = new Gson();
		try {
			SubMerchantBean bean = gson.fromJson(json, SubMerchantBean.class);
			String code = bean.getCode();
			if (code.equals("10000")) {
				List<SubMerchantBean.DataBean> list = bean.getData();
				if (list.size() > 0) {
					List<MerchantInfo> testArray = new ArrayList<>();
					for (int i = 0; i < list.size(); i++) {

						SubMerchantBean.DataBean temp = list.get(i);

						MerchantInfo info = new MerchantInfo();
						info.setmLevel(temp.getFlag());
						info.setpId(temp.getFid());
						info.setShanghuId(temp.getShanghuid());
						info.setShanghuName(temp.getName());
						// A 1-based position within this search result, separate from the ids of
						// the full list.
						info.setmId(i + 1);

						testArray.add(info);
					}
					// The results of this search replace the adapter's data, which is then made
					// visible for selection.
					mSearchAdapter.refreshData(testArray);
					mAutoListView.setVisibility(View.VISIBLE);
				} else {
					Snackbar.make(listView, "无数据", Snackbar.LENGTH_SHORT).show();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(getActivity(), R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}


	/**
	 * Stores the tab serial and the grant flag that initData reads back in onCreateView.
	 */
	public static final TwoMerchantFragement newInstance(int serial, boolean isGrantedSuc) {
		TwoMerchantFragement f = new TwoMerchantFragement();
		Bundle bdl = new Bundle(1);
		bdl.putInt("serial", serial);
		bdl.putBoolean("isGrantedSuc", isGrantedSuc);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("tag", "onCreate()方法执行");
	}

	/**
	 * Message 1 starts the first download and message 2 binds the built tree, so both run on the
	 * handler's thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.e("tag", "IS_LOADED=" + IS_LOADED);
			switch (msg.what) {
				case 1:
					// IS_LOADED makes repeated sendMessage calls, such as swiping back to this
					// tab, start the merchant download only once per fragment instance, unless
					// the download failed at network level.
					if (!IS_LOADED) {     //pager2是否加载标示的值改为true
						IS_LOADED = true;
						Log.e("tag", "我是page" + (mTabPos + 1));
						//网络加载数据
						mProgressDialog = UiUtils.buildProgressDialog(getActivity(), null, getString(R.string.loading_data));

						// Posting through mHandler runs obtainMerchant in a later message, after
						// the progress dialog has been built.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								obtainMerchant();
							}
						});
					}
					break;
				case 2:
					ShowData();
					break;
			}
		}
	};

	/**
	 * Called by the host when this tab becomes visible. It has an effect only until a load has
	 * started, and again after a load failed at network level.
	 */
	public void sendMessage() {
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

	/**
	 * Used only in the onCreateView check against this fragment's serial.
	 */
	public void setTabPos(int tabPos) {
		mTabPos = tabPos;
	}

	//隐藏键盘
	private void onhideInputWindow(View view) {
		//隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}


}
