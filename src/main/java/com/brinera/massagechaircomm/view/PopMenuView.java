/*
 * Wraps a white ListView of strings in a focusable PopupWindow that closes on touches outside it,
 * and shows it above an anchor view at the anchor's width. Items are only ever appended, the
 * caller's listener receives the list's item clicks, and dismiss hides the window.
 */
package com.brinera.massagechaircomm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部菜单按钮弹出的文字菜单
 */
public class PopMenuView {

    private PopupWindow mPopupWindow;
    private ListView mListView;
    private List<String> mItems = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;

    public PopMenuView(Context context) {
        mListView = new ListView(context);
        mListView.setBackgroundColor(Color.WHITE);
        mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, mItems);
        mListView.setAdapter(mAdapter);
        mPopupWindow = new PopupWindow(mListView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Transparent, so only the list's own white background is visible around the rows.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void addItems(String[] items) {
        // Appends to the same list the adapter holds, so the notify call is what makes the
        // ListView redraw. Duplicate strings are kept as separate rows.
        mItems.addAll(Arrays.asList(items));
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    /**
     * 在按钮上方弹出，与按钮同宽；heightRatio 为菜单高度相当于按钮高度的倍数
     */
    public void showAsDropDown(View anchor, float heightRatio) {
        mPopupWindow.setWidth(anchor.getWidth());
        // A negative y offset moves the popup up from its drop-down spot below the anchor: one
        // anchor height to reach the anchor's top, plus heightRatio times that height for the
        // menu. For example, a 100 px anchor with ratio 3 gives -400, so a 300 px menu ends at the
        // anchor's top edge.
        mPopupWindow.showAsDropDown(anchor, 0, -(int) (anchor.getHeight() * (1 + heightRatio)));
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
