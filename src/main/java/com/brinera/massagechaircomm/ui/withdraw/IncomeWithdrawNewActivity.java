/*
 * Shows the merchant's withdrawable bank balance, refreshes it from the server each time the
 * screen resumes, and offers a drop-down menu of withdrawal actions plus a service-agreement
 * checkbox. The balance first shows the "value" extra from the launching intent. A worker thread
 * then posts the query result through mHandler, which dismisses the progress dialog and rewrites
 * the text on the main thread. The worker stores the raw amount in moneyValue before posting, and
 * the menu's first entry forwards that same string to WithdrawActivity as "total". The checkbox
 * state is read from CommSpMgr on entry and written back on every toggle.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.api.CommSpMgr;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.ClickedInterface;
import com.brinera.massagechaircomm.ui.commdialog.CommMenuDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommPopData;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeWithdrawNewActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Whether the service agreement is ticked; loaded from CommSpMgr in initView and persisted
	 * again on each toggle so the icon and stored value stay in step.
	 */
	private boolean mIsSave;

	private ImageView mImgSave;
	private TextView tvValue, tvName;
	/**
	 * Message codes carried in arg1; handleMessage also checks the inherited CERTIFICATE_TIMEOUT
	 * code alongside these two.
	 */
	private int QUERY_SUCC = 0;
	private int QUERY_ERROR = 1;
	private Dialog mProgressDialog;

	/**
	 * Raw balance string from the last successful query; it stays empty until one arrives, so
	 * choosing the apply entry earlier passes an empty total.
	 */
	private String moneyValue = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_newwithdraw);
		initView();
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 获得传递的总银行提现额度
		String value = getIntent().getStringExtra("value");

		// 对业务功能按钮初始化点击事件
		String applyShow = AccountKeeper.getApplyMenuShow(this);
		// Visibility depends only on the last character of the stored flag: for example "10" ends
		// in "0" and hides the menu button, while "01" shows it and wires its click.
		if (applyShow.endsWith("0")) {
			toolbar.findViewById(R.id.Text_daily).setVisibility(View.GONE);
		} else {
			toolbar.findViewById(R.id.Text_daily).setVisibility(View.VISIBLE);
			toolbar.findViewById(R.id.Text_daily).setOnClickListener(
					IncomeWithdrawNewActivity.this);
		}

		tvValue = (TextView) findViewById(R.id.TextView_value);
		tvName = (TextView) findViewById(R.id.TextView_name);

		tvName.setText(AccountKeeper.getShanghuName(this));
		// 设置总银行提现额度
		tvValue.setText(value);

		findViewById(R.id.serive_arg).setOnClickListener(this);
		mIsSave = CommSpMgr.getSeriveArg(this);
		mImgSave = (ImageView) findViewById(R.id.ImageView_Save);
		mImgSave.setOnClickListener(this);

		mImgSave.setImageResource(mIsSave ? R.drawable.selected_selected_icon
				: R.drawable.selected_default_icon);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying here rather than in onCreate refreshes the balance every time the user comes
		// back to this screen, for example after submitting a withdrawal.
		querBamkBalanc();
	}

	/**
	 * Shows a progress dialog, then calls the network on a background thread; each path through
	 * the try posts exactly one message, so the handler always gets a chance to dismiss the
	 * dialog.
	 */
	private void querBamkBalanc() {
		mProgressDialog = UiUtils.buildProgressDialog(this, null,
				"正在查询余额，请稍等……");
		new Thread(new Runnable() {

			@Override
			public void run() {

				String jsonStr = WithdrawHttpUtils.queryCommonBalancPost(
						IncomeWithdrawNewActivity.this, true);
				try {
					if (jsonStr == null) {
						Message msg = new Message();
						msg.arg1 = QUERY_ERROR;
						mHandler.sendMessage(msg);
						return;
					}
					JSONObject temp = new JSONObject(jsonStr);

					// "8200" is the success code, "9000" is routed to the session-expiry handling,
					// and any other code sends the server's msg text to be shown.
					if (temp.get("result").equals("8200")) {
						JSONObject data = temp.getJSONObject("data");
						moneyValue = data.getString("money");
						Message msg = new Message();
						msg.arg1 = QUERY_SUCC;
						mHandler.sendMessage(msg);
					} else if (temp.get("result").equals("9000")) {
						Message msg = new Message();
						msg.arg1 = CERTIFICATE_TIMEOUT;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.arg1 = QUERY_ERROR;
						msg.obj = temp.get("msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					Message msg = new Message();
					msg.arg1 = QUERY_ERROR;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Runs on the main thread, so the query's view updates happen here; it dismisses the progress
	 * dialog first, whatever the outcome.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			progressDialogDismiss();

			if (msg.arg1 == QUERY_SUCC) {
				if (moneyValue != null && !moneyValue.isEmpty()) {
					// Positive amounts get two decimals, e.g. "12.5" becomes "12.50" and
					// "1234.567" becomes "1234.57"; zero, negative or empty values all display
					// "0".
					float temp = Float.parseFloat(moneyValue);
					if (temp > 0) {
						DecimalFormat decimalFormat = new DecimalFormat("0.00"); // 格式化小数
						String num = decimalFormat.format(temp); // 返回的是String类型
						tvValue.setText(num);
					} else {
						tvValue.setText("0");
					}
				} else {
					tvValue.setText("0");
				}
			} else if (msg.arg1 == QUERY_ERROR) {
				// A null obj means the request or parsing failed without server text, so a generic
				// failure toast is used instead.
				String temp = (String) msg.obj;
				if (temp == null) {
					toastMsg("查询失败！");
				} else {
					toastMsg(temp);
				}
			} else if (msg.arg1 == CERTIFICATE_TIMEOUT) {
				loadMsgToast("9000", "");
			}

		}
	};

	/**
	 * Nulling the field after dismissing makes a second call harmless.
	 */
	private void progressDialogDismiss() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {

		// Entries come from two parallel lists that the loop pairs by index, so both lists must
		// keep the same length and order.
		if (v.getId() == R.id.Text_daily) {
			// 右键菜单
			List<Integer> image = new ArrayList<>();
			image.add(R.drawable.icon_record);
			image.add(R.drawable.icon_apply);
			image.add(R.drawable.icon_password_reset);
			List<String> text = new ArrayList<>();
			text.add("提交申请");
			text.add("申请记录");
			text.add("密码重置");

			image.add(R.drawable.icon_card);
			text.add("我的卡包");

			List<CommPopData> mItemList = new ArrayList<CommPopData>();
			for (int i = 0; i < image.size(); i++) {
				CommPopData data = new CommPopData();
				data.setImageId(image.get(i));
				data.setName(text.get(i));
				mItemList.add(data);
			}
			CommMenuDialog dialog = new CommMenuDialog(this, mItemList);
			dialog.setOnClicked(new ClickedInterface() {
				@Override
				public void onClicked(Object obj) {

					// The dialog reports the clicked index; positions follow the order in which
					// entries were added above.
					int pos = (Integer) obj;
					switch (pos) {
					case 0: { // 提交申请

						Intent intent = new Intent(
								IncomeWithdrawNewActivity.this,
								WithdrawActivity.class);
						// Passes the last queried raw amount, not the formatted text shown on
						// screen.
						intent.putExtra("total", moneyValue);
						startActivity(intent);
					}
						break;
					case 1: {
						Intent intent = new Intent(
								IncomeWithdrawNewActivity.this,
								TradeRecordActivity.class);
						startActivity(intent);
					}
						break;
					case 2: {
						Intent intent = new Intent(
								IncomeWithdrawNewActivity.this,
								WithdrawChangePswActivity.class);
						startActivity(intent);
					}
						break;
					case 3: {
						Intent intent = new Intent(
								IncomeWithdrawNewActivity.this,
								WithdrawMagCardActivity.class);
						startActivity(intent);
					}
						break;
					default:
						break;
					}

				}
			});
			dialog.showAsDropDown(v);
		} else if (v.getId() == R.id.ImageView_Save) {
			// Flip, redraw and persist together so the icon and the stored preference never
			// diverge.
			mIsSave = !mIsSave;
			mImgSave.setImageResource(mIsSave ? R.drawable.selected_selected_icon
					: R.drawable.selected_default_icon);

			CommSpMgr.setSeriveArg(IncomeWithdrawNewActivity.this, mIsSave);

		} else if (v.getId() == R.id.serive_arg) {
			Intent intent = new Intent(this, ServiceAgreementActivity.class);
			startActivity(intent);
		}

	}
}
