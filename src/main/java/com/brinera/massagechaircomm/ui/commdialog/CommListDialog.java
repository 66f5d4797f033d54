/*
 * Shows a list of strings in a dialog and hands back the tapped string. Callers supply the strings
 * with addItems and a listener with setOnItemClickListener. onCreate then binds the list to a
 * one-line-per-item ArrayAdapter. A tap dismisses the dialog and then reports that row's label.
 */
package com.brinera.massagechaircomm.ui.commdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brinera.massagechaircomm.R;

import java.util.ArrayList;
import java.util.List;

// 通用对话框
public class CommListDialog extends Dialog {
    private Context context;

    private ListView mListView;
    private List<String> itemList;
    private OnItemClickListener mOnItemClickListener;
    ArrayAdapter<String> adapter;

    public CommListDialog(Context context) {
        super(context, R.style.Custom_Dialog);
        this.context = context;
        itemList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object, not a copy, and a null argument leaves the current list in
     * place. The adapter is built from itemList in onCreate, so calls made after the dialog is
     * created do not change what it shows.
     */
    public void addItems(List<String> list){
        if(list!=null){
            itemList = list;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comm_list);

        mListView = (ListView) findViewById(R.id.ListView);

        adapter = new ArrayAdapter<>(context, android.R.layout
                .simple_list_item_1, itemList);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // position indexes itemList, the same list the adapter displays, so it maps
                // straight to the tapped row's text.
                mOnItemClickListener.onItemClick(itemList.get(position));
            }
        });
    }

    public interface OnItemClickListener {
        public void onItemClick(String label);
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mOnItemClickListener = mListener;
    }
}
