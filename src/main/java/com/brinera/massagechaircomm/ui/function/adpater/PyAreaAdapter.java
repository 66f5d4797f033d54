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
 */
public class PyAreaAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<PyAreaInfo> mAllList;
    private List<PyAreaInfo> mShowList;

    public PyAreaAdapter(Context context, List<PyAreaInfo> list) {
        mContext = context;
        refreshData(list);
    }

    /**
     * Shows the caller's list itself, so rows it adds later show after notifyDataSetChanged.
     */
    public void refreshData(List<PyAreaInfo> list) {
        mAllList = list;
        mShowList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mShowList == null ? 0 : mShowList.size();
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
        tvName.setText(mShowList.get(position).getArea());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<PyAreaInfo> result = new ArrayList<PyAreaInfo>();
                for (PyAreaInfo info : mAllList) {
                    if (info.getArea() != null && info.getArea().contains(constraint)) {
                        result.add(info);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mShowList = (List<PyAreaInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
