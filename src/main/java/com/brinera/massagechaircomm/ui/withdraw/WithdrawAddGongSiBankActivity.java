/*
 * Collects a company bank account for withdrawals. The user types the company name and card
 * number, picks a bank from a server lookup, and the account is sent to the server on a background
 * thread. Each network call runs in a new Thread and posts a Message to mHandler, with one of the
 * int result codes in arg1; mHandler runs on the main thread, dismisses any progress dialog and
 * updates the views. The bank lookup fills mBankInfo and mDuiGongBankInfo, and submitting reads
 * both, so a lookup has to complete before Next can succeed. A personal-card path, chosen by
 * mGeRenBankType, must request an SMS code first, because that request stores the tracNo that its
 * submission sends.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.protocol.DuiGongBankInfo;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.CommBankExplainDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommListDialog;
import com.brinera.massagechaircomm.ui.commdialog.ValidTimeCount;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawAddGongSiBankActivity extends BaseActivity implements View
		.OnClickListener {

	//身份证号
	private EditText edShenfenzhen;
	//姓名
	private EditText edName;
	//手机号
	private EditText edPhone;
	//验证码
	private EditText edVaildCode;
	//银行卡号
	private EditText edCardNum;
	//卡有效期
	private EditText edCardDate;
	//卡安全码（CVV)
	private EditText edCardVaildNum;
	//银行行号
	private EditText edBankCode;
	/**
	 * Company name. setDuiGongBankInfo requires it and sends it along with the card details.
	 */
	private EditText edGongSiName;
	//银行卡单编码
	private String bankInfoStr="";

	/**
	 * Tapping it starts a bank lookup. Its text is the bank name that setDuiGongBankInfo validates
	 * and submits.
	 */
	private TextView tvBankName;

	/**
	 * Filled by either lookup. setDuiGongBankInfo and getSmsVaildCode treat null as "no valid card
	 * yet", and the handler reads its bank type.
	 */
	private BankCardInfo mBankInfo;

	/**
	 * Bank-type row, hidden by initView.
	 */
	private RelativeLayout mBankTypeLayout;
	/**
	 * Expiry and CVV rows, also hidden by initView.
	 */
	private RelativeLayout mCardDateLayout;
	private RelativeLayout mCardVaildNumLayout;
	//获取短信验证码
	private Button mTxVaild;
	/**
	 * Transaction number returned by a successful SMS request. setGeRenBankInfo refuses to submit
	 * while it is empty.
	 */
	private String tracNo="";
	private ImageView mGeRenImg;
	private ImageView mGongSiImg;
	private LinearLayout mGeRenLayout;
	private LinearLayout mGongSiLayout;
	/**
	 * Created before a request starts, then dismissed and cleared by progressDialogDismiss when
	 * the handler receives any message.
	 */
	private Dialog mProgressDialog;
	/**
	 * Bound to the SMS button and started each time an SMS request passes validation.
	 */
	private ValidTimeCount validTimeCount;
	/**
	 * Result codes carried in Message.arg1 from worker threads to mHandler. Their values 0 to 5
	 * only need to stay distinct.
	 */
	private int SET_SUCC=0;
	private int SET_ERROR=1;
	private int QUERY_SUCC=2;
	private int QUERY_ERROR=3;
	private int GET_VAILD_SUCC=4;
	private int GET_VAILD_ERROR=5;
	/**
	 * True while a lookup thread is pending. The card-number watcher uses it to avoid starting a
	 * second lookup.
	 */
	private boolean isQureyBank=false;
	private boolean mGeRenBankType=false;//查询是否是个人银行，true为是
	/**
	 * Bank chosen from the company lookup. Its bank code is the one that gets submitted.
	 */
	private DuiGongBankInfo mDuiGongBankInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bankcard);
		// The bin table is loaded before the views are set up, so bankInfoStr is already filled
		// when any lookup helper runs.
		bankInfoStr = openBinNum(this);
		initView();
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		findViewById(R.id.Button_next).setOnClickListener(this);
		findViewById(R.id.image_explain2).setOnClickListener(this);
		findViewById(R.id.image_explain1).setOnClickListener(this);

		edShenfenzhen = (EditText)findViewById(R.id.EditText_shengfengzheng);
		edName = (EditText)findViewById(R.id.EditText_name);
		edPhone = (EditText)findViewById(R.id.EditText_phone);

		edVaildCode = (EditText)findViewById(R.id.EditText_vaild);
		edCardNum = (EditText)findViewById(R.id.EditText_num);
		edCardDate = (EditText)findViewById(R.id.EditText_date);
		edCardVaildNum = (EditText)findViewById(R.id.EditText_saver);
		edBankCode = (EditText)findViewById(R.id.EditText_hanghao);
		edGongSiName = (EditText)findViewById(R.id.EditText_gongsiname);
		tvBankName = (TextView)findViewById(R.id.text_bank);
		tvBankName.setOnClickListener(this);
		mCardDateLayout = (RelativeLayout)findViewById(R.id.layout_date);
		mCardVaildNumLayout = (RelativeLayout)findViewById(R.id.layout_save);
		// Expiry date and CVV rows start hidden. getSmsVaildCode only demands those fields when
		// the looked-up card type is "CC".
		mCardDateLayout.setVisibility(View.GONE);
		mCardVaildNumLayout.setVisibility(View.GONE);

		mTxVaild = (Button)findViewById(R.id.text_vaild_time);
		// 30*1000 gives a total of 30000 ms with a 1000 ms tick.
		validTimeCount = new ValidTimeCount(30*1000,1000,mTxVaild);
		mTxVaild.setOnClickListener(this);

		edCardNum.setInputType(InputType.TYPE_CLASS_NUMBER);
		edCardNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Fires on every edit once the number reaches 16 characters, so the guard below is
				// what keeps each further keystroke from starting another query.
				if(edCardNum.getText().toString().length()>=16){
					// Auto-lookup happens only on the personal path, and only if no lookup is
					// already running.
					if(!isQureyBank&&mGeRenBankType){
						qureyBankInfo();
					}
				}

			}
		});

		mGeRenImg = (ImageView) findViewById(R.id.image_geren);
		mGongSiImg = (ImageView) findViewById(R.id.image_gongsi);
		mGeRenLayout = (LinearLayout) findViewById(R.id.geren_layout);
		mGongSiLayout = (LinearLayout) findViewById(R.id.gongsi_layout);
		mBankTypeLayout = (RelativeLayout) findViewById(R.id.bank_type);
		// Only the company form is shown. The personal layout, bank-type row and step image stay
		// hidden.
		mBankTypeLayout.setVisibility(View.GONE);
		mGongSiLayout.setVisibility(View.VISIBLE);
		mGeRenLayout.setVisibility(View.GONE);
		ImageView mStepImg = (ImageView) findViewById(R.id.image_step);//步骤
		mStepImg.setVisibility(View.GONE);

		findViewById(R.id.text_bank_1).setOnClickListener(this);
		findViewById(R.id.text_bank_2).setOnClickListener(this);

	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Dismissing first means every result, success or error, clears the loading dialog.
			progressDialogDismiss();
			if(msg.arg1==QUERY_SUCC){

				final List<DuiGongBankInfo> temp= (List<DuiGongBankInfo>) msg.obj;
				// The personal lookup sends QUERY_SUCC without an obj and stores its result in
				// mBankInfo instead, so a null list means a card-number lookup.
				if(temp==null){
					tvBankName.setText(mBankInfo.getBankName());
					// "CC" cards are rejected. Clearing the number also lets the watcher start a
					// new lookup on the next 16-digit entry.
					if(mBankInfo.getBankType().equals("CC")){//如果是信用卡，暂不支持信用卡提现
						UiUtils.toast(WithdrawAddGongSiBankActivity.this,false,"暂不支持信用卡提现功能，请更换存储卡！");
						edCardNum.setText("");
						return;
					}
				}else if(temp.size()==0){
					// The company lookup returned an empty bankNames array, so nothing is selected
					// and mDuiGongBankInfo keeps its previous value.
					UiUtils.toast(WithdrawAddGongSiBankActivity.this,false,"暂未查询到相关银行信息，请更换银行名称！");
					return;
				}else if(temp.size()==1){
					// A single match is selected without asking the user.
					mDuiGongBankInfo = temp.get(0);
					tvBankName.setText(mDuiGongBankInfo.getBankName());
				}else {
					// Several matches: the user picks one by name from a list dialog built in the
					// same order as temp.
					List<String> list = new ArrayList<>();
					for (int i=0;i<temp.size();i++){
						list.add(temp.get(i).getBankName());
					}
					CommListDialog mPopMenuView = new CommListDialog(WithdrawAddGongSiBankActivity.this);
					mPopMenuView.addItems(list);
					mPopMenuView.show();
					mPopMenuView.setOnItemClickListener(new CommListDialog.OnItemClickListener() {
						@Override
						public void onItemClick(String content) {
							// Any entry containing "其他银行" asks for a bank name and runs a new
							// company lookup with it. That result comes back as a fresh QUERY_SUCC
							// and goes through this handler again.
							if(content.indexOf("其他银行")>=0){
								final CommEditDialog commEditDialog = new CommEditDialog(WithdrawAddGongSiBankActivity.this);
								commEditDialog.setTitle("银行名称");
								commEditDialog.setHint("请输入银行名称");
								commEditDialog.setEyeImage(true);
								commEditDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
									@Override
									public void onSave(final String content) {
										// Shown here and dismissed by the handler once
										// qureyDuiGongBankInfo posts its result from the new
										// thread.
										mProgressDialog = UiUtils.buildProgressDialog(WithdrawAddGongSiBankActivity.this,0,R
												.string.loading_querybank_default);
										final String name = content;
										new Thread(new Runnable() {
											@Override
											public void run() {
												qureyDuiGongBankInfo(name);
											}
										}).start();

									}
								});
								commEditDialog.show();
							}else {
								tvBankName.setText(content);
								// The first entry in temp whose bank name the chosen text ends
								// with becomes the selection. If none matches, mDuiGongBankInfo is
								// left unchanged.
								for(DuiGongBankInfo ifo:temp){
									if(content.endsWith(ifo.getBankName())){
										mDuiGongBankInfo = ifo;
										break;
									}
								}
							}
						}
					});
				}


			}else if(msg.arg1==CERTIFICATE_TIMEOUT){
				loadMsgToast("9000","");
			}else if(msg.arg1==QUERY_ERROR){
				// The lookup threads post QUERY_ERROR without an obj, so this branch only shows a
				// toast when a message text is attached.
				String temp  = (String) msg.obj;
				if(temp==null){

				}else{
					toastMsg(temp);
				}
			}else if(msg.arg1==GET_VAILD_SUCC){
				toastMsg("短信验证码已发送！");
			}else if(msg.arg1==GET_VAILD_ERROR){
				// The server's "msg" text is shown when present, otherwise a generic retry prompt.
				String temp  = (String) msg.obj;
				if(temp==null){
					toastMsg("短信发送失败，请重试！");
				}else{
					toastMsg(temp);
				}
			}else if(msg.arg1==SET_SUCC){//添加/修改成功
				// Success opens the confirmation screen and finishes this one, so Back does not
				// return to the filled-in form.
				Intent intent = new Intent(WithdrawAddGongSiBankActivity.this,WithdrawSetSuccActivity.class);
				startActivity(intent);
				finish();
			}else if(msg.arg1==SET_ERROR){
				// setDuiGongBankInfo attaches the server's "msg" on a rejected result, and other
				// failures fall back to the generic text.
				String temp  = (String) msg.obj;
				if(temp==null){
					toastMsg("设置失败！");
				}else{
					toastMsg(temp);
				}
			}
		}
	};

	/**
	 * 根据卡号查询银行卡名称与行号
	 */
	private void qureyBankInfo(){
		// Set on the calling thread before the worker starts, so watcher callbacks that arrive
		// during the request see it and skip. Each worker clears it once its HTTP call returns.
		isQureyBank= true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(mGeRenBankType){
					// Personal path: looks the card up by its number and stores code, name, card
					// type and type in a new mBankInfo.
					String jsonStr = WithdrawHttpUtils.queryBankInfoPost(WithdrawAddGongSiBankActivity.this,
							edCardNum.getText().toString(),true);
					try {
						isQureyBank = false;
						if (jsonStr == null) {
							Message msg = new Message();
							msg.arg1 = QUERY_ERROR;
							mHandler.sendMessage(msg);
							return;
						}
						JSONObject temp = new JSONObject(jsonStr);
						// Result "8200" means success and "9000" maps to CERTIFICATE_TIMEOUT.
						// Anything else, a null body or unparsable JSON all become QUERY_ERROR.
						if (temp.get("result").equals("8200")) {
							mBankInfo = new BankCardInfo();
							JSONObject data = temp.getJSONObject("data");
							mBankInfo.setBankCode(data.getString("bankCode"));
							mBankInfo.setBankName(data.getString("bankName"));
							mBankInfo.setBankType(data.getString("bankType"));
							mBankInfo.setType(data.getString("type"));
							mBankInfo.setCardNum(edCardNum.getText().toString());
							Message msg = new Message();
							msg.arg1 = QUERY_SUCC;
							mHandler.sendMessage(msg);
						}  else if (temp.get("result").equals("9000")) {
							Message msg = new Message();
							msg.arg1 = CERTIFICATE_TIMEOUT;
							mHandler.sendMessage(msg);
						}else {
							Message msg = new Message();
							msg.arg1 = QUERY_ERROR;
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						Message msg = new Message();
						msg.arg1 = QUERY_ERROR;
						mHandler.sendMessage(msg);
						e.printStackTrace();
					}
				}else {
					// Company path: runs a name lookup with an empty name on this same worker
					// thread.
					qureyDuiGongBankInfo("");
				}
			}
		}).start();
	}

	/**
	 * 根据名称查询银行相关信息
	 */
	private void qureyDuiGongBankInfo(String bankName){
		// Runs on the caller's thread, which is always a worker thread here, so the blocking HTTP
		// call stays off the main thread.
		String jsonStr = WithdrawHttpUtils.queryDuiGongBankInfoPost(WithdrawAddGongSiBankActivity.this,bankName,true);
		try {
			isQureyBank = false;
			if (jsonStr == null) {
				Message msg = new Message();
				msg.arg1 = QUERY_ERROR;
				mHandler.sendMessage(msg);
				return;
			}
			JSONObject temp = new JSONObject(jsonStr);
			if (temp.get("result").equals("8200")) {
				// A new, empty BankCardInfo is still enough to pass the mBankInfo null checks in
				// setDuiGongBankInfo and getSmsVaildCode.
				mBankInfo = new BankCardInfo();
				JSONObject data = temp.getJSONObject("data");
				// Each element of data.bankNames supplies one bankCode and bankName pair. A
				// missing key throws JSONException and is reported as QUERY_ERROR.
				JSONArray jsonArray = data.getJSONArray("bankNames");
				List<DuiGongBankInfo> mInfo = new ArrayList<>();
				for (int i=0;i<jsonArray.length();i++){
					JSONObject object = jsonArray.getJSONObject(i);
					DuiGongBankInfo tempInfo = new DuiGongBankInfo();
					tempInfo.setBankCode(object.getString("bankCode"));
					tempInfo.setBankName(object.getString("bankName"));
					mInfo.add(tempInfo);
				}
				Message msg = new Message();
				msg.arg1 = QUERY_SUCC;
				// The list goes to the handler as obj, and its size (0, 1 or more) decides how the
				// bank is chosen.
				msg.obj =mInfo;
				mHandler.sendMessage(msg);
			}  else if (temp.get("result").equals("9000")) {
				Message msg = new Message();
				msg.arg1 = CERTIFICATE_TIMEOUT;
				mHandler.sendMessage(msg);
			}else {
				Message msg = new Message();
				msg.arg1 = QUERY_ERROR;
				mHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			Message msg = new Message();
			msg.arg1 = QUERY_ERROR;
			mHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	//读取txt中的银行编码
	private  String openBinNum(Context context){
		// Reads the whole asset in 1024-byte chunks and decodes it with the platform default
		// charset. Returns null if the asset cannot be opened or read.
		ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
		String string=null;
		try {
			//打开文件
			InputStream inputStream=context.getResources().getAssets().
					open("binNum.txt");
			byte b[]=new byte[1024];
			int len=0;
			//读取
			while ((len=inputStream.read(b))!=-1){
				byteArrayOutputStream.write(b,0,len);
			}
			inputStream.close();
			byteArrayOutputStream.close();
			string=byteArrayOutputStream.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return string;
	}
	//处理银行编码数值
	private List<Long> getBinNum(Context context){
		//分割字符串
		String [] binArr=bankInfoStr.split(",");
		//添加到集合中
		List<Long> lon=new ArrayList<>();
		// Even positions hold the bins. Long.parseLong throws NumberFormatException for any token
		// that is not a plain integer, such as one with surrounding spaces.
		for(int i=0;i<binArr.length;i++){
			if(i%2==0){
				lon.add(Long.parseLong(binArr[i]));
			}
		}
		return lon;
	}
	//处理银行名字
	private List<String> getBinName(Context context){
		//分割字符串
		String [] binArr=bankInfoStr.split(",");
		//添加到集合中
		List<String> list=new ArrayList<>();
		for(int i=0;i<binArr.length;i++){
			// Odd positions hold the names, so index i here pairs with index i in getBinNum's
			// list.
			if(i%2!=0){
				list.add(binArr[i]);
			}
		}
		return list;
	}
	//查找的方法
	public String getNameOfBank(Context context, long bankBin) {
		Log.e("bank.code", "bankBin: " + bankBin);
		int i;
		//返回位置
		i = binarySearch(getBinNum(context), bankBin);
		// Example: with "100,A,200,B" the bins are [100, 200] and the names are [A, B]. Looking up
		// 200 returns index 1, giving "B:\n", while an unknown bin gives an empty string.
		if (i == -1) return "";
		//返回对应银行名称
		return getBinName(context).get(i) + ":\n";
	}
	/**
	 * 二分查找银行卡编号
	 * @param srcArray 数组
	 * @param des 目标
	 * @return 所在位置，未找到返回-1
	 */
	public int binarySearch(List<Long> srcArray, long des) {
		// The list must be sorted ascending. For [100, 200] and target 200: low=0, high=1,
		// middle=0, and 200>100 sets low=1; then middle=1 matches and 1 is returned. An empty list
		// gives high=-1, so the loop never runs and the result is -1.
		int low = 0;
		// 定义high值
		int high = srcArray.size() - 1;
		while (low <= high) {
			// 定义middle值
			int middle = (low + high) / 2;
			// The Long from the list is unboxed, so this compares numeric values and not object
			// identity.
			if (des == srcArray.get(middle)) {
				return middle;
		//      比较两个值的大小
			} else if (des < srcArray.get(middle)) {
				high = middle - 1;
			} else {
				low = middle + 1;
			}
		}
		return -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 设置个人银行卡信息
	 */
	private void setGeRenBankInfo(){
		// The order of checks matters: an SMS request must have succeeded and set tracNo before
		// the typed code is checked.
		String code = edVaildCode.getText().toString();
		if(tracNo==null||tracNo.isEmpty()){
			toastMsg("请确认填写信息正确后，再点击获取验证码！");
			return;
		}
		if(code==null||code.isEmpty()){
			toastMsg("请输入验证码！");
			return;
		}
		mProgressDialog = UiUtils.buildProgressDialog(
				WithdrawAddGongSiBankActivity.this,0,R.string.loading_text_default);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The code is read again on the worker and sent with tracNo. No other card fields
				// go with it.
				String code = edVaildCode.getText().toString();
				String jsonStr = WithdrawHttpUtils.addBankInfoPost(WithdrawAddGongSiBankActivity.this,
						tracNo,code,true);
				try {
					if (jsonStr == null) {
						Message msg = new Message();
						msg.arg1 = SET_ERROR;
						mHandler.sendMessage(msg);
						return;
					}
					JSONObject temp = new JSONObject(jsonStr);
					if (temp.get("result").equals("8200")) {
						Message msg = new Message();
						msg.arg1 = SET_SUCC;
						mHandler.sendMessage(msg);
					}  else if (temp.get("result").equals("9000")) {
						Message msg = new Message();
						msg.arg1 = CERTIFICATE_TIMEOUT;
						mHandler.sendMessage(msg);
					}else {
						Message msg = new Message();
						msg.arg1 = SET_ERROR;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					Message msg = new Message();
					msg.arg1 = SET_ERROR;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 设置对公银行卡信息
	 */
	private void setDuiGongBankInfo(){
		// Checks run in order: a non-empty card number with a completed lookup, then the company
		// name, then the bank name, then the chosen bank's code. The first failure shows a toast
		// and stops.
		String mName = edGongSiName.getText().toString();
		String mCardNum = edCardNum.getText().toString();
		String mBankName = tvBankName.getText().toString();
		edBankCode.getText().toString();
		if(mCardNum==null||mCardNum.isEmpty()||mBankInfo==null){
			toastMsg("请填写正确的银行卡号！");
			return;
		}
		if(mName==null||mName.isEmpty()){
			toastMsg("请填写名称！");
			return;
		}
		if(mBankName==null||mBankName.isEmpty()){
			toastMsg("请填写银行名称！");
			return;
		}
		if(mDuiGongBankInfo.getBankCode()==null||mDuiGongBankInfo.getBankCode().isEmpty()){
			toastMsg("未查询到正确的银行行号，请检查银行名称是否正确！");
			return;
		}
		mProgressDialog = UiUtils.buildProgressDialog(
				WithdrawAddGongSiBankActivity.this,0,R.string.loading_text_default);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request is built from the current view contents and the chosen
				// mDuiGongBankInfo at the moment the thread runs.
				BankCardInfo info = new BankCardInfo();
				info.setCardNum(edCardNum.getText().toString());
				info.setBankName(tvBankName.getText().toString());
				info.setBankCode(mDuiGongBankInfo.getBankCode());
				String jsonStr = WithdrawHttpUtils.addDuiGongBankPost(WithdrawAddGongSiBankActivity.this,
						info,edGongSiName.getText().toString(),true);
				try {
					if (jsonStr == null) {
						Message msg = new Message();
						msg.arg1 = SET_ERROR;
						mHandler.sendMessage(msg);
						return;
					}
					JSONObject temp = new JSONObject(jsonStr);
					if (temp.get("result").equals("8200")) {
						Message msg = new Message();
						msg.arg1 = SET_SUCC;
						mHandler.sendMessage(msg);
					}  else if (temp.get("result").equals("9000")) {
						Message msg = new Message();
						msg.arg1 = CERTIFICATE_TIMEOUT;
						mHandler.sendMessage(msg);
					}else {
						Message msg = new Message();
						msg.arg1 = SET_ERROR;
						// The server's "msg" value is attached so the handler can show the
						// rejection reason.
						msg.obj = temp.get("msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					Message msg = new Message();
					msg.arg1 = SET_ERROR;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// Next submits through either the personal or the company path, depending on
		// mGeRenBankType.
		if(v.getId()==R.id.Button_next){//下一步
			if(mGeRenBankType){
				setGeRenBankInfo();
			}else {
				setDuiGongBankInfo();
			}
		}else if(v.getId()==R.id.image_explain1){//信用卡说明
			CommBankExplainDialog dialog = new CommBankExplainDialog(
					WithdrawAddGongSiBankActivity.this);
			dialog.setTitle(R.string.bankcard_title_explain1);
			dialog.setContent(R.string.bankcard_explain1);
			dialog.setImageRes(R.drawable.img_credit);
			dialog.show();
		}else if(v.getId()==R.id.image_explain2){//存储卡说明
			CommBankExplainDialog dialog = new CommBankExplainDialog(
					WithdrawAddGongSiBankActivity.this);
			dialog.setTitle(R.string.bankcard_title_explain2);
			dialog.setContent(R.string.bankcard_explain1);
			dialog.setImageRes(R.drawable.img_credit2);
			dialog.show();
		}else if(v.getId()==R.id.text_vaild_time){//获取验证码
			getSmsVaildCode();
		}else if(v.getId() == R.id.text_bank){//查询银行名称
			// The dialog is created before the lookup starts, and the handler dismisses it when
			// the lookup posts its result.
			mProgressDialog = UiUtils.buildProgressDialog(
					WithdrawAddGongSiBankActivity.this,0,R.string.loading_querybank_default);
			qureyBankInfo();
		}
	}

	/**
	 * 获取短信验证码
	 */
	private void getSmsVaildCode(){
		String mShenfenzhen = edShenfenzhen.getText().toString();
		String mName = edName.getText().toString();
		String mPhone = edPhone.getText().toString();
		final String mCardNum = edCardNum.getText().toString();
		final String mCardDate = edCardDate.getText().toString();
		final String mCardVaildNum = edCardVaildNum.getText().toString();
		// A card number is only accepted after a lookup has filled mBankInfo. Name, reserved phone
		// and ID number are required after that.
		if(mCardNum==null||mCardNum.isEmpty()
				||mBankInfo==null){
			toastMsg("请填写正确的银行卡号！");
			return;
		}
		if(mName==null||mName.isEmpty()){
			toastMsg("请填写名称！");
			return;
		}
		if(mPhone==null||mPhone.isEmpty()){
			toastMsg("请填写银行预留手机号！");
			return;
		}
		if(mShenfenzhen==null||mShenfenzhen.isEmpty()){
			toastMsg("请填写身份证号码！");
			return;
		}
		// Expiry date and CVV are required only for "CC" cards. Other card types may send them
		// empty.
		if(mBankInfo.getBankType().equals("CC")){//信用卡需填写有效期与安全码
			if(mCardDate==null||mCardDate.isEmpty()){
				toastMsg("请填写银行卡的有效日期！");
				return;
			}
			if(mCardVaildNum==null||mCardVaildNum.isEmpty()){
				toastMsg("请填写银行卡的安全码！");
				return;
			}
		}
		// The timer starts before the request is sent, whatever the request's outcome turns out to
		// be.
		validTimeCount.start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String mShenfenzhen = edShenfenzhen.getText().toString();
				String mName = edName.getText().toString();
				String mPhone = edPhone.getText().toString();
				edCardNum.getText().toString();
				final String mCardDate = edCardDate.getText().toString();
				final String mCardVaildNum = edCardVaildNum.getText().toString();
				// The request carries the ID number, name, phone, expiry, CVV and the looked-up
				// card info together.
				PeopleBankInfo info = new PeopleBankInfo();
				info.setCardIdNumber(mShenfenzhen);
				info.setCardInfo(mBankInfo);
				info.setName(mName);
				info.setCcv(mCardVaildNum);
				info.setValidTime(mCardDate);
				info.setPhone(mPhone);
				String jsonStr = WithdrawHttpUtils.getBankPhoneSmsCodePost(WithdrawAddGongSiBankActivity.this,
						info,true);
				try {
					if (jsonStr == null) {
						Message msg = new Message();
						msg.arg1 = GET_VAILD_ERROR;
						mHandler.sendMessage(msg);
						return;
					}
					JSONObject temp = new JSONObject(jsonStr);
					if (temp.get("result").equals("8200")) {
						JSONObject data = temp.getJSONObject("data");
						// The returned tracNo is stored on the worker thread. setGeRenBankInfo
						// later sends it with the typed code.
						tracNo = data.getString("tracNo");
						Message msg = new Message();
						msg.arg1 = GET_VAILD_SUCC;
						mHandler.sendMessage(msg);
					}  else if (temp.get("result").equals("9000")) {
						Message msg = new Message();
						msg.arg1 = CERTIFICATE_TIMEOUT;
						mHandler.sendMessage(msg);
					}else {
						Message msg = new Message();
						msg.arg1 = GET_VAILD_ERROR;
						msg.obj = temp.get("msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					Message msg = new Message();
					msg.arg1 = GET_VAILD_ERROR;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void progressDialogDismiss(){
		// Clearing the reference after dismissing lets later messages, including duplicates, pass
		// through without touching a dialog that is already closed.
		if(mProgressDialog!=null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
