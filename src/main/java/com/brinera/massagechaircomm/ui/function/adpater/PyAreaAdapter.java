/*
 * List adapter with a text filter over rows of any type. getView and the filter both read a row's
 * label through nameOf, which a subclass overrides for its own row class. mAllList keeps every row
 * and mShowList the rows shown. refreshData points both at a new list, and each filter pass
 * replaces only mShowList.
 */
package com.brinera.massagechaircomm.ui.function.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.protocol.PyAreaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * List of stack chair areas; the filter keeps the rows whose name holds the typed text.
 * PyGroupAdapter lists the groups of an area the same way, by its own nameOf.
 */
public class PyAreaAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<?> mAllList;
    private List<?> mShowList;

    public PyAreaAdapter(Context context, List<?> list) {
        mContext = context;
        refreshData(list);
    }

    /**
     * Shows the caller's list itself, so rows it adds later show after notifyDataSetChanged.
     */
    public void refreshData(List<?> list) {
        mAllList = list;
        // After a filter has run, mShowList is the filter's own list, so rows added to the
        // caller's list stay hidden until refreshData or another filter pass.
        mShowList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mShowList.size();
    }

    @Override
    public Object getItem(int position) {
        return mShowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_single_text, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.TextView_Main);
        tvName.setText(nameOf(mShowList.get(position)));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Object> result = new ArrayList<Object>();
                for (Object info : mAllList) {
                    // Case-sensitive substring match: typing "东" keeps both "广东" and "东莞", and an
                    // empty constraint keeps every row.
                    if (nameOf(info).contains(constraint)) {
                        result.add(info);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs performFiltering off the main thread and delivers the results here
                // on it, so the shown list is swapped only on the UI thread.
                mShowList = (List<?>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    protected String nameOf(Object item) {
        return ((PyAreaInfo) item).getArea();
    }
}
