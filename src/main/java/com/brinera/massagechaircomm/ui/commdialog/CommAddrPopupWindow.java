/*
 * The popup keeps two parallel lists, mItemList of records and mAdapter of names, which showLevel
 * rebuilds together so that a tapped position maps straight to its record. Each tap fills one name
 * in the shared mAddress. It then moves one level down or, when nothing is left to show, reports
 * mAddress and closes. setOnClicked must be called before any tap, since onItemClick calls the
 * listener without a null check.
 */
package com.brinera.massagechaircomm.ui.commdialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.data.AreaAdrInfo;
import com.brinera.massagechaircomm.protocol.AeraAddressInfo;
import com.brinera.massagechaircomm.ui.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Province, city and district picker over BaseApplication.mAreaAdrDao. The list shows the
 * provinces (mCode "1"); a tap shows the children of that row (mSecondCode = its mFristCode) one
 * level down. The chosen names go to the listener as an AeraAddressInfo after the district, or
 * earlier when a level has no children (the missing names are then "").
 */
public class CommAddrPopupWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Same order as the adapter's rows; onItemClick reads it by the tapped position.
     */
    private List<AreaAdrInfo> mItemList = new ArrayList<AreaAdrInfo>();
    private ArrayAdapter<String> mAdapter;
    /**
     * One address object is reused for the popup's whole life and handed as it is to the listener.
     */
    private AeraAddressInfo mAddress = new AeraAddressInfo();
    private ClickedInterface onClicked;

    public CommAddrPopupWindow(Activity context) {
        super(context);
        View mMenuView = LayoutInflater.from(context).inflate(R.layout.comm_pop_layout, null);
        setContentView(mMenuView);
        // 90% of the screen width and half its height; a 1080x1920 screen gives a 972x960 popup.
        setWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.9));
        setHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0x0));
        mMenuView.findViewById(R.id.tv_Cancel).setOnClickListener(this);

        ListView mListView = (ListView) mMenuView.findViewById(R.id.RecyclerView_List);
        mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Starts at the provinces; a null parent code turns off the parent filter.
        showLevel("1", null);
    }

    private void showLevel(String level, String parentCode) {
        mItemList.clear();
        mAdapter.clear();
        // Scans the whole area list on each level change, keeping the list's order.
        for (AreaAdrInfo info : BaseApplication.mAreaAdrDao) {
            // Example: tapping a province whose mFristCode is "11" next shows every level-"2" row
            // whose mSecondCode is "11".
            if (level.equals(info.getmCode()) && (parentCode == null || parentCode.equals(info.getmSecondCode()))) {
                mItemList.add(info);
                mAdapter.add(info.getmName());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AreaAdrInfo info = mItemList.get(position);
        // A province tap clears city and district so that names from an earlier pick do not
        // remain.
        if (info.getmCode().equals("1")) {
            mAddress.setmCurrentProviceName(info.getmName());
            mAddress.setmCurrentCityName("");
            mAddress.setmCurrentDistrictName("");
            showLevel("2", info.getmFristCode());
        } else if (info.getmCode().equals("2")) {
            mAddress.setmCurrentCityName(info.getmName());
            showLevel("3", info.getmFristCode());
        } else {
            mAddress.setmCurrentDistrictName(info.getmName());
            // Emptying the list forces the finish branch below; the adapter still shows the
            // district names until the popup is dismissed.
            mItemList.clear();
        }
        // Also true when a province or city has no children, so the address is reported early; a
        // city without districts keeps the district "" set at the province step.
        if (mItemList.isEmpty()) {
            onClicked.onClicked(mAddress);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the popup without calling the listener.
        if (v.getId() == R.id.tv_Cancel) {
            dismiss();
        }
    }

    public void setOnClicked(ClickedInterface onClicked) {
        this.onClicked = onClicked;
    }
}
