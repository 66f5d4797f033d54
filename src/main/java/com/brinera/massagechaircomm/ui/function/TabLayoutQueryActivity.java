package com.brinera.massagechaircomm.ui.function;

import android.Manifest;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.function.fragement.DataSelecteFragement;
import com.brinera.massagechaircomm.ui.function.fragement.TwoMerchantFragement;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * Filter of the income overview: a date tab and a merchant tab in a ViewPager. The tab picked
 * puts start_time / end_time (and shanghuid, shanghuname, flag for a merchant) into this
 * screen's result. The merchant tab (the subNext.php tree) loads when first shown; its search
 * is offered only with the storage permission (the merchant database lives there).
 */
public class TabLayoutQueryActivity extends BaseActivity {

    /**
     * The number of titles sets the page count. Index 0 must stay the date tab to match getItem.
     */
    private static final String[] TITLES = {"时间", "商户"};

    private DataSelecteFragement mDataFragment;
    private TwoMerchantFragement mMerchantFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_layout_query);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The pager is built only after the answer, whether or not it is granted. The answer
        // decides whether the merchant tab offers its search.
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        initPager(granted);
                    }
                });
    }

    private void initPager(boolean isGrantedSuc) {
        mDataFragment = DataSelecteFragement.newInstance(0);
        mMerchantFragment = TwoMerchantFragement.newInstance(1, isGrantedSuc);
        // the date tab shows first, so the merchant tab waits for onPageSelected
        mDataFragment.setTabPos(0);
        mMerchantFragment.setTabPos(0);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the date tab and any other position is the merchant tab; this
                // order must match TITLES.
                return position == 0 ? mDataFragment : mMerchantFragment;
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each switch makes the tab now shown current again and calls its sendMessage, so
                // the tab last switched to decides what it sends.
                if (position == 0) {
                    mDataFragment.setTabPos(0);
                    mDataFragment.sendMessage();
                } else {
                    // The merchant tab stays at position 0 until the first switch to it; setting 1
                    // here is where its loading starts.
                    mMerchantFragment.setTabPos(1);
                    mMerchantFragment.sendMessage();
                }
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }
}
