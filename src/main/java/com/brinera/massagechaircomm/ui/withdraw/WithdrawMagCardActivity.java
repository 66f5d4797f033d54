/*
 * Shows the user's saved bank and Alipay cards in a list and starts the screens that add or remove
 * them. Each server call (card query, holder lookup, withdrawal-password check) runs on a new
 * thread, parses the JSON reply and posts a Message to mHandler, with one of the int codes below
 * in arg1. mHandler runs on the main thread and either updates the views or opens the next screen.
 * Adding a card needs the password check first, and its success then depends on whether
 * mBankCardList, filled by the last card query, is empty. The card list is queried again in every
 * onStart.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommListDialog;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawMagCardActivity extends BaseActivity {

	/**
	 * Backing list of the adapter. It is only changed on the main thread, in the QUERY_BANK_SUCC
	 * branch, and the add-card menu reads it to pick an existing personal or company entry.
	 */
	private List<PeopleBankInfo> mBankCardList = new ArrayList<PeopleBankInfo>();
	/**
	 * Codes carried in Message.arg1 from the worker threads to mHandler. They must stay distinct
	 * from each other and from CERTIFICATE_TIMEOUT, because the handler tells them apart only by
	 * value.
	 */
	private int ADD_QUERY_SUCC = 0;
	private int ADD_QUERY_ERROR = 1;

	private int QUERY_BANK_SUCC = 2;
	private int QUERY_BANK_ERROR = 3;
	private int QUERY_USER_SUCC = 4;//查询用户成功
	private int QUERY_USER__ERROR = 5;
	private int QUERY_USER_TIMEOUT = 6;

	private int PAYPSW_ERROR = 7;//提现密码错误
	private int PAYPSW_SUCC = 8;
	private Dialog mProgressDialog;
	/**
	 * Holder and card details passed as the "bankcard" extra to WithdrawAddCareActivity. Either
	 * getUserInfo or the add-card menu sets it before that screen starts.
	 */
	private PeopleBankInfo mCurPeopleInfo;

	/**
	 * Only defers to the base class; the list is refreshed after an add or remove screen because
	 * onStart queries it again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilt on each start because progressDialogDismiss sets the field to null when the
		// first handler message arrives.
		mProgressDialog = UiUtils.buildProgressDialog(this, null, "正在查询银行卡信息，请稍等……");
		queryBank();
	}

	private ListView mRecyclerView ;
	private LinearLayout mSpaceLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mag_bank);
		initView();
	}

	/**
	 * After the first call the field is null and later calls do nothing. This matters because
	 * every handler message calls it.
	 */
	private void progressDialogDismiss(){
		if (mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 查询所有的银行卡信息
	 */
	private void queryBank(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A blocking network call, so it runs off the main thread. A null reply is
				// reported as QUERY_BANK_ERROR with no text, which the handler turns into a
				// generic toast.
				String jsonStr = WithdrawHttpUtils.queryUserBankInfoPost(WithdrawMagCardActivity.this,true);
				try {
					if (jsonStr == null){
						Message msg = new Message();
						msg.arg1 = QUERY_BANK_ERROR;
						mHandler.sendMessage(msg);
						return;
					}
					JSONObject temp = new JSONObject(jsonStr);
					// Only result 8200 parses the card array. Result 9000 is routed to
					// CERTIFICATE_TIMEOUT, and any other result forwards the server's msg text.
					if (temp.get("result").equals("8200")) {
						// The cards are collected into a new list on this worker thread and handed
						// to the main thread, which swaps them into the adapter's list when
						// QUERY_BANK_SUCC is handled.
						List<PeopleBankInfo> cards = new ArrayList<PeopleBankInfo>();
						JSONArray tempJSONArray = temp.getJSONArray("data");
						for (int i = 0; i < tempJSONArray.length(); i++) {
							JSONObject data = tempJSONArray.getJSONObject(i);
							BankCardInfo info = new BankCardInfo();
							info.setBankCode(data.getString("bankCode"));
							info.setBankName(data.getString("bankName"));
							info.setBankType(data.getString("bankType"));
							info.setType(data.getString("type"));
							info.setCardNum(data.getString("cardNo"));
							// Each entry pairs the holder's name and ID number with one card. A
							// missing key throws JSONException, and the whole query is then
							// reported as an error, so no partial list reaches the screen.
							PeopleBankInfo bankInfo = new PeopleBankInfo();
							bankInfo.setName(data.getString("name"));
							bankInfo.setCardIdNumber(data.getString("cardIdNumber"));
							bankInfo.setCardInfo(info);
							cards.add(bankInfo);
						}

						Message msg = new Message();
						msg.arg1 = QUERY_BANK_SUCC;
						msg.obj = cards;
						mHandler.sendMessage(msg);
					} else if (temp.get("result").equals("9000")) {
						Message msg = new Message();
						msg.arg1 = CERTIFICATE_TIMEOUT;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.arg1 = QUERY_BANK_ERROR;
						msg.obj = temp.get("msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					Message msg = new Message();
					msg.arg1 = QUERY_BANK_ERROR;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Fetches the holder's name and ID number into mCurPeopleInfo. Each array element replaces the
	 * field, so with several elements the last one wins. With an empty array the field keeps its
	 * previous value, but QUERY_USER_SUCC is still sent.
	 */
	private void getUserInfo(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String jsonStr = WithdrawHttpUtils.getUserInfo(WithdrawMagCardActivity.this,true);
				try {
					if (jsonStr == null){
						Message msg = new Message();
						msg.arg1 = QUERY_USER__ERROR;
						mHandler.sendMessage(msg);
						return;
					}
					JSONObject temp = new JSONObject(jsonStr);
					if (temp.get("result").equals("8200")){
						JSONArray tempJSONArray = temp.getJSONArray("data");
						for (int i = 0; i < tempJSONArray.length(); i++) {
							JSONObject data = tempJSONArray.getJSONObject(i);
							mCurPeopleInfo = new PeopleBankInfo();
							mCurPeopleInfo.setName(data.getString("name"));
							mCurPeopleInfo.setCardIdNumber(data.getString("cardIdNumber"));
						}

						Message msg = new Message();
						msg.arg1 = QUERY_USER_SUCC;
						mHandler.sendMessage(msg);
					}else if (temp.get("result").equals("9000")){
						Message msg = new Message();
						msg.arg1 = CERTIFICATE_TIMEOUT;
						mHandler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.arg1 = QUERY_USER__ERROR;
						msg.obj = temp.get("msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					Message msg = new Message();
					msg.arg1 = QUERY_USER__ERROR;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}

		}).start();
	}

	/**
	 * A null reply, a parse failure and any result other than 8200 or 9000 all end as
	 * PAYPSW_ERROR, which shows the same wrong-password toast.
	 */
	private void validPayPsw(final String content){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String jsonStr = WithdrawHttpUtils.validPayPsw(WithdrawMagCardActivity.this,content,true);
				try {
					if (jsonStr == null){
						Message msg = new Message();
						msg.arg1 = PAYPSW_ERROR;
						mHandler.sendMessage(msg);
						return;
					}
					JSONObject temp = new JSONObject(jsonStr);
					if (temp.get("result").equals("8200")){
						Message msg = new Message();
						msg.arg1 = PAYPSW_SUCC;
						mHandler.sendMessage(msg);
					}else if (temp.get("result").equals("9000")){
						Message msg = new Message();
						msg.arg1 = CERTIFICATE_TIMEOUT;
						mHandler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.arg1 = PAYPSW_ERROR;
						msg.obj = temp.get("msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					Message msg = new Message();
					msg.arg1 = PAYPSW_ERROR;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}

		}).start();
	}


	/**
	 * Created on the main thread as a field initializer, so it is bound to the main looper and
	 * every branch may touch views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			progressDialogDismiss();
			if (msg.arg1 == QUERY_BANK_ERROR){
				String temp = (String) msg.obj;
				// A null text means a network or parse failure and leaves the current views as
				// they are. A text from the server also swaps the list for the empty-state layout.
				if (temp == null){
					toastMsg("查询失败！");
				}else{
					mSpaceLayout.setVisibility(View.VISIBLE);
					mRecyclerView.setVisibility(View.GONE);
					toastMsg(temp);
				}
			}else if (msg.arg1 == CERTIFICATE_TIMEOUT){
				loadMsgToast("9000","");
			}else if (msg.arg1 == QUERY_BANK_SUCC){
				// Clearing and refilling the same list object keeps the adapter pointing at it.
				// The worker built a separate list, so the adapter's data never changes off the
				// main thread.
				mBankCardList.clear();
				mBankCardList.addAll((List<PeopleBankInfo>) msg.obj);
				mSpaceLayout.setVisibility(View.GONE);
				mRecyclerView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}else if(msg.arg1 == QUERY_USER_TIMEOUT){
				toastMsg("连接超时！");
			}else if (msg.arg1 == QUERY_USER_SUCC){
				Intent intent = new Intent(WithdrawMagCardActivity.this,WithdrawAddCareActivity.class);
				intent.putExtra("bankcard",mCurPeopleInfo);
				startActivityForResult(intent, 1);
			}else if (msg.arg1 == QUERY_USER__ERROR){
				// When the server sends a message, the user is taken to WithdrawSetBankActivity
				// instead of seeing the text. Only a null text gets the failure toast.
				String temp = (String) msg.obj;
				if (temp == null){
					toastMsg("用户信息查询失败！");
				}else{
					Intent intent = new Intent(WithdrawMagCardActivity.this,WithdrawSetBankActivity.class);
					startActivity(intent);
				}
			}else if (msg.arg1 == PAYPSW_ERROR){
				toastMsg("提现密码错误！");
			}else if (msg.arg1 == PAYPSW_SUCC){
				// With no saved cards there is no entry to copy holder details from, so they are
				// fetched from the server first. Otherwise the user picks a personal or a company
				// card.
				if (mBankCardList.size() == 0){
					getUserInfo();
				}else{
					List<String> list = new ArrayList<String>();
					list.add("添加个人银行卡");
					list.add("添加公司银行卡");
					final CommListDialog mPopMenuView = new CommListDialog(WithdrawMagCardActivity.this);
					mPopMenuView.addItems(list);
					mPopMenuView.show();
					mPopMenuView.setOnItemClickListener(new CommListDialog.OnItemClickListener() {
						@Override
						public void onItemClick(String content) {
							// A card whose bankType ends in "PC" counts as a company card. The
							// first card without that suffix supplies the holder details, e.g. in
							// [type "PC", type "DC"] the "DC" entry is chosen. If no such card
							// exists, WithdrawAddGeRenBankActivity opens without extras.
							if (content.endsWith("添加个人银行卡")){
								for (PeopleBankInfo info:mBankCardList){
									if (!info.getCardInfo().getBankType().endsWith("PC")){
										mCurPeopleInfo = info;
										Intent intent = new Intent(WithdrawMagCardActivity.this,WithdrawAddCareActivity.class);
										intent.putExtra("bankcard",mCurPeopleInfo);
										startActivityForResult(intent, 1);
										return;
									}
								}
								Intent intent = new Intent(WithdrawMagCardActivity.this,WithdrawAddGeRenBankActivity.class);
								startActivity(intent);
							}else{
								for (PeopleBankInfo info:mBankCardList){
									if (info.getCardInfo().getBankType().endsWith("PC")){
										mCurPeopleInfo = info;
										Intent intent = new Intent(WithdrawMagCardActivity.this,WithdrawAddCareActivity.class);
										intent.putExtra("bankcard",mCurPeopleInfo);
										startActivityForResult(intent, 1);
										return;
									}
								}
								Intent intent = new Intent(WithdrawMagCardActivity.this,WithdrawAddGongSiBankActivity.class);
								startActivity(intent);
							}
						}
					});
				}

			}
		}
	};


	private BankCardAdapter adapter;
	private void initView(){
		Toolbar Toolbar= (Toolbar) findViewById(R.id.Toolbar);
		Toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Adding a card always goes through the withdrawal-password dialog. The entered text is
		// checked on a worker thread before any add screen opens.
		Toolbar.findViewById(R.id.add_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommEditDialog dialog = new CommEditDialog(WithdrawMagCardActivity.this);
				dialog.setTitle("提现密码");
				dialog.setHint("输入提现密码");
				dialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
					@Override
					public void onSave(String content) {
						validPayPsw(content);
					}
				});
				dialog.show();
			}
		});

		((TextView)findViewById(R.id.title)).setText("我的卡包");
		mSpaceLayout = (LinearLayout)findViewById(R.id.space_layout);
		mRecyclerView = (ListView)findViewById(R.id.RecyclerView_List);
		adapter = new BankCardAdapter();
		mRecyclerView.setAdapter(adapter);
		// The empty-state button skips the password check and goes straight to the holder lookup.
		findViewById(R.id.Button_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getUserInfo();
			}
		});

		// Pay channel 0 hides both ways to add a card and rewrites the empty-state text to ask the
		// user to bind Alipay first.
		if(AccountKeeper.getBankPayChannel(this) == 0){
			Toolbar.findViewById(R.id.add_image).setVisibility(View.GONE);
			findViewById(R.id.Button_start).setVisibility(View.GONE);
			TextView tv1=(TextView)findViewById(R.id.id_bing_txt1);
			TextView tv2=(TextView)findViewById(R.id.id_bing_txt2);
			tv1.setText("您还没有绑定支付宝");
			tv2.setText("绑定支付宝才可以申请");
		}else{
			Toolbar.findViewById(R.id.add_image).setVisibility(View.VISIBLE);
		}
	}


	class BankCardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mBankCardList == null ? 0 : mBankCardList.size();
		}

		@Override
		public Object getItem(int position) {
			return mBankCardList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(WithdrawMagCardActivity.this).inflate(R.layout.list_magbankcard_item, parent, false);
			MyViewHolder holder = new MyViewHolder(view);
			PeopleBankInfo  info = mBankCardList.get(position);
			holder.tvName.setText(info.getCardInfo().getBankName());
			// When the icon lookup falls back to the generic logo_bank drawable, the item's
			// background is cleared before the icon is set.
			if(R.drawable.logo_bank == BankIconUtils.getBankIcon(info.getCardInfo().getBankName())){
				holder.imageIcon.setBackgroundResource(0);
			}
			holder.imageIcon.setImageResource(BankIconUtils.getBankIcon(info.getCardInfo().getBankName()));
			holder.tvTpye.setText(info.getCardInfo().getBankType());
			holder.btnJiebang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The card is read again by the captured position at click time. Request code
					// 0 is used for the removal screen.
					PeopleBankInfo  info = mBankCardList.get(position);
					Intent intent = new Intent(WithdrawMagCardActivity.this,RemoveCardActivty.class);
					intent.putExtra("card",info);
					startActivityForResult(intent,0);//跳转即删除
				}
			});
			// Alipay accounts show the stored number in full. Other cards show only the last four
			// characters, e.g. cardNo "6222000011112222" becomes "**** **** **** 2222".
			if(info.getCardInfo().getBankType().equals("ALiPay")){
				holder.tvCode.setText(info.getCardInfo().getCardNum());
			}else{
				String num = info.getCardInfo().getCardNum().substring(info.getCardInfo().getCardNum().length() - 4,info.getCardInfo().getCardNum().length());
				holder.tvCode.setText("**** **** **** " + num);
			}

			return view;
		}
		/**
		 * Looks up the row's views once for each inflated row.
		 */
		class  MyViewHolder{
			TextView tvName,tvCode,tvTpye,btnJiebang ;
			ImageView imageIcon;
			public MyViewHolder(View view) {
				tvName = (TextView) view.findViewById(R.id.text_name);
				tvCode = (TextView) view.findViewById(R.id.text_num);
				tvTpye = (TextView) view.findViewById(R.id.text_type);
				btnJiebang = (TextView) view.findViewById(R.id.jiebang);
				imageIcon = (ImageView) view.findViewById(R.id.image_icon);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
