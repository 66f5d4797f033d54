/*
 * Hosts two fragments in one container, a data tab at index 0 and a merchant tab at index 1,
 * switched by two text buttons whose image bars mark the selected tab. onCreate looks up any
 * fragments restored by tag, then initView wires the buttons and calls initFragmentManeger(0).
 * That call adds whichever fragment is still missing, hides the unselected new one and records
 * both in mFragmentList in index order. changeTab then shows the fragment at the chosen index,
 * hides the other, and does nothing when that tab is already selected.
 */
package com.brinera.massagechaircomm.ui.function;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.function.fragement.DataSelecteFragement;
import com.brinera.massagechaircomm.ui.function.fragement.MerchantFragement;

import java.util.ArrayList;
import java.util.List;

public class QueryActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG_MERCHANT = "Merchant";
    private static final String TAG_DATA = "Data";
    /**
     * Index 0 is the data bar and index 1 the merchant bar, the same indices as the fragments.
     */
    private ImageView[] mImgToolBarAr;

    private DataSelecteFragement mDataFragment;
    private MerchantFragement mMerchantFragment;
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Selected tab; starts at 0 to match the initFragmentManeger(0) call in initView.
     */
    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a restore the fragments are reused by tag, so initFragmentManeger does not add
        // second copies to the container.
        if (savedInstanceState != null){
            //恢复fragment页面
            mMerchantFragment = (MerchantFragement) fragmentManager.findFragmentByTag(TAG_MERCHANT);
            mDataFragment =  (DataSelecteFragement) fragmentManager.findFragmentByTag(TAG_DATA);
        }
        initView();
    }

    private void initView() {
        mImgToolBarAr = new ImageView[2];
        mImgToolBarAr[0] = (ImageView) findViewById(R.id.image_bar_data);
        mImgToolBarAr[1] = (ImageView) findViewById(R.id.image_bar_merchant);
        findViewById(R.id.Text_bar_data).setOnClickListener(this);
        findViewById(R.id.Text_bar_merchant).setOnClickListener(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initFragmentManeger(0);

    }
    private void initFragmentManeger(int index){
        mImgToolBarAr[0].setBackgroundResource(R.color.white);
        mImgToolBarAr[1].setBackgroundResource(R.color.white);
        // index must be 0 or 1; only that bar gets the primary color.
        mImgToolBarAr[index].setBackgroundResource(R.color.colorPrimary);
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (mDataFragment == null) {
            mDataFragment = new DataSelecteFragement();
            ft.add(R.id.FrameLayout_Content,mDataFragment,TAG_DATA);
            // A newly added fragment is hidden unless it is the selected one; a restored fragment
            // keeps the shown or hidden state it already had.
            if (index != 0) {
                ft.hide(mDataFragment);
            }
        }
        if (mMerchantFragment == null) {
            // The merchant fragment is given 1 and whether write-external-storage permission is
            // granted, checked once, when the fragment is created.
            mMerchantFragment = MerchantFragement.newInstance(1, ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            ft.add(R.id.FrameLayout_Content,mMerchantFragment,TAG_MERCHANT);
            if (index != 1) {
                ft.hide(mMerchantFragment);
            }
        }
        // mFragmentList is filled in index order (data, then merchant), also after a restore,
        // because changeTab shows the entry at position index.
        mFragmentList.clear();
        mFragmentList.add(mDataFragment);
        mFragmentList.add(mMerchantFragment);
        // commitAllowingStateLoss lets this commit run even after state has been saved, at the
        // cost of the transaction being lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    private void changeTab(int index){
        // Selecting the tab that is already shown returns early, so no transaction is committed.
        if (mIndex == index){
            return;
        }
        mImgToolBarAr[0].setBackgroundResource(R.color.white);
        mImgToolBarAr[1].setBackgroundResource(R.color.white);
        mImgToolBarAr[index].setBackgroundResource(R.color.colorPrimary);
        mIndex = index;
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // initFragmentManeger fills mFragmentList in tab order, also after a restore, so this loop
        // shows the selected fragment and hides the other.
        for (int i = 0; i < mFragmentList.size(); i++) {
            Fragment mFr = mFragmentList.get(i);
            if (index == i) {
                ft.show(mFragmentList.get(index));
            } else {
                ft.hide(mFr);
            }
        }
        // Plain commit here, unlike the state-loss-tolerant commit used for the initial setup.
        ft.commit();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Text_bar_data){
            changeTab(0);
        }else if (v.getId() == R.id.Text_bar_merchant){
            changeTab(1);
        }else if (v.getId() == R.id.Toolbar_back){
            finish();
        }
    }
}
