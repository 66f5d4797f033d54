/*
 * Home screen that shows an account's total, today's and yesterday's income with a count-up
 * animation, a three-page banner that advances by itself and shows captions, and buttons that lead
 * to income detail, withdrawal and a daily page. onStart resets the income holder and sends two
 * asynchronous POSTs: the income reply is parsed by dataJsonParserShow into mTotalIncomeData and
 * the three number views, and the banner reply fills mMainPageInfo, which the pager adapter and
 * the caption logic both read by page index. The withdraw button first asks for phone-state
 * permission, then runs a client check on a new thread. That check posts a Message whose arg1 code
 * mHandler turns into the matching activity or a password dialog. Server codes 10001 and 10002,
 * plus 10004 for income, close all activities, turn off auto-login and open the login screen.
 */
package com.brinera.massagechaircomm.ui.homepage.fragement;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.api.CommSpMgr;
import com.brinera.massagechaircomm.global.ActivityManager;
import com.brinera.massagechaircomm.global.AppConfig;
import com.brinera.massagechaircomm.protocol.MainPageInfo;
import com.brinera.massagechaircomm.protocol.OwnerIncomeInfo;
import com.brinera.massagechaircomm.protocol.TotalIncomeData;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.function.DailyActivity;
import com.brinera.massagechaircomm.ui.function.IncomeNextLevelActivity;
import com.brinera.massagechaircomm.ui.function.MessageDetailActivity;
import com.brinera.massagechaircomm.ui.function.QueryInComeActivity;
import com.brinera.massagechaircomm.ui.homepage.LoginActivity;
import com.brinera.massagechaircomm.ui.withdraw.IncomeWithdrawNewActivity;
import com.brinera.massagechaircomm.ui.withdraw.WithdrawChangePswActivity;
import com.brinera.massagechaircomm.ui.withdraw.WithdrawHttpUtils;
import com.brinera.massagechaircomm.ui.withdraw.WithdrawPhoneVaildActivity;
import com.brinera.massagechaircomm.ui.withdraw.WithdrawSetActivity;
import com.brinera.massagechaircomm.ui.withdraw.WithdrawSetPswActivity;
import com.brinera.massagechaircomm.utils.DateUtils;
import com.brinera.massagechaircomm.utils.FileUtil;
import com.brinera.massagechaircomm.utils.UiUtils;
import com.brinera.massagechaircomm.view.IndicatorView;
import com.brinera.massagechaircomm.view.RiseNumberText.RiseNumberTextView;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要模块Controller，用于加载总收入、今日收入、昨日收入等信息。
 */
public class MainFragement extends Fragment implements View.OnClickListener{
	private View mContentView;						//父容器
	private ViewPager mViewPager;					
	private IndicatorView mIndicatorView;			//导航指示器
	private RiseNumberTextView mLoadSumText;					//总收入字段文本
	private RiseNumberTextView mLoadTodayText;				//今日收入文本
	private RiseNumberTextView mLoadYesText;					//昨日收入文本
	private ImageResAdapter mImageResAdapter;		//加载Image收入适配器
	private ImageView mTotalEyeImage;				//是否显示收入开关按钮
	private TotalIncomeData mTotalIncomeData;		//收入信息对象：包括商户ID、本日、昨日、总收入
	private TextView mMsgText;						//首页消息
	private ImageView mMsgImage;					//首页消息图片
	private Dialog progressDialog;
	/**
	 * Default banner drawables. The length of this array (3) sets the pager page count, the
	 * indicator dot count and the last page the carousel wraps from, and each entry is the
	 * placeholder for the page with the same index.
	 */
	private int []mImgArr = new int[]{R.drawable.image_banner_default_1,R.drawable.image_banner_default_2,R.drawable.image_banner_default_3};
	/**
	 * The SET_* values are arg1 codes sent from the client-check methods to mHandler, which tests
	 * them in one if-else chain, so each value must stay distinct.
	 */
	private int SET_SUCC = 1;				//设置
	private int SET_ERROR = 2;			//错误
	private int SET_TIMEOUT = 3;		//time out
	private int SET_VALID = 4;			//valid
	private int SET_PSW = 5;			//psw
	private int SET_BANK = 6;			//银行卡
	private int SET_ALL = 7;			//管理密码
	private int SET_PHONE_VALID =8;		//PHONE
	private int SET_SQ_PSW = 9;		//SQ PSW
	/**
	 * Filled from the "phone" field of a result-8300 reply only while still empty, so the first
	 * number received is kept for the fragment's lifetime. It is passed as the "phone" extra to
	 * the phone validation screen.
	 */
	private String validPhone = "";
	private SwipeRefreshLayout mSwipeRefresh; 		//下拉刷新布局
	private TextView tvUpdateTime;									//更新时间显示
	/**
	 * True shows the real figures and false shows masks. onStart sets it back to true.
	 */
	private boolean isEyeSelet = true;              //是否显示总收入等
	/**
	 * Three ImageViews created in onCreateView and reused as the banner pages through
	 * getPageImageView; Picasso loads the downloaded images into these same instances.
	 */
	private ImageView mImageViewArr1 = null;
	private ImageView mImageViewArr2 = null;
	private ImageView mImageViewArr3 = null;
	/**
	 * Banner entries appended in server order; entry i belongs to pager page i, and a page with no
	 * entry falls back to the default drawable and a hidden caption.
	 */
	private List<MainPageInfo> mMainPageInfo = new ArrayList<>();;
	/**
	 * The carousel tick r moves to the next page and reposts itself here every 5000 ms, wrapping
	 * after page 2: 0 → 1 → 2 → 0.
	 */
	Handler mMyHandler = new Handler();
	Runnable r = new Runnable() {
		@Override
		public void run() {
			// Only three pages exist, so page 2 must wrap to 0; setCurrentItem(3) would be outside
			// getCount().
			if (curPageSelect == 2) {
				mViewPager.setCurrentItem(0);
			} else {
				mViewPager.setCurrentItem(curPageSelect + 1);
			}
			// Reposting itself keeps the loop going with no other caller, so a second loop starts
			// only if r is posted again while one is already pending.
			mMyHandler.postDelayed(this, 5000);
		}
	};
	/**
	 * Written by onPageSelected and read by r, so a manual swipe also moves the point from which
	 * the next automatic step counts.
	 */
	int curPageSelect = 0;
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) 
		{
			
		}

		// Keeps the indicator, curPageSelect and the caption in step with the page shown. A
		// caption and its icon are shown only if mMainPageInfo has an entry for this page (size >
		// position) with a non-empty title; otherwise both are made INVISIBLE, which keeps their
		// layout space.
		@Override
		public void onPageSelected(int position) {
			mIndicatorView.setSelectedIndex(position);
			curPageSelect = position;
			switch (position) {
				case 0:
					if (mMainPageInfo != null && mMainPageInfo.size() > 0 && !mMainPageInfo.get(position).getTitle().isEmpty() && mMainPageInfo.get(position).getTitle()!= null){
						mMsgImage.setVisibility(View.VISIBLE);
						mMsgText.setVisibility(View.VISIBLE);
						mMsgText.setText(mMainPageInfo.get(position).getTitle());
					}else {
						mMsgImage.setVisibility(View.INVISIBLE);
						mMsgText.setVisibility(View.INVISIBLE);
					}
					break;
				case 1:
					if (mMainPageInfo != null && mMainPageInfo.size() > 1 && !mMainPageInfo.get(position).getTitle().isEmpty() && mMainPageInfo.get(position).getTitle()!= null){
						mMsgImage.setVisibility(View.VISIBLE);
						mMsgText.setVisibility(View.VISIBLE);
						mMsgText.setText(mMainPageInfo.get(position).getTitle());
					}else {
						mMsgImage.setVisibility(View.INVISIBLE);
						mMsgText.setVisibility(View.INVISIBLE);
					}
					break;
				case 2:
					if (mMainPageInfo != null && mMainPageInfo.size() > 2 && !mMainPageInfo.get(position).getTitle().isEmpty() && mMainPageInfo.get(position).getTitle()!= null){
						mMsgImage.setVisibility(View.VISIBLE);
						mMsgText.setVisibility(View.VISIBLE);
						mMsgText.setText(mMainPageInfo.get(position).getTitle());
					}else {
						mMsgImage.setVisibility(View.INVISIBLE);
						mMsgText.setVisibility(View.INVISIBLE);
					}
					break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		
		}
	};
	//弹出提示信息
	private Handler mHandler = new Handler(){
		// Runs on the looper of the thread that built the fragment, so the worker thread started
		// in onClick can hand its result back here for dialog and activity work.
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Dismisses the progress dialog before acting on any code, so it closes whatever the
			// check returned.
			progressDialogDismiss();
			if(msg.arg1 == SET_SUCC){
				Intent intent = new Intent(getActivity(),
						IncomeWithdrawNewActivity.class);
				startActivity(intent);
			}
			else if(msg.arg1 == SET_ERROR){
				// For SET_ERROR, obj holds the server "msg". When that is absent, the generic
				// timeout text is shown instead.
				String temp = (String)msg.obj;
				if(temp == null){
					UiUtils.toast(getActivity(),false,"服务器连接超时，请重试！");
				}else{
					UiUtils.toast(getActivity(),false,temp);
				}
			}
			else if(msg.arg1 == SET_ALL){
				// For SET_ALL, asks for the admin password in a CommEditDialog; the saved text
				// goes to dataVerifyPsw, whose own reply decides whether the withdraw settings
				// screen opens.
				CommEditDialog mDialog = new CommEditDialog(getActivity());
				mDialog.setTitle("管理密码");
				mDialog.setHint("请输入管理密码");
				mDialog.setTransformationMethod();
				mDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {

					@Override
					public void onSave(String content) {
						dataVerifyPsw(content,0);
					}

				});
				mDialog.show();
			}
			else if(msg.arg1 == SET_PSW){
				// SET_PSW opens the password setup screen, while SET_SUCC and SET_BANK both open
				// the new withdraw screen.
				Intent intent = new Intent(getActivity(),
						WithdrawSetPswActivity.class);
				startActivity(intent);
			}
			else if(msg.arg1 == SET_BANK){
				Intent intent = new Intent(getActivity(),
						IncomeWithdrawNewActivity.class);
				startActivity(intent);
			}
			else if(msg.arg1 == SET_VALID){
				// SET_VALID and SET_PHONE_VALID both open phone validation with validPhone, which
				// the worker thread set before posting the message.
				Intent intent = new Intent(getActivity(),
						WithdrawPhoneVaildActivity.class);
				intent.putExtra("phone",validPhone);
				startActivity(intent);
			}
			else if(msg.arg1 == SET_TIMEOUT){
				UiUtils.toast(getActivity(),false,"服务器连接超时，请重试！");
			}
			else if(msg.arg1 == SET_PHONE_VALID){
				Intent intent = new Intent(getActivity(),
						WithdrawPhoneVaildActivity.class);
				intent.putExtra("phone",validPhone);
				startActivity(intent);
			}
			else if(msg.arg1 == SET_SQ_PSW){
				Intent intent = new Intent(getActivity(),
						WithdrawChangePswActivity.class);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * Runs on each return to the screen. A fresh TotalIncomeData drops the old figures before the
	 * new reply arrives, and both the income and banner requests are sent again.
	 */
	@Override

	public void onStart() {
		super.onStart();
		mTotalIncomeData = new TotalIncomeData();
		isEyeSelet = true;					//显示收入信息
		dataObtain();						//获取数据
		imageDataObtain();                  //网络请求图片数据
	}

	/**
	 * The page ImageViews are created before initContentView, because setting the adapter there
	 * can call instantiateItem, which takes its views from getPageImageView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_main, null);
		mImageViewArr1 = new ImageView(getActivity());
		mImageViewArr2 = new ImageView(getActivity());
		mImageViewArr3= new ImageView(getActivity());

		initContentView();
		return mContentView;
	}
	//初始化父视图布局
	private void initContentView() {
		// Finds and wires every view once per inflated layout; click handling for all buttons goes
		// through onClick below.
		mContentView.findViewById(R.id.main_menu).setOnClickListener(this);
		mViewPager = (ViewPager) mContentView.findViewById(R.id.Image_Banner);

		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		mIndicatorView = (IndicatorView) mContentView.findViewById(R.id.IndicatorView_Banner);
		mIndicatorView.setShowImage(R.drawable.indicator_unchecked1,R.drawable.indicator_checked1);
		// The indicator dot count comes from mImgArr.length, so the dots, getCount() and the
		// carousel wrap always agree.
		mIndicatorView.setTotaCount(mImgArr.length);//轮播图数量
		mIndicatorView.setSelectedIndex(0);
		mImageResAdapter = new ImageResAdapter(getActivity());
		mViewPager.setAdapter(mImageResAdapter);
		
		mLoadSumText = (RiseNumberTextView) mContentView.findViewById(R.id.loading_total_text);

		mLoadTodayText = (RiseNumberTextView) mContentView.findViewById(R.id.loading_today_text);
		mLoadYesText = (RiseNumberTextView) mContentView.findViewById(R.id.loading_yes_text);

		mTotalEyeImage = (ImageView) mContentView.findViewById(R.id.total_image_eye);
		mTotalEyeImage.setOnClickListener(this);
		mTotalEyeImage.setImageResource(isEyeSelet ? R.drawable.eye_select_icon : R.drawable.eye_unselect_icon);//更改查看收入按钮的图标
		
		mSwipeRefresh = (SwipeRefreshLayout) mContentView.findViewById(R.id.main_RefreshLayout);
		mSwipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, 
				R.color.gray,
				android.R.color.holo_blue_dark);
		// Pull-to-refresh reloads only the income figures; banner data is fetched again only from
		// onStart.
		mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Turns the spinner on at once; dataObtain's onStart sets it again when the
				// request begins, and its success or failure callback turns it off.
				mSwipeRefresh.setRefreshing(true);
				dataObtain();						//获取数据
			}
		});
        //跳转到收入界面
		Button mEarning = (Button) mContentView.findViewById(R.id.btn_earnings);
		mEarning.setOnClickListener(this);
		//跳转提现界面
		Button mWithdraw = (Button) mContentView.findViewById(R.id.btn_withdraw);
		mWithdraw.setOnClickListener(this);

		mMsgImage = (ImageView) mContentView.findViewById(R.id.message_image);
		mMsgText = (TextView) mContentView.findViewById(R.id.message_text);

		tvUpdateTime = (TextView) mContentView.findViewById(R.id.id_homeFragment_time);

		mMsgText.setOnClickListener(this);
	}

	/**
	 * Maps page 0, 1 and 2 to the three stored ImageViews and returns null for any other index, so
	 * callers must keep pos below mImgArr.length.
	 */
	ImageView getPageImageView(int pos){
		ImageView imageView = null;
		switch (pos){
			case 0:
				imageView = mImageViewArr1;
				break;
			case 1:
				imageView = mImageViewArr2;
				break;
			case 2:
				imageView =  mImageViewArr3;
				break;
			default:
				break;
		}
		return imageView;
	}
	/**
	 * Decodes a file from the app's private files directory. RGB_565 uses 2 bytes per pixel
	 * instead of 4 for ARGB_8888, and a missing file surfaces as FileNotFoundException from
	 * openFileInput.
	 */
	public Bitmap readBitMap(String filename) throws FileNotFoundException {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true; // 同时设置才会有效
		opt.inInputShareable = true; // 当系统内存不够时候图片自动被回收
		InputStream is = getActivity().openFileInput(filename);
		return BitmapFactory.decodeStream(is, null, opt);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Dispatches by view id: income, withdraw, caption, eye toggle and the menu to DailyActivity.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_earnings){
               // Accounts whose level is "4" go to the next-level income page with an
               // OwnerIncomeInfo copied from the current figures, which are the display strings
               // that dataFormat produced. Every other level gets the whole TotalIncomeData on the
               // query page.
               if(AccountKeeper.getShanghuLevel(getActivity()).equals("4")){
				OwnerIncomeInfo data = new OwnerIncomeInfo();
				data.setName(AccountKeeper.getShanghuName(getActivity()));
				data.setId(mTotalIncomeData.getId());
				data.setYesterdayMoney(mTotalIncomeData.getYesterdayMoney());
				data.setTodayMoney(mTotalIncomeData.getTodayMoney());
				data.setTotalMoney(mTotalIncomeData.getTotalMoney());
				   Intent intent = new Intent(getActivity(),IncomeNextLevelActivity.class);
				intent.putExtra("incomeInfo",data);
				   intent.putExtra("srcid","MainFragement");
				   startActivity(intent);
			}else {
				Intent intent = new Intent(getActivity(), QueryInComeActivity.class);
				intent.putExtra("total_income", mTotalIncomeData);
				startActivity(intent);
			}

		}else if(v.getId()== R.id.btn_withdraw){
			// A withdraw flag of "0" stops here with a toast, before any permission request or
			// network call.
			if(AccountKeeper.getWithdrawFlag(getActivity()).equals("0")){
				Toast.makeText(getActivity(), "该功能未开放！", Toast.LENGTH_SHORT).show();
				return;
			}
			// RxPermissions delivers a single Boolean for the one permission requested; true means
			// it was granted and the client check may proceed.
			RxPermissions rxPermissions = new RxPermissions(getActivity());
			rxPermissions
					.request(Manifest.permission.READ_PHONE_STATE)
					.subscribe(new Consumer<Boolean>() {
						@Override
						public void accept(Boolean aBoolean) throws Exception {
							if(aBoolean){
									// The dialog is shown on the calling thread before the worker
									// starts, and mHandler dismisses it when the worker reports
									// back. checkClientIsVerify receives its reply as a return
									// value, not through a callback, so it runs on this new
									// thread.
									progressDialog = UiUtils.buildProgressDialog(getActivity(), null, "正在认证客户端，请稍等……");
									//启动新线程，处理Http请求
									new Thread(new Runnable() {
										@Override
										public void run() {
											checkClientIsVerify();
										}
									}).start();
							} else{
								Toast.makeText(getActivity(), "请允许获取手机状态", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}else if(v.getId()== R.id.message_text){
			// The caption click opens the H5 page of the entry whose index matches the indicator's
			// selected dot, which onPageSelected keeps equal to the current page.
			int pos = mIndicatorView.getSelectedIndex();
			if (mMainPageInfo != null&& mMainPageInfo.get(pos).getH5Url() != null) {
				Intent intent = new Intent(getActivity(),MessageDetailActivity.class);
				intent.putExtra("url", mMainPageInfo.get(pos).getH5Url());
				startActivity(intent);
			}
		}else if(v.getId() == R.id.total_image_eye){
			// XOR with true flips the flag; the three texts are then rewritten from the stored
			// formatted strings or replaced with "******", without replaying the count-up.
			isEyeSelet = isEyeSelet ^ true;
			
			mTotalEyeImage.setImageResource(isEyeSelet ? R.drawable.eye_select_icon : R.drawable.eye_unselect_icon);
			mLoadSumText.setText(isEyeSelet ? mTotalIncomeData.getTotalMoney() : "******");
			mLoadTodayText.setText(isEyeSelet ? mTotalIncomeData.getTodayMoney() : "******");
			mLoadYesText.setText(isEyeSelet ? mTotalIncomeData.getYesterdayMoney() : "******");
		}else if(v.getId() == R.id.main_menu){
			Intent intent = new Intent(getActivity(), DailyActivity.class);
			startActivity(intent);
		}
	}

	//关闭进度对话框
	private void progressDialogDismiss(){
		// Setting the field to null makes a second call do nothing, so every path through mHandler
		// can call it safely.
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 校验管理密码
	 */
	private void dataVerifyPsw(String psw,int type){

		// Posts the token and the entered password with an 8-second timeout. Code 10000 opens
		// withdraw settings, 10001 or 10002 forces a new login, other codes show the server "msg",
		// and a reply that is not valid JSON or a network failure shows a retry toast.
		AjaxParams params = new AjaxParams();
		params.put("token", AccountKeeper.getToken(getActivity()));
		params.put("password", psw);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(8000);
		String url = "https://backend.example/chair/adminpwd.php";
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				try {
					JSONObject result = new JSONObject(json);
					if(result.getString("code").equals("10000")){
						Intent intent = new Intent(getActivity(),
								WithdrawSetActivity.class);
						startActivity(intent);
					}else if (result.getString("code").equals("10001") || result.getString("code").equals("10002")) {
						// Same re-login sequence as the income reply: close every tracked
						// activity, turn off auto-login, then start LoginActivity.
						Toast.makeText(getActivity(), R.string.load_timeout,
								Toast.LENGTH_SHORT).show();
						ActivityManager.getInstance().finishAllActivity();
						CommSpMgr.setAutoLogin(getActivity(), false);
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(getActivity(), result.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity(), R.string.load_error_and_retry,
							Toast.LENGTH_SHORT).show();

				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(getActivity(), R.string.load_error_and_retry, Toast.LENGTH_SHORT)
						.show();
			}

		});
	}

	/**
	 * 认证客户端是否登记信息完整
	 */
	private void checkNewClientIsVerify(){
		// Variant of checkClientIsVerify that uses the new-client endpoint, with a shorter
		// mapping: 8200 → SET_SUCC, 8500 → SET_SQ_PSW, 8300 → SET_PHONE_VALID, and anything else →
		// SET_ERROR. A null reply means no response, reported as SET_TIMEOUT.
		String jsonStr = WithdrawHttpUtils.verifyNewClientPost(getActivity(),true);
		if(jsonStr == null){
			Message msg = new Message();
			msg.arg1 = SET_TIMEOUT;
			mHandler.sendMessage(msg);
			return;
		}
		try {
			JSONObject temp = new JSONObject(jsonStr);
			// "result" is compared with String.equals, so it must arrive as a JSON string; a
			// numeric 8200 would be an Integer and drop to the SET_ERROR branch.
			if (temp.get("result").equals("8200")) {
				JSONObject data = temp.getJSONObject("data");
				String publickey = data.getString("publicKey");
				AccountKeeper.saveRSAPublicKey(getActivity(), publickey);

				if(data.has("isShow")){
					String isShow = data.getString("isShow");
					AccountKeeper.saveApplyMenuShow(getActivity(), isShow);
				}
				Message msg = new Message();
				msg.arg1 = SET_SUCC;
				mHandler.sendMessage(msg);
			} else if (temp.get("result").equals("8500")) {
				JSONObject data = temp.getJSONObject("data");
				String publickey = data.getString("publicKey");
				AccountKeeper.saveRSAPublicKey(getActivity(), publickey);
				if(data.has("isShow")){
					String isShow = data.getString("isShow");
					AccountKeeper.saveApplyMenuShow(getActivity(), isShow);
				}
				Message msg = new Message();
				msg.arg1 = SET_SQ_PSW;
				msg.obj = temp.get("msg");
				mHandler.sendMessage(msg);
			}
			else if (temp.get("result").equals("8300")) {
				JSONObject data = temp.getJSONObject("data");
				// The public key, the optional isShow flag and the phone are stored only while
				// validPhone is still empty, so later 8300 replies keep the first number.
				if(data != null && validPhone.isEmpty()){
					String publickey = data.getString("publicKey");
					AccountKeeper.saveRSAPublicKey(getActivity(), publickey);
					if(data.has("isShow")){
						String isShow = data.getString("isShow");
						AccountKeeper.saveApplyMenuShow(getActivity(), isShow);
					}
					validPhone = data.getString("phone");
				}
				Message msg = new Message();
				msg.arg1 = SET_PHONE_VALID;
				msg.obj = temp.get("msg");
				mHandler.sendMessage(msg);
			}
			else {
				Message msg = new Message();
				msg.arg1 = SET_ERROR;
				msg.obj = temp.get("msg");
				mHandler.sendMessage(msg);
			}

		} catch (JSONException e) {
			// Any parse failure, including a missing "data" or "publicKey", is reported to the
			// user as a timeout.
			Message msg = new Message();
			msg.arg1 = SET_TIMEOUT;
			mHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

    /**
     * Runs on the worker thread started in onClick. Each success-like result stores the server's
     * RSA public key and the optional isShow flag, then posts one code: 8200 → SET_SUCC, 8500 →
     * SET_PSW, 8700 → SET_BANK, 8300 → SET_VALID, 8600 → SET_ALL. Any other result → SET_ERROR
     * with the server msg.
     */
    private void checkClientIsVerify(){
        String jsonStr = WithdrawHttpUtils.verifyClientPost(getActivity(),true);
        if(jsonStr == null){
             Message msg = new Message();
        msg.arg1 = SET_TIMEOUT;
        mHandler.sendMessage(msg);
        return;
    }

    try {
        JSONObject temp = new JSONObject(jsonStr);
        if (temp.get("result").equals("8200")) {
            JSONObject data = temp.getJSONObject("data");
            String publickey = data.getString("publicKey");
            AccountKeeper.saveRSAPublicKey(getActivity(), publickey);
            if(data.has("isShow")){
                String isShow = data.getString("isShow");
                AccountKeeper.saveApplyMenuShow(getActivity(), isShow);
            }
				Message msg = new Message();
				msg.arg1 = SET_SUCC;
				mHandler.sendMessage(msg);
			}
			else if (temp.get("result").equals("8500")) {
				JSONObject data = temp.getJSONObject("data");
				String publickey = data.getString("publicKey");
				AccountKeeper.saveRSAPublicKey(getActivity(), publickey);
                if(data.has("isShow")){
                    String isShow = data.getString("isShow");
                    AccountKeeper.saveApplyMenuShow(getActivity(), isShow);
                }
				Message msg = new Message();
				msg.arg1 = SET_PSW;
				msg.obj = temp.get("msg");
				mHandler.sendMessage(msg);
			}
			else if (temp.get("result").equals("8700")) {
				JSONObject data = temp.getJSONObject("data");
				String publickey = data.getString("publicKey");
				AccountKeeper.saveRSAPublicKey(getActivity(), publickey);
                if(data.has("isShow")){
                    String isShow = data.getString("isShow");
                    AccountKeeper.saveApplyMenuShow(getActivity(), isShow);
                }
				Message msg = new Message();
				msg.arg1 = SET_BANK;
				msg.obj = temp.get("msg");
				mHandler.sendMessage(msg);
			}
			else if (temp.get("result").equals("8300")) {
				JSONObject data = temp.getJSONObject("data");
				// The key and phone are saved only on the first 8300 reply (while validPhone is
				// empty); isShow below is saved on every 8300 reply.
				if(data != null && validPhone.isEmpty()){
					String publickey = data.getString("publicKey");
					AccountKeeper.saveRSAPublicKey(getActivity(), publickey);
					validPhone = data.getString("phone");
				}
                if(data.has("isShow")){
                    String isShow = data.getString("isShow");
                    AccountKeeper.saveApplyMenuShow(getActivity(), isShow);
                }
				Message msg = new Message();
				msg.arg1 = SET_VALID;
				msg.obj = temp.get("msg");
				mHandler.sendMessage(msg);
			}
			else if (temp.get("result").equals("8600")) {
				JSONObject data = temp.getJSONObject("data");
				String publickey = data.getString("publicKey");
				AccountKeeper.saveRSAPublicKey(getActivity(), publickey);
                if(data.has("isShow")){
                    String isShow = data.getString("isShow");
                    AccountKeeper.saveApplyMenuShow(getActivity(), isShow);
                }
				Message msg = new Message();
				msg.arg1 = SET_ALL;
				msg.obj = temp.get("msg");
				mHandler.sendMessage(msg);
			}
			else {
				Message msg = new Message();
				msg.arg1 = SET_ERROR;
				msg.obj = temp.get("msg");
				mHandler.sendMessage(msg);
			}

		} catch (JSONException e) {
			// A JSONException from any branch becomes SET_TIMEOUT, so the progress dialog still
			// closes through mHandler.
			Message msg = new Message();
			msg.arg1 = SET_TIMEOUT;
			mHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * 获取图片数据
	 */
	private void imageDataObtain() {

		// Requests the banner list with a 60-second timeout. The reply must be a JSON array of
		// objects with "title", "url" and "h5Url"; a missing key aborts the loop with a toast,
		// keeping the entries already appended.
		final AjaxParams params = new AjaxParams();
		params.put("coName","vendor");
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(60000);
		String url = "http://images.example/lc_stats/getImagesUrlNew/geturlsNew.action";
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				try {
					// Entries are appended to mMainPageInfo, not replacing it, and only the first
					// three (i < mImgArr.length) get an image loaded into a page view, with that
					// page's default drawable shown until Picasso finishes.
					JSONArray jsonArray = new JSONArray(json);
					for (int i = 0; i < jsonArray.length(); i++) {
						MainPageInfo info = new MainPageInfo();
						JSONObject temp = jsonArray.getJSONObject(i);
						info.setTitle(temp.getString("title"));
						info.setUrl(temp.getString("url"));
						info.setH5Url(temp.getString("h5Url"));
						String path = temp.getString("url");
						String name = FileUtil.getFileName(path);
						mMainPageInfo.add(info);
						if (i < mImgArr.length) {
							Picasso
									.with(getActivity())
									.load(path)
									.placeholder(mImgArr[i]).into(getPageImageView(i));
						}
					}
					// Sets the caption for page 0 straight away, because onPageSelected fires only
					// when the page changes and the pager already starts on page 0.
					if(mMainPageInfo != null && !mMainPageInfo.isEmpty() && !mMainPageInfo.get(0).getTitle().isEmpty() && mMainPageInfo.get(0).getTitle()!= null) {
						mMsgImage.setVisibility(View.VISIBLE);
						mMsgText.setVisibility(View.VISIBLE);
						mMsgText.setText(mMainPageInfo.get(0).getTitle());
					}else {
						mMsgImage.setVisibility(View.INVISIBLE);
						mMsgText.setVisibility(View.INVISIBLE);
					}
					// 只保留一个轮播循环
					mHandler.removeCallbacks(r);
					mMyHandler.removeCallbacks(r);
					mHandler.postDelayed(r, 5000);
				} catch (JSONException e) {
					Toast.makeText(getActivity(), R.string.get_data_fail,
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(getActivity(), R.string.get_data_fail,
						Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * 获取图片数据
	 */
	private void imageDataObtain1() {

        // Older form of the banner request: the reply is an array of plain URL strings, and each
        // one is downloaded only when contrastImageHandler finds no cached file for it.
        final AjaxParams params = new AjaxParams();
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        String url = "http://images.example/lc_stats/getImagesUrlNew/geturlsNew.action";
        fh.post(url, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        Object temp = jsonArray.get(i);
                        String path = temp.toString();
                        String name = FileUtil.getFileName(path);
                        // The cache key is "load" + index + the file name taken from the URL, for
                        // example "load0" + name, so the same image at a new position is
                        // downloaded again.
                        boolean isEqual = contrastImageHandler("load"+i,name);
						if(!isEqual){
							downloadImage(path, "load" + i, name);
						}
                    }

                } catch (JSONException e) {
                   	Toast.makeText(getActivity(), R.string.get_data_fail,
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(getActivity(), R.string.get_data_fail,
                        Toast.LENGTH_SHORT).show();
            }

        });
	}

	/**
	 * 本地缓存中已有该图片时保存其文件名并返回true
	 */
	private boolean contrastImageHandler(String filename,String name){
		// The path is external storage, then IMAGE_CACHE_PATH, then filename + name. When the file
		// exists, its name is saved in slot 1, 2 or 3 by the "load0"/"load1" prefix; every other
		// prefix, such as "load2" or "load5", goes to slot 3.
		String path = Environment.getExternalStorageDirectory() + File.separator
				+ AppConfig.IMAGE_CACHE_PATH + File.separator + filename+name;
		File file = new File(path);
		if(file.exists()){
			if(filename.indexOf("load0") >= 0){
				AccountKeeper.saveImageName1(getActivity(),filename+name);
			}else if(filename.indexOf("load1") >= 0){
				AccountKeeper.saveImageName2(getActivity(),filename+name);
			}else {
				AccountKeeper.saveImageName3(getActivity(),filename+name);
			}
			return true;
		}
		return false;
	}

	/**
	 *每次进来都获取最新数据
	 */
	private void dataObtain() {
		
		//刷新获取数据时间
		tvUpdateTime.setText("最近更新时间：" + DateUtils.getCurrTime());
		// The "last updated" label is set when the request is sent, not when the reply arrives, so
		// it changes even if the request then fails. Posts the token with a 60-second timeout.
		final AjaxParams params = new AjaxParams();
		params.put("token", AccountKeeper.getToken(getActivity()));
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(60000);
		String url = "https://backend.example/chair/totalIncome.php";
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				mSwipeRefresh.setRefreshing(true);
			}

			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				try {
					dataJsonParserShow(json);
				} catch (JSONException e) {
					Toast.makeText(getActivity(), R.string.get_data_fail,
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				// Stops the spinner after parsing whether parsing worked or not.
				mSwipeRefresh.setRefreshing(false);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On network failure the three number views are blanked, so figures from an
				// earlier load are no longer shown.
				super.onFailure(t, errorNo, strMsg);
				mSwipeRefresh.setRefreshing(false);
				mLoadTodayText.setText("");
				mLoadYesText.setText("");
				mLoadSumText.setText("");
				Toast.makeText(getActivity(), R.string.get_data_fail,
						Toast.LENGTH_SHORT).show();
			}

		});
	}
	//解析获取到的JSON数据，并展示
	private void dataJsonParserShow(String jsonStr) throws JSONException {

		// Only code 10000 carries data. Its fields "todayIcome", "yesterdayIcome", "totalIncome"
		// and "shanghuid" are read with those exact names, and a missing one throws JSONException
		// to dataObtain's toast.
		JSONObject result = new JSONObject(jsonStr);
		if (result.getString("code").equals("10000")) {
			JSONObject tempObject;
			tempObject = result.getJSONObject("data");

			// The formatted strings are kept in mTotalIncomeData because the eye toggle and the
			// income button read them later, without the animated views.
			mTotalIncomeData.setTodayMoney(dataFormat(tempObject.getString("todayIcome")));
			mTotalIncomeData.setYesterdayMoney(dataFormat(tempObject.getString("yesterdayIcome")));
			mTotalIncomeData.setTotalMoney(dataFormat(tempObject.getString("totalIncome")));
			mTotalIncomeData.setId(tempObject.getString("shanghuid"));
			//开始构造数值滚动效果
			mLoadSumText.withNumber(dataFormat(tempObject.getString("totalIncome")));
			mLoadSumText.setDuration(1000);
			mLoadSumText.start();

			mLoadTodayText.withNumber(dataFormat(tempObject.getString("todayIcome")));
			mLoadTodayText.setDuration(1000);
			mLoadTodayText.start();
			mLoadYesText.withNumber(dataFormat(tempObject.getString("yesterdayIcome")));
			mLoadYesText.setDuration(1000);
			mLoadYesText.start();

		} else {
			// These codes make the user log in again. Any other code shows the server message, and
			// in both cases the number views are cleared below.
			if (result.getString("code").equals("10001") || result.getString("code").equals("10002") || result.getString("code").equals("10004")) {
				Toast.makeText(getActivity(), R.string.load_timeout,
						Toast.LENGTH_SHORT).show();
				ActivityManager.getInstance().finishAllActivity();
				CommSpMgr.setAutoLogin(getActivity(), false);
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), result.getString("msg"), Toast.LENGTH_SHORT)
						.show();
			}

			mLoadTodayText.setText("");
			mLoadYesText.setText("");
			mLoadSumText.setText("");
		}
	}


	/**
	 * Null, empty and the literal "null" become "0". Otherwise the value is divided by 10000:
	 * below 1 the input comes back unchanged ("8520.5" → 0.85205 → "8520.5"), and from 1 up it is
	 * shown in units of 10000 with two decimals and 万 ("123456" → 12.3456 → "12.35万"). Negative
	 * values are always below 1, so "-50000" is returned as it is. A non-numeric string throws
	 * NumberFormatException from Float.valueOf.
	 */
	private String dataFormat(String tempObject) {
		if(tempObject == null || tempObject.isEmpty() || tempObject.equals("null"))
			return "0";
		float temp = (Float.valueOf(tempObject))/10000;
		if(temp < 1){
			return tempObject;
		}else {
			// This DecimalFormat uses the default locale's symbols, so the decimal separator
			// follows the device setting.
			DecimalFormat decimalFormat=new DecimalFormat("0.00");
			String num = decimalFormat.format(temp) + "万";
			return num;
		}

	}

	/**
	 * Rounds to two decimals by formatting and parsing again: "3.14159" → "3.14" → 3.14f.
	 * Locale.US forces a '.' separator so Float.valueOf can parse the text in every locale.
	 */
	private float dataFormatFloat(String tempObject) {
		float temp = Float.valueOf(tempObject);
		DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		String num = decimalFormat.format(temp);
		return Float.valueOf(num);
	}

	//图片下载
	private void downloadImage(String url, final String index, final String imageName) {
		// Downloads the image to the cache path built from the index and name, with a 60-second
		// timeout.
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(60000);

		fh.download(url, FileUtil.getImageCacheFilePath(index, imageName),
				new AjaxCallBack<File>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(getActivity(), "图片下载失败！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoading(long count, long current) {
					}

					@Override
					public void onSuccess(File f) {
						super.onSuccess(f);
						// Uses the same slot rule as contrastImageHandler, so a found and a
						// downloaded image are recorded alike.
						if(index.indexOf("load0") >= 0){
							AccountKeeper.saveImageName1(getActivity(),index+imageName);
						}else if(index.indexOf("load1") >= 0){
							AccountKeeper.saveImageName2(getActivity(),index+imageName);
						}else {
							AccountKeeper.saveImageName3(getActivity(),index+imageName);
						}
						// Triggers the adapter's getItemPosition countdown, which makes the pager
						// rebuild its pages.
						mImageResAdapter.notifyDataSetChanged();
					}
				});
	}

	//内部ImageResAdapter， 用来加载展示ImagePager显示问题
	private class ImageResAdapter extends PagerAdapter{
		/**
		 * Adapter with a fixed three pages that reuses the fragment's three ImageViews instead of
		 * creating a view for each call.
		 */
		private Context mContext;
		public ImageResAdapter(Context mContext) {
			this.mContext = mContext;
		}
		@Override
		public int getCount() {
			// The page count is fixed by the default drawable array, not by how many banner
			// entries arrived.
			return mImgArr.length;
		}
		/**
		 * instantiateItem returns the view itself as the page key, so an identity check is enough.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * After notifyDataSetChanged, the next getCount() calls to getItemPosition return
		 * POSITION_NONE. With 3 pages, three calls return NONE and the fourth falls back to the
		 * default UNCHANGED, so every page is destroyed and created again instead of keeping its
		 * old content.
		 */
		private int mChildCount = 0;
		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			if ( mChildCount > 0) {
				mChildCount --;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}


		/**
		 * The same ImageView objects are added again in instantiateItem, so each must leave the
		 * container here first; a view that still has a parent cannot be added a second time.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			container.removeView((View)object);
		}

		/**
		 * Loads the server image for this page when an entry with a non-empty url exists, showing
		 * the default drawable meanwhile; otherwise it shows the default drawable only.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView view = getPageImageView(position);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (mMainPageInfo != null && mMainPageInfo.size() > position && (mMainPageInfo.get(position) != null && !mMainPageInfo.get(position).getUrl().isEmpty())){
				Picasso.with(getActivity())
						.load(mMainPageInfo.get(position).getUrl())
						.placeholder(mImgArr[position]).into(view);
			}else {
				view.setImageResource(mImgArr[position]);
			}

			container.addView(view);
			return view;
		}

		/**
		 * Shows a page from the local cache. The name saved in slot 1, 2 or 3 (position 2 and
		 * above uses slot 3) is joined to the cache directory; if no name is saved, the default
		 * drawable is used.
		 */
		private void drawImageInfo(int position, ImageView view){
			String pathDir = Environment.getExternalStorageDirectory() + File.separator
					+ AppConfig.IMAGE_CACHE_PATH + File.separator;
			String path = "";
			if(position == 0){
				if(AccountKeeper.getImageName1(getActivity()) == null || AccountKeeper.getImageName1(getActivity()).isEmpty()){
					view.setImageResource(mImgArr[position]);
					return;
				}
				path = pathDir + AccountKeeper.getImageName1(getActivity());
			}else if( position == 1){
				if(AccountKeeper.getImageName2(getActivity()) == null || AccountKeeper.getImageName2(getActivity()).isEmpty()){
					view.setImageResource(mImgArr[position]);
					return;
				}
				path = pathDir + AccountKeeper.getImageName2(getActivity());
			}else {
				if(AccountKeeper.getImageName3(getActivity()) == null || AccountKeeper.getImageName3(getActivity()).isEmpty()){
					view.setImageResource(mImgArr[position]);
					return;
				}
				path = pathDir + AccountKeeper.getImageName3(getActivity());
			}

			//实现真正加载图片的效果
			File file = new File(path);
			// Decodes the cached file at full size when it is present; if not, the default
			// drawable is set as the view background.
			if(file.exists()){
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				view.setImageBitmap(bitmap);
			}else{
				view.setBackgroundResource(mImgArr[position]);
			}
		}

	}
}
