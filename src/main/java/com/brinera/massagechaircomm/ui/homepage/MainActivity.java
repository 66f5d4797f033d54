/*
 * Hosts four bottom-bar tabs, each backed by a fragment in one shared container. Fragments are
 * created on first visit, then hidden and shown instead of replaced, and found again by tag after
 * the activity is recreated. mIndex holds the current tab and is saved across recreation. On
 * creation it also asks a server whether new notices exist and, when there are some, marks the
 * message tab icon.
 */
package com.brinera.massagechaircomm.ui.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.homepage.fragement.DevManagerFragement;
import com.brinera.massagechaircomm.ui.homepage.fragement.MessageFragement;
import com.brinera.massagechaircomm.ui.homepage.fragement.TwoMainFragement;
import com.brinera.massagechaircomm.ui.homepage.fragement.UserFragement;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Serves both as the intent extra for the starting tab and as the bundle key for the saved
     * tab.
     */
    public static final String EXTRA_KEY_INDEX = "index";

    // Fragment Tag : 首页
    private static final String TAG_MAIN = "main";

    // Fragment Tag : 设备
    private static final String TAG_DEVICE = "device";

    // Fragment Tag : 用户
    private static final String TAG_USER = "user";

    // Fragment Tag : 更多
    private static final String TAG_MORE = "more";

    // 主界面
    public static Activity instance;

    // 菜单栏
    private LinearLayout mControlMenu;

    // 当前Tab index
    private int mIndex = -1;

    // 底部工具栏 - 四个按钮
    private ImageView[] mImgToolBarAr;

    // 底部工具栏 - 四个按钮 - 选中状态下的图标资源ID
    private int[] mImgWorkOnResArr;

    private TwoMainFragement mMainFragment;

    private DevManagerFragement mDevFragment;

    private UserFragement mUserFragment;

    private MessageFragement mMoreFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);

        instance = this;

        // Defaults to tab 0; after recreation the saved index replaces the intent value.
        int index = getIntent().getIntExtra(EXTRA_KEY_INDEX, 0);
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt(EXTRA_KEY_INDEX);
        }

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already restored these fragments, and fetching
        // them by tag keeps changeTab from adding a second copy.
        mMainFragment = (TwoMainFragement) fm.findFragmentByTag(TAG_MAIN);
        mDevFragment = (DevManagerFragement) fm.findFragmentByTag(TAG_DEVICE);
        mUserFragment = (UserFragement) fm.findFragmentByTag(TAG_USER);
        mMoreFragment = (MessageFragement) fm.findFragmentByTag(TAG_MORE);

        // 初始化底部工具栏
        initBottomToolBar();
        // initBottomToolBar must come first because changeTab reads the arrays it fills.
        changeTab(index);

        obtainMsg();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device list is refreshed on resume only while the device tab is current.
        if (mIndex == 1) {
            mDevFragment.refreshDeviceIfo();
        }
    }

    private void obtainMsg() {
        AjaxParams params = new AjaxParams();
        // Sends the stored notice time and merchant name so the server can say whether newer
        // notices exist.
        params.put("news.create_time", AccountKeeper.getMsgTime(this));
        params.put("merchant.name", AccountKeeper.getShanghuName(this));

        // POST
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        fh.post("http://cloud.massage.example/CommonWebProject/news_asy_hasNewNotice.action", params,
                new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // This is a plain string comparison: "2" is greater than "0" and shows the red
                // icon, while "0" or an empty body does not. It is skipped while the message tab
                // is current.
                if (json.compareTo("0") > 0 && mIndex != 3) {
                    mImgToolBarAr[3].setImageResource(R.drawable.tab_news_red);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_KEY_INDEX, mIndex);
    }

    /** 初始化底部工具栏 **/
    private void initBottomToolBar() {
        mControlMenu = (LinearLayout) findViewById(R.id.LinearLayout_Control_Menu);
        findViewById(R.id.LinearLayout_Control_Main).setOnClickListener(this);
        findViewById(R.id.LinearLayout_Control_Device).setOnClickListener(this);
        findViewById(R.id.LinearLayout_Control_User).setOnClickListener(this);
        findViewById(R.id.LinearLayout_Control_More).setOnClickListener(this);

        mImgToolBarAr = new ImageView[4];
        mImgToolBarAr[0] = (ImageView) findViewById(R.id.ImageView_Control_Main);
        mImgToolBarAr[1] = (ImageView) findViewById(R.id.ImageView_Control_Device);
        mImgToolBarAr[2] = (ImageView) findViewById(R.id.ImageView_Control_User);
        mImgToolBarAr[3] = (ImageView) findViewById(R.id.ImageView_Control_More);

        mImgWorkOnResArr = new int[4];
        mImgWorkOnResArr[0] = R.drawable.tab_home_sel;
        mImgWorkOnResArr[1] = R.drawable.tab_device_sel;
        mImgWorkOnResArr[2] = R.drawable.tab_my_sel;
        // The red-dot icon is not kept: changeTab resets tab 3 to tab_news_default or to this
        // selected icon.
        mImgWorkOnResArr[3] = R.drawable.tab_news_pre;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.LinearLayout_Control_Main) {
            changeTab(0);
        } else if (v.getId() == R.id.LinearLayout_Control_Device) {
            changeTab(1);
        } else if (v.getId() == R.id.LinearLayout_Control_User) {
            changeTab(2);
        } else if (v.getId() == R.id.LinearLayout_Control_More) {
            changeTab(3);
        }
    }

    /**
     * Resets all four icons to their defaults, highlights the chosen one, then hides the other
     * fragments and shows or adds the chosen one in one transaction. An index outside 0 to 3
     * throws on the array access. commitAllowingStateLoss lets the commit go through even after
     * the state has been saved.
     */
    private void changeTab(int index) {
        if (mIndex == index) {
            return;
        }
        mImgToolBarAr[0].setImageResource(R.drawable.tab_home_default);
        mImgToolBarAr[1].setImageResource(R.drawable.tab_device_default);
        mImgToolBarAr[2].setImageResource(R.drawable.tab_my_default);
        mImgToolBarAr[3].setImageResource(R.drawable.tab_news_default);
        mImgToolBarAr[index].setImageResource(mImgWorkOnResArr[index]);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideTabFragments(ft, index);
        addOrShowTabFragment(ft, index);
        ft.commitAllowingStateLoss();

        // Updated only after the commit, so the same-index check compares against the tab that is
        // actually shown.
        mIndex = index;
    }

    /**
     * Fragments that are still null have never been added, so there is nothing to hide for them.
     */
    private void hideTabFragments(FragmentTransaction ft, int exclusiveIndex) {

        if (exclusiveIndex != 0) {
            if (null != mMainFragment) {
                ft.hide(mMainFragment);
            }
        }

        if (exclusiveIndex != 1) {
            if (null != mDevFragment) {
                ft.hide(mDevFragment);
            }
        }

        if (exclusiveIndex != 2) {
            if (null != mUserFragment) {
                ft.hide(mUserFragment);
            }
        }

        if (exclusiveIndex != 3) {
            if (null != mMoreFragment) {
                ft.hide(mMoreFragment);
            }
        }
    }

    private void addOrShowTabFragment(FragmentTransaction ft, int index) {

        mControlMenu.setVisibility(View.VISIBLE);

        // Each fragment is added with its tag on the first visit, so that findFragmentByTag in
        // onCreate can find it again after recreation.
        if (index == 0) {
            if (null == mMainFragment) {
                mMainFragment = new TwoMainFragement();
                ft.add(R.id.FrameLayout_Content, mMainFragment, TAG_MAIN);
            } else {
                ft.show(mMainFragment);
            }

        } else if (index == 1) {
            if (null == mDevFragment) {
                mDevFragment = new DevManagerFragement();
                ft.add(R.id.FrameLayout_Content, mDevFragment, TAG_DEVICE);
            } else {
                ft.show(mDevFragment);
            }

        } else if (index == 2) {
            if (null == mUserFragment) {
                mUserFragment = new UserFragement();
                ft.add(R.id.FrameLayout_Content, mUserFragment, TAG_USER);
            } else {
                ft.show(mUserFragment);
            }

        } else if (index == 3) {
            if (null == mMoreFragment) {
                mMoreFragment = new MessageFragement();
                ft.add(R.id.FrameLayout_Content, mMoreFragment, TAG_MORE);
            } else {
                ft.show(mMoreFragment);
            }
        }
    }
}
