/*
 * Shows a home dashboard of income and device figures, a carousel of server-supplied banners, and
 * the entry points to income, withdrawal and device screens. Figures come from dataObtain, which
 * runs through the pull-to-refresh listener (first triggered automatically half a second after the
 * view is built). dataJsonParserShow parses them into homeDataBean and mTotalIncomeData, and
 * onShowMoneyData and onShowDeviceData draw them or mask them when the matching eye toggle is off.
 * Banner entries are fetched once per view creation into mMainPageInfo and handed to the Banner by
 * onPlayBanner. The withdraw button asks for phone-state permission and runs checkClientIsVerify
 * on a worker thread; that method reports back through mHandler, whose arg1 code picks the next
 * screen.
 */
package com.brinera.massagechaircomm.ui.homepage.fragement;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.api.CommSpMgr;
import com.brinera.massagechaircomm.data.HomeDataBean;
import com.brinera.massagechaircomm.global.ActivityManager;
import com.brinera.massagechaircomm.global.AppConfig;
import com.brinera.massagechaircomm.protocol.MainPageInfo;
import com.brinera.massagechaircomm.protocol.OwnerIncomeInfo;
import com.brinera.massagechaircomm.protocol.TotalIncomeData;
import com.brinera.massagechaircomm.ui.GlideImageLoader;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.function.DailyActivity;
import com.brinera.massagechaircomm.ui.function.IncomeNextLevelActivity;
import com.brinera.massagechaircomm.ui.function.MessageDetailActivity;
import com.brinera.massagechaircomm.ui.function.QueryInComeActivity;
import com.brinera.massagechaircomm.ui.homepage.LittleMoneyDeviceActivity;
import com.brinera.massagechaircomm.ui.homepage.LoginActivity;
import com.brinera.massagechaircomm.ui.homepage.OfflineDeviceActivity;
import com.brinera.massagechaircomm.ui.withdraw.IncomeWithdrawNewActivity;
import com.brinera.massagechaircomm.ui.withdraw.WithdrawChangePswActivity;
import com.brinera.massagechaircomm.ui.withdraw.WithdrawHttpUtils;
import com.brinera.massagechaircomm.ui.withdraw.WithdrawPhoneVaildActivity;
import com.brinera.massagechaircomm.ui.withdraw.WithdrawSetActivity;
import com.brinera.massagechaircomm.ui.withdraw.WithdrawSetPswActivity;
import com.brinera.massagechaircomm.utils.DateUtils;
import com.brinera.massagechaircomm.utils.FileUtil;
import com.brinera.massagechaircomm.utils.UiUtils;
import com.brinera.massagechaircomm.view.ClassicsHeader;
import com.brinera.massagechaircomm.view.IndicatorView;
import com.brinera.massagechaircomm.view.RiseNumberText.RiseNumberTextView;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yan.pullrefreshlayout.PullRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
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
 * A single onClick implementation serves every clickable view registered in initContentView and
 * tells them apart by view id.
 */
public class TwoMainFragement extends Fragment implements View.OnClickListener {


    /**
     * Fields annotated with BindView stay null until ButterKnife.bind in onCreateView fills them
     * from the inflated layout. initContentView and every display method read them, so those must
     * only run after that bind.
     */
    @BindView(R.id.loading_total_text)
    RiseNumberTextView loadingTotalText;
    @BindView(R.id.loading_place_total_text)
    RiseNumberTextView loadingPlaceTotalText;
    @BindView(R.id.loading_this_mon_text)
    RiseNumberTextView loadingThisMonText;
    @BindView(R.id.loading_last_mon_text)
    RiseNumberTextView loadingLastMonText;
    @BindView(R.id.loading_yes_text)
    RiseNumberTextView loadingYesText;
    @BindView(R.id.loading_today_text)
    RiseNumberTextView loadingTodayText;
    @BindView(R.id.refreshLayout)
    PullRefreshLayout refreshLayout;
    @BindView(R.id.loading_device_total_text)
    RiseNumberTextView loadingDeviceTotalText;
    @BindView(R.id.loading_device_last_mon_text)
    RiseNumberTextView loadingDeviceLastMonText;
    @BindView(R.id.loading_device_this_mon_text)
    RiseNumberTextView loadingDeviceThisMonText;
    @BindView(R.id.loading_device_offline_text)
    RiseNumberTextView loadingDeviceOfflineText;
    @BindView(R.id.loading_device_little_text)
    RiseNumberTextView loadingDeviceLittleText;
    @BindView(R.id.id_home_device_layout)
    LinearLayout idHomeDeviceLayout;
    @BindView(R.id.id_home_money_layout)
    LinearLayout idHomeMoneyLayout;
    @BindView(R.id.id_home_bg_layout)
    LinearLayout idHomeBgLayout;
    @BindView(R.id.money_image_eye)
    ImageView moneyImageEye;
    @BindView(R.id.device_image_eye)
    ImageView deviceImageEye;
    @BindView(R.id.id_home_money_select)
    TextView idHomeMoneySelect;
    @BindView(R.id.id_home_device_select)
    TextView idHomeDeviceSelect;
    @BindView(R.id.id_home_device_offline_layout)
    LinearLayout idHomeDeviceOfflineLayout;
    @BindView(R.id.id_home_device_littleMoney_layout)
    LinearLayout idHomeDeviceLittleMoneyLayout;
    @BindView(R.id.banner)
    Banner banner;

    /**
     * Holds the binding returned by ButterKnife.bind so onDestroyView can release it.
     */
    Unbinder unbinder;
    private View mContentView;
    /**
     * Shows one mark per banner page. Its count is set from mImgArr at start and reset by
     * onPlayBanner to the number of fetched entries.
     */
    private IndicatorView mIndicatorView;
    private ViewPager mViewPager;
    private ImageView mMsgImage;
    private TextView mMsgText;
    /**
     * Three fallback drawables whose order gives pages 0, 1 and 2 their default image. The array
     * length sets the adapter page count, and it sets the indicator count when no banner data
     * arrives.
     */
    private int[] mImgArr = {R.drawable.image_banner_default_1, R.drawable.image_banner_default_2, R.drawable.image_banner_default_3};
    /**
     * Created when withdraw verification starts and cleared by progressDialogDismiss whenever
     * mHandler receives a message.
     */
    private Dialog progressDialog;
    /**
     * The SET_ values are result codes carried in Message.arg1 from the verification code to
     * mHandler. Each value is distinct, so only one handler branch matches it. SET_ERROR may also
     * carry the server text in Message.obj.
     */
    private int SET_SUCC = 1;
    private int SET_ERROR = 2;
    private int SET_TIMEOUT = 3;
    private int SET_VALID = 4;
    private int SET_PSW = 5;
    private int SET_BANK = 6;
    private int SET_ALL = 7;
    private int SET_PHONE_VALID = 8;
    private int SET_SQ_PSW = 9;
    /**
     * Stays empty until a verification response with result 8300 stores the phone from its data.
     * After that, later 8300 responses keep the first phone and skip re-saving the key and pay
     * channels. It is sent as the "phone" extra to the phone validation screen.
     */
    private String validPhone = "";
    private ImageResAdapter mImageResAdapter;
    /**
     * True means the figures are shown and false means they are masked with asterisks. Both flags
     * are reset to true on every view creation and flipped by the eye icons.
     */
    private boolean isMoneyEyeSelet = true;
    private boolean isDeviceEyeSelet = true;
    /**
     * One reusable ImageView per default page, created in onCreateView with the activity as
     * context and returned by getPageImageView for positions 0 to 2.
     */
    private ImageView mImageViewArr1 = null;
    private ImageView mImageViewArr2 = null;
    private ImageView mImageViewArr3 = null;
    private TextView tvUpdateTime;
    /**
     * Starts as an empty bean so the show methods have a non-null object to read if an eye icon is
     * tapped before the first response. dataJsonParserShow replaces it with each successful
     * response's data.
     */
    private HomeDataBean.DataBean homeDataBean = new HomeDataBean.DataBean();
    /**
     * Created in initContentView and filled on each successful refresh with today, total and
     * yesterday profit plus the stored merchant id. The earnings button passes it, or parts of it,
     * to the income screens.
     */
    private TotalIncomeData mTotalIncomeData;

    /**
     * Restarts carousel scrolling each time the fragment becomes visible, paired with the stop in
     * onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        if (banner != null) {
            banner.startAutoPlay();
        }

    }

    /**
     * Pairs with onStart, so the carousel only advances while the fragment is started.
     */
    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    /**
     * Inflates the layout, binds the views and creates the three page ImageViews, and only then
     * runs initContentView, which depends on both the bound fields and mContentView.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_main_two, null);
        unbinder = ButterKnife.bind(this, mContentView);
        mImageViewArr1 = new ImageView(getActivity());
        mImageViewArr2 = new ImageView(getActivity());
        mImageViewArr3 = new ImageView(getActivity());
        initContentView();

        return mContentView;
    }

    private void initContentView() {
        // A new income holder and visible figures on every view creation, so state from an earlier
        // view does not carry into the counters.
        mTotalIncomeData = new TotalIncomeData();
        isMoneyEyeSelet = true;
        isDeviceEyeSelet = true;

        // The header is the pull animation. Each refresh, manual or automatic, calls dataObtain,
        // whose success and failure callbacks both end the refresh with refreshComplete.
        refreshLayout.setHeaderView(new ClassicsHeader(getActivity())); //设置样式
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onRefresh() {
                dataObtain();
            }
        });

        mContentView.findViewById(R.id.main_menu).setOnClickListener(this);
        // The indicator is sized for the three defaults here; onPlayBanner resizes it after banner
        // data arrives.
        mIndicatorView = (IndicatorView) mContentView.findViewById(R.id.IndicatorView_Banner);
        mIndicatorView.setShowImage(R.drawable.indicator_unchecked1, R.drawable.indicator_checked1);
        mIndicatorView.setTotaCount(mImgArr.length);
        mIndicatorView.setSelectedIndex(0);
        mImageResAdapter = new ImageResAdapter(getActivity());

        moneyImageEye.setOnClickListener(this);
        deviceImageEye.setOnClickListener(this);
        idHomeMoneySelect.setOnClickListener(this);
        idHomeDeviceSelect.setOnClickListener(this);
        idHomeDeviceOfflineLayout.setOnClickListener(this);
        idHomeDeviceLittleMoneyLayout.setOnClickListener(this);
        // Both flags are true at this point, so both icons start in the selected state, matching
        // visible figures.
        moneyImageEye.setImageResource(isMoneyEyeSelet?R.drawable.eye_select_icon:R.drawable.eye_unselect_icon);
        deviceImageEye.setImageResource(isDeviceEyeSelet?R.drawable.eye_select_icon:R.drawable.eye_unselect_icon);

        Button mEarning = (Button) mContentView.findViewById(R.id.btn_earnings);
        mEarning.setOnClickListener(this);
        Button mWithdraw = (Button) mContentView.findViewById(R.id.btn_withdraw);
        mWithdraw.setOnClickListener(this);
        mMsgImage = (ImageView) mContentView.findViewById(R.id.message_image);
        mMsgText = (TextView) mContentView.findViewById(R.id.message_text);
        tvUpdateTime = (TextView) mContentView.findViewById(R.id.id_homeFragment_time);


        mMsgText.setOnClickListener(this);

        // Half a second after setup, autoRefresh starts the first load through the same listener a
        // manual pull uses, so the first fetch also shows and then clears the refresh header.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);


        // The banner request is sent right away, independently of the figures request. Neither
        // waits for the other, and their responses can arrive in any order.
        imageDataObtain();


    }

     Handler mMyHandler = new Handler();
     Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (curPageSelect == 2) {
                mViewPager.setCurrentItem(0);
            } else {
                mViewPager.setCurrentItem(curPageSelect+1);
            }
            mMyHandler.postDelayed(this, 5000);
        }
    };
    int curPageSelect = 0;

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mIndicatorView.setSelectedIndex(position);
            curPageSelect = position;
            switch (position) {
                case 0:
                    if ((mMainPageInfo != null) && (mMainPageInfo.size() > 0) && !mMainPageInfo.get(position).getTitle().isEmpty() && (mMainPageInfo.get(position).getTitle() != null)) {
                        mMsgImage.setVisibility(View.VISIBLE);
                        mMsgText.setVisibility(View.VISIBLE);
                        mMsgText.setText(mMainPageInfo.get(position).getTitle());
                    } else {
                        mMsgImage.setVisibility(View.INVISIBLE);
                        mMsgText.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1:
                    if ((mMainPageInfo != null) && (mMainPageInfo.size() > 1) && !mMainPageInfo.get(position).getTitle().isEmpty() && (mMainPageInfo.get(position).getTitle() != null)) {
                        mMsgImage.setVisibility(View.VISIBLE);
                        mMsgText.setVisibility(View.VISIBLE);
                        mMsgText.setText(mMainPageInfo.get(position).getTitle());
                    } else {
                        mMsgImage.setVisibility(View.INVISIBLE);
                        mMsgText.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    if ((mMainPageInfo != null) && (mMainPageInfo.size() > 2) && !mMainPageInfo.get(position).getTitle().isEmpty() && (mMainPageInfo.get(position).getTitle() != null)) {
                        mMsgImage.setVisibility(View.VISIBLE);
                        mMsgText.setVisibility(View.VISIBLE);
                        mMsgText.setText(mMainPageInfo.get(position).getTitle());
                    } else {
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

    /**
     * Serves the three default pages from the prebuilt ImageViews and loads a server image over
     * the default when an entry with a URL exists.
     */
    private class ImageResAdapter extends PagerAdapter {
        private Context mContext;
        private int mChildCount = 0;

        public ImageResAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mImgArr.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Records how many pages exist so that getItemPosition can report each one as changed.
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * After notifyDataSetChanged, the first mChildCount calls return POSITION_NONE, which
         * makes the ViewPager drop and re-create those pages so their images load again. With
         * three pages, three calls return POSITION_NONE and later calls fall back to the default
         * answer.
         */
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        /**
         * Removes the page view that instantiateItem added; the ImageView itself stays in its
         * field and is reused.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Page position and entry index are the same, so page 1 pairs with mMainPageInfo
            // element 1 and mImgArr element 1. Picasso shows the default drawable as a placeholder
            // while the server image loads.
            ImageView view = getPageImageView(position);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if((mMainPageInfo != null)&&(mMainPageInfo.size() > 0)&&(mMainPageInfo.get(position) != null)&&(!mMainPageInfo.get(position).getUrl().isEmpty())) {
                Picasso.with(getActivity())
                        .load(mMainPageInfo.get(position).getUrl())
                        .placeholder(mImgArr[position])
                        .into(view);
            } else {
                view.setImageResource(mImgArr[position]);
            }

            container.addView(view);
            return view;
        }

        private void drawImageInfo(int position, ImageView view) {

            String pathDir = Environment.getExternalStorageDirectory() + File.separator + AppConfig.IMAGE_CACHE_PATH + File.separator;
            String path;
            if (position == 0) {
                if ((null == AccountKeeper.getImageName1(getActivity()) || AccountKeeper.getImageName1(getActivity()).isEmpty())) {
                    view.setImageResource(mImgArr[position]);
                    return;
                } else {
                    path = pathDir + AccountKeeper.getImageName1(getActivity());
                }
            } else if (position == 1) {
                if ((null == AccountKeeper.getImageName2(getActivity()) || AccountKeeper.getImageName2(getActivity()).isEmpty())) {
                    view.setImageResource(mImgArr[position]);
                    return;
                } else {
                    path = pathDir + AccountKeeper.getImageName2(getActivity());
                }
            } else {
                if ((null == AccountKeeper.getImageName3(getActivity()) || AccountKeeper.getImageName3(getActivity()).isEmpty())) {
                    view.setImageResource(mImgArr[position]);
                    return;
                } else {
                    path = pathDir + AccountKeeper.getImageName3(getActivity());
                }
            }

            File file = new File(path);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                view.setImageBitmap(bitmap);
            } else {
                view.setBackgroundResource(mImgArr[position]);
            }
        }
    }

    /**
     * Maps a page position to its prebuilt ImageView; any position other than 0, 1 or 2 returns
     * null.
     */
    ImageView getPageImageView(int pos) {
        ImageView image = null;
        switch (pos) {
            case 0:
                image = mImageViewArr1;
                break;
            case 1:
                image = mImageViewArr2;
                break;
            case 2:
                image = mImageViewArr3;
                break;
        }
        return image;
    }

    public Bitmap readBitMap(String filename) throws FileNotFoundException {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        return BitmapFactory.decodeStream(getActivity().openFileInput(filename), null, opt);
    }


    /**
     * Releases the ButterKnife bindings; a later onCreateView binds the new view again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_earnings) {
            // Level "4" opens the next-level income screen with an OwnerIncomeInfo built from the
            // stored merchant name and the figures in mTotalIncomeData. Any other level opens the
            // income query screen with mTotalIncomeData itself. Before the first successful
            // refresh, only what the TotalIncomeData constructor sets is passed.
            if (AccountKeeper.getShanghuLevel(getActivity()).equals("4")) {
                OwnerIncomeInfo data = new OwnerIncomeInfo();
                data.setName(AccountKeeper.getShanghuName(getActivity()));
                data.setId(mTotalIncomeData.getId());
                data.setYesterdayMoney(mTotalIncomeData.getYesterdayMoney());
                data.setTodayMoney(mTotalIncomeData.getTodayMoney());
                data.setTotalMoney(mTotalIncomeData.getTotalMoney());
                Intent intent = new Intent(getActivity(), IncomeNextLevelActivity.class);
                intent.putExtra("incomeInfo", data);
                intent.putExtra("srcid", "MainFragement");
                startActivity(intent);
                return;
            } else {
                Intent intent = new Intent(getActivity(), QueryInComeActivity.class);
                intent.putExtra("total_income", mTotalIncomeData);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.btn_withdraw) {
            // A stored withdraw flag of "0" stops here with a message; every other value goes on
            // to the permission request.
            if (AccountKeeper.getWithdrawFlag(getActivity()).equals("0")) {
                Toast.makeText(getActivity(), "该功能未开放！", Toast.LENGTH_SHORT).show();
                return;
            }
            // The progress dialog is shown and verification started only after the phone-state
            // permission is granted. checkClientIsVerify waits on a network call, so it runs on a
            // new thread, and its result comes back through mHandler, which dismisses the dialog.
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.request(android.Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        progressDialog = UiUtils.buildProgressDialog(getActivity(), null, "正在认证客户端，请稍等……");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                checkClientIsVerify();
                            }
                        }).start();
                    } else {
                        Toast.makeText(getActivity(), "请允许获取手机状态", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else if (v.getId() == R.id.message_text) {
            // The indicator's selected index stands for the page now on screen, since both banner
            // page listeners set it. That index picks the entry whose H5 URL is opened.
            int pos = mIndicatorView.getSelectedIndex();
            if ((mMainPageInfo != null) && (mMainPageInfo.get(pos).getH5Url() != null)) {
                Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                intent.putExtra("url", mMainPageInfo.get(pos).getH5Url());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.money_image_eye) {
            // Toggling only redraws from the cached homeDataBean; no request is sent.
            isMoneyEyeSelet = !isMoneyEyeSelet;
            moneyImageEye.setImageResource(isMoneyEyeSelet?R.drawable.eye_select_icon:R.drawable.eye_unselect_icon);
            onShowMoneyData();
        } else if (v.getId() == R.id.device_image_eye) {
            isDeviceEyeSelet = !isDeviceEyeSelet;
            deviceImageEye.setImageResource(isDeviceEyeSelet?R.drawable.eye_select_icon:R.drawable.eye_unselect_icon);
            onShowDeviceData();
        } else if (v.getId() == R.id.main_menu) {
            Intent intent = new Intent(getActivity(), DailyActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.id_home_money_select) {
            // The two tabs exclude each other. The chosen tab gets the highlight colour and its
            // background, its layout is shown, and the other layout is taken out of the layout
            // with GONE.
            idHomeDeviceSelect.setTextColor(getResources().getColor(R.color.white));
            idHomeMoneySelect.setTextColor(getResources().getColor(R.color.bar_text_sel));
            idHomeBgLayout.setBackgroundResource(R.drawable.home_bg1);
            idHomeDeviceLayout.setVisibility(View.GONE);
            idHomeMoneyLayout.setVisibility(View.VISIBLE);
        }else if (v.getId() == R.id.id_home_device_select) {
            idHomeBgLayout.setBackgroundResource(R.drawable.home_bg2);
            idHomeDeviceSelect.setTextColor(getResources().getColor(R.color.bar_text_sel));
            idHomeMoneySelect.setTextColor(getResources().getColor(R.color.white));
            idHomeDeviceLayout.setVisibility(View.VISIBLE);
            idHomeMoneyLayout.setVisibility(View.GONE);
        }else if (v.getId() == R.id.id_home_device_offline_layout) {
            Intent intent = new Intent(getActivity(), OfflineDeviceActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.id_home_device_littleMoney_layout) {
            Intent intent = new Intent(getActivity(), LittleMoneyDeviceActivity.class);
            startActivity(intent);
        }
    }
    /**
     * Setting the field to null makes a second call do nothing.
     */
    private void progressDialogDismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Created without a looper argument, so it uses the looper of the thread that constructs the
     * fragment, normally the main thread. That lets the worker thread running checkClientIsVerify
     * hand results back for dialog and activity work.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissing before the branch means every message closes the progress dialog,
            // including one whose arg1 no branch matches.
            progressDialogDismiss();
            // SET_SUCC and SET_BANK open the same withdraw screen. SET_VALID and SET_PHONE_VALID
            // open the same phone validation screen with validPhone.
            if (msg.arg1 == SET_SUCC) {
                Intent intent = new Intent(getActivity(), IncomeWithdrawNewActivity.class);
                startActivity(intent);
            } else if (msg.arg1 == SET_ERROR) {
                String temp = (String) msg.obj;
                // A message without text is reported as a connection timeout.
                if (temp == null) {
                    UiUtils.toast(getActivity(), false, "服务器连接超时，请重试！");
                } else {
                    UiUtils.toast(getActivity(), false, temp);
                }

            } else if (msg.arg1 == SET_ALL) {
                // The management password is masked while typed, and saving sends the entered text
                // to dataVerifyPsw for a server check.
                CommEditDialog mDialog = new CommEditDialog(getActivity());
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
            } else if (msg.arg1 == SET_PSW) {
                Intent intent = new Intent(getActivity(), WithdrawSetPswActivity.class);
                startActivity(intent);
            } else if (msg.arg1 == SET_BANK) {
                Intent intent = new Intent(getActivity(), IncomeWithdrawNewActivity.class);
                startActivity(intent);

            } else if (msg.arg1 == SET_VALID) {
                Intent intent = new Intent(getActivity(), WithdrawPhoneVaildActivity.class);
                intent.putExtra("phone", validPhone);
                startActivity(intent);

            } else if (msg.arg1 == SET_TIMEOUT) {
                UiUtils.toast(getActivity(), false, "服务器连接超时，请重试！");
            } else if (msg.arg1 == SET_PHONE_VALID) {
                Intent intent = new Intent(getActivity(), WithdrawPhoneVaildActivity.class);
                intent.putExtra("phone", validPhone);
                startActivity(intent);
            } else if (msg.arg1 == SET_SQ_PSW) {
                Intent intent = new Intent(getActivity(), WithdrawChangePswActivity.class);
                startActivity(intent);
            }

        }
    };
    /**
     * Posts the session token and the entered password with an 8 second timeout and acts on the
     * response code. 10000 opens withdraw settings, 10001 or 10002 ends the session, and any other
     * code shows the server message. A body that is not JSON or lacks code or msg shows the retry
     * message, as does a failed request.
     */
    private void dataVerifyPsw(String psw, int type) {
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(getActivity()));
        params.put("password", psw);
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(8 * 1000);
        fh.post("https://chair.example/chair/adminpwd.php", params, new AjaxCallBack<String>() {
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
                        Intent intent = new Intent(getActivity(), WithdrawSetActivity.class);
                        startActivity(intent);
                    } else if (result.getString("code").equals("10001") || result.getString("code").equals("10002")) {
                        Toast.makeText(getActivity(), R.string.load_timeout, Toast.LENGTH_SHORT).show();
                        // Ending the session closes every tracked activity and turns auto-login
                        // off before the login screen opens.
                        ActivityManager.getInstance().finishAllActivity();
                        CommSpMgr.setAutoLogin(getActivity(), false);
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), result.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(getActivity(), R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkNewClientIsVerify() {
        String jsonStr = WithdrawHttpUtils.verifyNewClientPost(getActivity(), true);
        if (jsonStr == null) {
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
                if (data.has("isShow")) {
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
                if (data.has("isShow")) {
                    String isShow = data.getString("isShow");
                    AccountKeeper.saveApplyMenuShow(getActivity(), isShow);
                }
                Message msg = new Message();
                msg.arg1 = SET_SQ_PSW;
                msg.obj = temp.get("msg");
                mHandler.sendMessage(msg);
            } else if (temp.get("result").equals("8300")) {
                JSONObject data = temp.getJSONObject("data");
                if (data != null) {
                    if (validPhone.isEmpty()) {
                        String publickey = data.getString("publicKey");
                        AccountKeeper.saveRSAPublicKey(getActivity(), publickey);
                        if (data.has("isShow")) {
                            String isShow = data.getString("isShow");
                            AccountKeeper.saveApplyMenuShow(getActivity(), isShow);
                        }
                        validPhone = data.getString("phone");
                    }
                }

                Message msg = new Message();
                msg.arg1 = SET_PHONE_VALID;
                msg.obj = temp.get("msg");
                mHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.arg1 = SET_ERROR;
                msg.obj = temp.get("msg");
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            Message msg = new Message();
            msg.arg1 = SET_TIMEOUT;
            mHandler.sendMessage(msg);
            e.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread started by onClick and turns the server's result code into one
     * mHandler message. 8200 gives SET_SUCC, 8500 SET_PSW, 8700 SET_BANK, 8300 SET_VALID, 8600
     * SET_ALL, and any other code SET_ERROR with the server message. A JSONException, such as a
     * missing data object or publicKey, gives SET_TIMEOUT.
     */
    private void checkClientIsVerify() {
        String jsonStr = WithdrawHttpUtils.verifyClientPost(getActivity(), true);
        // A null result from verifyClientPost is reported the same way as a timeout.
        if (jsonStr == null) {
            Message msg = new Message();
            msg.arg1 = SET_TIMEOUT;
            mHandler.sendMessage(msg);
            return;
        }
        try {
            JSONObject temp = new JSONObject(jsonStr);
            Log.w("TAG", "checkClientIsVerify: ==" + jsonStr);
            // get returns the raw JSON value, and equals against a string literal only matches
            // when result is sent as a JSON string, so a numeric 8200 falls through to SET_ERROR.
            // A missing result key throws and ends as SET_TIMEOUT.
            if (temp.get("result").equals("8200")) {
                JSONObject data = temp.getJSONObject("data");
                // The public key is stored before the message is sent, so it is already saved by
                // the time the handler runs.
                String publickey = data.getString("publicKey");
                AccountKeeper.saveRSAPublicKey(getActivity(), publickey);
                try {
                    // The pay channel array is read by fixed position, with indexes 0, 1 and 2
                    // going to the three saver calls in that order. Its own try block means a
                    // missing or short array only skips the remaining saves. For [1, 0], the first
                    // two are saved, getInt(2) throws, the third keeps its old value, and the
                    // branch still reports success.
                    JSONArray payChannel = data.getJSONArray("payChannel");
                    AccountKeeper.saveBankPayChannel(getActivity(), payChannel.getInt(0));
                    AccountKeeper.saveAliPayChannel(getActivity(), payChannel.getInt(1));
                    AccountKeeper.saveWxPayChannel(getActivity(), payChannel.getInt(2));
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (data.has("isShow")) {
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
                try {
                    // Unlike the 8200 and 8700 branches, this one checks for a missing payChannel
                    // key first instead of relying on the catch. In either case the message is
                    // still sent.
                    if(data.has("payChannel")){
                        JSONArray payChannel = data.getJSONArray("payChannel");
                        AccountKeeper.saveBankPayChannel(getActivity(), payChannel.getInt(0));
                        AccountKeeper.saveAliPayChannel(getActivity(), payChannel.getInt(1));
                        AccountKeeper.saveWxPayChannel(getActivity(), payChannel.getInt(2));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                if (data.has("isShow")) {
                    String isShow = data.getString("isShow");
                    AccountKeeper.saveApplyMenuShow(getActivity(), isShow);
                }
                Message msg = new Message();
                msg.arg1 = SET_PSW;
                msg.obj = temp.get("msg");
                mHandler.sendMessage(msg);
            } else if (temp.get("result").equals("8700")) {
                JSONObject data = temp.getJSONObject("data");
                String publickey = data.getString("publicKey");
                AccountKeeper.saveRSAPublicKey(getActivity(), publickey);
                try {
                    JSONArray payChannel = data.getJSONArray("payChannel");
                    AccountKeeper.saveBankPayChannel(getActivity(), payChannel.getInt(0));
                    AccountKeeper.saveAliPayChannel(getActivity(), payChannel.getInt(1));
                    AccountKeeper.saveWxPayChannel(getActivity(), payChannel.getInt(2));
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (data.has("isShow")) {
                    String isShow = data.getString("isShow");
                    AccountKeeper.saveApplyMenuShow(getActivity(), isShow);
                }
                Message msg = new Message();
                msg.arg1 = SET_BANK;
                msg.obj = temp.get("msg");
                mHandler.sendMessage(msg);
            } else if (temp.get("result").equals("8300")) {
                JSONObject data = temp.getJSONObject("data");
                if (data != null) {
                    // Only the first 8300 response this fragment sees saves the key, the pay
                    // channels and the phone. Once validPhone is set, later 8300 responses keep
                    // the stored values, though isShow below is saved every time.
                    if (validPhone.isEmpty()) {
                        String publickey = data.getString("publicKey");
                        AccountKeeper.saveRSAPublicKey(getActivity(), publickey);
                        try {
                            if(data.has("payChannel")){
                                JSONArray payChannel = data.getJSONArray("payChannel");
                                AccountKeeper.saveBankPayChannel(getActivity(), payChannel.getInt(0));
                                AccountKeeper.saveAliPayChannel(getActivity(), payChannel.getInt(1));
                                AccountKeeper.saveWxPayChannel(getActivity(), payChannel.getInt(2));
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        validPhone = data.getString("phone");
                    }
                }
                if (data.has("isShow")) {
                    String isShow = data.getString("isShow");
                    AccountKeeper.saveApplyMenuShow(getActivity(), isShow);
                }
                Message msg = new Message();
                msg.arg1 = SET_VALID;
                msg.obj = temp.get("msg");
                mHandler.sendMessage(msg);
            } else if (temp.get("result").equals("8600")) {
                JSONObject data = temp.getJSONObject("data");
                String publickey = data.getString("publicKey");
                AccountKeeper.saveRSAPublicKey(getActivity(), publickey);
                try {
                    if(data.has("payChannel")){
                        JSONArray payChannel = data.getJSONArray("payChannel");
                        AccountKeeper.saveBankPayChannel(getActivity(), payChannel.getInt(0));
                        AccountKeeper.saveAliPayChannel(getActivity(), payChannel.getInt(1));
                        AccountKeeper.saveWxPayChannel(getActivity(), payChannel.getInt(2));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                if (data.has("isShow")) {
                    String isShow = data.getString("isShow");
                    AccountKeeper.saveApplyMenuShow(getActivity(), isShow);
                }
                Message msg = new Message();
                // 8600 leads to the management password prompt in mHandler.
                msg.arg1 = SET_ALL;
                msg.obj = temp.get("msg");
                mHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.arg1 = SET_ERROR;
                msg.obj = temp.get("msg");
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            Message msg = new Message();
            msg.arg1 = SET_TIMEOUT;
            mHandler.sendMessage(msg);
            e.printStackTrace();
        }
    }


    /**
     * Created once and never reassigned, so readers can rely on it being non-null. imageDataObtain
     * clears and refills it, and the banner listeners index it by page position.
     */
    private List<MainPageInfo> mMainPageInfo = new ArrayList<>();

    /**
     * Posts a fixed company name with a 60 second timeout and expects a JSON array of objects,
     * each with title, url and h5Url.
     */
    private void imageDataObtain() {
        AjaxParams params = new AjaxParams();
        params.put("coName", "brinera");
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("http://cloudserver.example/lc_stats/getImagesUrlNew/geturlsNew.action", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    // Clearing first means a repeated fetch replaces the entries instead of
                    // appending to them.
                    mMainPageInfo.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MainPageInfo mainPageInfo = new MainPageInfo();
                        JSONObject temp = jsonArray.getJSONObject(i);
                        // getString throws when a key is missing. That jumps to the catch with the
                        // list already cleared and only earlier entries added, and onPlayBanner is
                        // skipped. For three objects where the second lacks h5Url, the list holds
                        // one entry, a failure toast appears, and this response does not set up
                        // the banner.
                        mainPageInfo.setTitle(temp.getString("title"));
                        mainPageInfo.setUrl(temp.getString("url"));
                        mainPageInfo.setH5Url(temp.getString("h5Url"));

                        String path = temp.getString("url");
                        String name;
                        name = FileUtil.getFileName(path);
                        mMainPageInfo.add(mainPageInfo);
                    }
                    // The banner is set up only after the whole array has been read.
                    onPlayBanner();
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.get_data_fail, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(getActivity(), R.string.get_data_fail, Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * 轮播主逻辑
     */
    private void onPlayBanner() {
        // Takes one of two paths. With no entries, the banner shows the three default drawables
        // and only keeps the indicator in step. With entries, it shows their image URLs, shows or
        // hides the message row per page title, and opens the H5 page on tap.
        Log.i("TAG", "onPlayBanner: ==" + mMainPageInfo.size());
        //设置指示器（小图标）位置
        banner.setIndicatorGravity(7);
        //设置轮播样式
        banner.setBannerStyle(0);
        //判断网络数据是否获取成功
        if (mMainPageInfo == null || mMainPageInfo.size()<=0) {

            //用默认图片创建一个集合
            ArrayList<Integer> mImgArrList = new ArrayList<Integer>();
            // No click listener is set on this path, so tapping a default image opens nothing, and
            // the message row keeps whatever state it had.
            for (int i = 0; i < mImgArr.length; i++) {
                mImgArrList.add(mImgArr[i]);
            }
            mIndicatorView.setTotaCount(mImgArr.length);
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mIndicatorView.setSelectedIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            //设置图片集合
            banner.setImages(mImgArrList).setImageLoader(new GlideImageLoader()).start();

        }else{
            // URLs are added in list order, so banner page n shows entry n, and the listeners
            // below use the page position as the index into mMainPageInfo.
            mIndicatorView.setTotaCount(mMainPageInfo.size());
            ArrayList<String> mImgUrlArrList = new ArrayList<String>();
            for (int i = 0; i < mMainPageInfo.size(); i++) {
                mImgUrlArrList.add(mMainPageInfo.get(i).getUrl());
            }
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    String title = mMainPageInfo.get(position).getTitle();
                    // TextUtils.isEmpty covers both a null and an empty title, hiding the message
                    // icon and text for that page. INVISIBLE keeps their space, so the layout does
                    // not shift.
                    if (!TextUtils.isEmpty(title)) {
                        mMsgImage.setVisibility(View.VISIBLE);
                        mMsgText.setVisibility(View.VISIBLE);
                        mMsgText.setText(title);
                    } else {
                        mMsgImage.setVisibility(View.INVISIBLE);
                        mMsgText.setVisibility(View.INVISIBLE);
                    }
                    // Keeping the indicator selection current also serves the message text click,
                    // which reads the selected index to choose the H5 URL.
                    mIndicatorView.setSelectedIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            //设置横幅点击事件
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Only a null H5 URL is skipped; an empty string is still passed to the detail
                    // screen.
                    if ((mMainPageInfo != null)&&(mMainPageInfo.get(position).getH5Url() != null)) {
                        Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                        intent.putExtra("url", mMainPageInfo.get(position).getH5Url());
                        startActivity(intent);
                    }
                }
            });
            //设置图片集合
            banner.setImages(mImgUrlArrList).setImageLoader(new GlideImageLoader()).start();

        }
    }

    private void imageDataObtain1() {
        AjaxParams params = new AjaxParams();
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("http://cloudserver.example/lc_stats/getImagesUrlNew/geturlsNew.action", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object temp = jsonArray.get(i);
                        String path = temp.toString();
                        String name;
                        name = FileUtil.getFileName(path);
                        if (!contrastImageHandler("load" + i, name)) {
                            downloadImage(path, "load" + i, name);
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.get_data_fail, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(getActivity(), R.string.get_data_fail, Toast.LENGTH_SHORT).show();

            }
        });
    }

    private boolean contrastImageHandler(String filename, String name) {
        String path = Environment.getExternalStorageDirectory() + File.separator + AppConfig.IMAGE_CACHE_PATH + File.separator + filename + name;
        File file = new File(path);
        if (file.exists()) {
            if (filename.indexOf("load0") >= 0) {
                AccountKeeper.saveImageName1(getActivity(), filename + name);
            } else if (filename.indexOf("load1") >= 0) {
                AccountKeeper.saveImageName2(getActivity(), filename + name);
            } else {
                AccountKeeper.saveImageName3(getActivity(), filename + name);
            }
            return true;
        }
        return false;
    }

    /**
     * Stamps the update time before sending, so the label shows when the last attempt started even
     * if that attempt fails. Posts the stored merchant id with a 60 second timeout.
     */
    private void dataObtain() {

        tvUpdateTime.setText("最近更新时间：" + DateUtils.getCurrTime());
        AjaxParams params = new AjaxParams();
        params.put("merId", AccountKeeper.getShanghuId(getActivity()));
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.post("https://stsserver.example/dams/api/opt/mydata", params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    // A parse error shows a toast but keeps the figures already on screen, while a
                    // failed request blanks them. Both paths end the refresh animation.
                    dataJsonParserShow(json);
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.get_data_fail, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                refreshLayout.refreshComplete();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                refreshLayout.refreshComplete();
                onClearDataText();
                Toast.makeText(getActivity(), R.string.get_data_fail, Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * Blanks all eleven figure views, income and device alike, regardless of the eye flags.
     */
    private void onClearDataText() {
        loadingTotalText.setText("");
        loadingLastMonText.setText("");
        loadingThisMonText.setText("");
        loadingYesText.setText("");
        loadingTodayText.setText("");

        loadingDeviceTotalText.setText("");
        loadingPlaceTotalText.setText("");

        loadingDeviceLastMonText.setText("");
        loadingDeviceThisMonText.setText("");

        loadingDeviceOfflineText.setText("");
        loadingDeviceLittleText.setText("");
    }
    /**
     * Code "0" means success: Gson maps the whole body into HomeDataBean and its data becomes
     * homeDataBean. Codes 10001, 10002 and 10004 end the session as in dataVerifyPsw, and any
     * other code shows the server message. Both non-success paths blank the figures. A missing
     * code key throws JSONException back to dataObtain.
     */
    private void dataJsonParserShow(String jsonStr) throws JSONException {
        JSONObject result = new JSONObject(jsonStr);
        if (result.getString("code").equals("0")) {
            Gson gson = new Gson();
            HomeDataBean bean = gson.fromJson(jsonStr, HomeDataBean.class);
            homeDataBean = bean.getData();

            // Copies the three profit values the earnings button passes on, so that screen gets
            // the latest refresh.
            mTotalIncomeData.setTodayMoney(homeDataBean.getTodayProfit());
            mTotalIncomeData.setTotalMoney(homeDataBean.getTotalProfit());
            mTotalIncomeData.setYesterdayMoney(homeDataBean.getYesterdayProfit());
            // getActivity returns null once the fragment is detached, which would throw here. The
            // catch lets the figures still be drawn, with the previous id kept.
            try {
                mTotalIncomeData.setId(AccountKeeper.getShanghuId(getActivity().getApplicationContext()));
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // Both draws read the eye flags, so a hidden section stays masked after a refresh, and
            // its new values appear only when its eye is tapped.
            onShowMoneyData();
            onShowDeviceData();
        } else if (result.getString("code").equals("10001") || result.getString("code").equals("10002") || result.getString("code").equals("10004")) {
            Toast.makeText(getActivity(), R.string.load_timeout, Toast.LENGTH_SHORT).show();
            ActivityManager.getInstance().finishAllActivity();
            CommSpMgr.setAutoLogin(getActivity(), false);
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            onClearDataText();
        } else {
            Toast.makeText(getActivity(), result.getString("msg"), Toast.LENGTH_SHORT).show();
            onClearDataText();
        }
    }

    /**
     * Each visible income figure is formatted by dataFormat, given a 400 ms duration and then
     * started so it counts up to the value. A hidden section is masked instead.
     */
    private void onShowMoneyData() {

        // The catch covers a figure that is not a number, since dataFormat passes it to
        // Float.valueOf. Figures before the bad one are already animated and those after keep
        // their old text. If this month's value is "abc", total and last month animate while
        // yesterday and today stay unchanged.
        try {
            if (isMoneyEyeSelet){
                loadingTotalText.withNumber(dataFormat(homeDataBean.getTotalProfit()));
                loadingTotalText.setDuration(400);
                loadingTotalText.start();
                loadingLastMonText.withNumber(dataFormat(homeDataBean.getLastMonthProfit()));
                loadingLastMonText.setDuration(400);
                loadingLastMonText.start();
                loadingThisMonText.withNumber(dataFormat(homeDataBean.getThisMonthProfit()));
                loadingThisMonText.setDuration(400);
                loadingThisMonText.start();
                loadingYesText.withNumber(dataFormat(homeDataBean.getYesterdayProfit()));
                loadingYesText.setDuration(400);
                loadingYesText.start();
                loadingTodayText.withNumber(dataFormat(homeDataBean.getTodayProfit()));
                loadingTodayText.setDuration(400);
                loadingTodayText.start();
            }else{
                onHindMoneyData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void onShowDeviceData() {
        // The total device count, the field count and the two other device counts are set as plain
        // text. The two daily profit figures are formatted and animated like the income figures.
        if (isDeviceEyeSelet){
            loadingDeviceTotalText.setText(homeDataBean.getTotalDeviceNum());
            loadingPlaceTotalText.setText(homeDataBean.getTotalFieldNum());
            loadingDeviceLastMonText.withNumber(dataFormat(homeDataBean.getLastMonthDailyProfit()));
            loadingDeviceLastMonText.setDuration(400);
            loadingDeviceLastMonText.start();
            loadingDeviceThisMonText.withNumber(dataFormat(homeDataBean.getThisMonthDailyProfit()));
            loadingDeviceThisMonText.setDuration(400);
            loadingDeviceThisMonText.start();
            loadingDeviceOfflineText.setText(homeDataBean.getDisDeviceNum1());
            loadingDeviceLittleText.setText(homeDataBean.getLowDeviceNum());
        }else{
            onHindDeviceData();
        }
    }
    /**
     * The mask is always six asterisks, so it does not hint at the size of the hidden value.
     */
    private void onHindMoneyData() {
        loadingTotalText.setText("******");
        loadingLastMonText.setText("******");
        loadingThisMonText.setText("******");
        loadingYesText.setText("******");
        loadingTodayText.setText("******");
    }
    /**
     * Masks all six device figures, including the plain counts.
     */
    private void onHindDeviceData() {
        loadingDeviceTotalText.setText("******");
        loadingPlaceTotalText.setText("******");
        loadingDeviceLastMonText.setText("******");
        loadingDeviceThisMonText.setText("******");
        loadingDeviceOfflineText.setText("******");
        loadingDeviceLittleText.setText("******");
    }
    /**
     * Null, empty or the text "null" become "0". Otherwise the value is parsed and divided by
     * 10000. Below 1 the original text is returned untouched; otherwise the result is rounded to
     * two decimals and suffixed with 万, ten thousand. For "8560.5", 0.85605 is below 1, so
     * "8560.5" is shown; for "123456", 12.3456 becomes "12.35万". Negative values are always below
     * 1 and pass through unchanged, and a non-numeric string throws NumberFormatException.
     */
    private String dataFormat(String tempObject) {
        String result = "0";
        if (tempObject != null && !tempObject.isEmpty()) {
            if (tempObject.equals("null")) {
                return result;
            }
            float temp = Float.valueOf(tempObject) / 10000;
            if (temp < 1) {
                return tempObject;
            } else {
                // This DecimalFormat uses the default locale's symbols, so the decimal separator
                // follows the device language.
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String num = decimalFormat.format(temp) + "万";
                return num;
            }
        } else {
            return result;
        }
    }

    private float dataFormatFloat(String tempObject) {
        float temp = Float.valueOf(tempObject);
        DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        String num = decimalFormat.format(temp);
        return Float.valueOf(num);
    }

    private void downloadImage(String url, String index, String imageName) {
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60 * 1000);
        fh.download(url, FileUtil.getImageCacheFilePath(index, imageName), new AjaxCallBack<File>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onSuccess(File downloadedFile) {
                super.onSuccess(downloadedFile);
                if (index.indexOf("load0") >= 0) {
                    AccountKeeper.saveImageName1(getActivity(), index + imageName);
                } else if (index.indexOf("load1") >= 0) {
                    AccountKeeper.saveImageName2(getActivity(), index + imageName);
                } else {
                    AccountKeeper.saveImageName3(getActivity(), index + imageName);
                }
                mImageResAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(getActivity(), "图片下载失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
