/*
 * Lists chart data points, one row each, showing the point's x label and its y value rounded to
 * two decimals. Rows are recycled through the convert view, with a holder kept in the view's tag
 * so lookups run only once per inflated row. The list given to the constructor is used directly,
 * and no method here replaces it.
 */
package com.brinera.massagechaircomm.ui.function.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.protocol.ChartDetailData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ChartListAdpter extends BaseAdapter
{

    Context mContext;

    private LayoutInflater mInflater;

    private List<ChartDetailData> mChartDetailList;

    public ChartListAdpter(Context mContext, List<ChartDetailData> mChartDetailList)
    {
        this.mContext = mContext;
        this.mChartDetailList = mChartDetailList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount()
    {
        return mChartDetailList == null ? 0 : mChartDetailList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null when there is no list; a position outside the list throws from the list
        // itself.
        return mChartDetailList == null ? null : mChartDetailList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        // New rows inflate and store their holder in the tag, while recycled rows read it back.
        // Both text fields are set on every call, so no stale values carry over from a reused row.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.chart_detail_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        ChartDetailData item = mChartDetailList.get(position);
        viewHolder.tvTitle.setText(item.getPoint_x());
        // The y value goes to text, is rounded by dataFormatFloat and is then printed as a float.
        // So 3.14159 shows as 3.14, but 2.5 shows as 2.5 and 3.0 as 3.0, because a float's string
        // form drops trailing zeros.
        viewHolder.tvValue.setText(""+dataFormatFloat(String.valueOf(item.getPoint_y())));
        return convertView;
    }

    public class ViewHolder
    {
        TextView tvTitle;
        TextView tvValue;
        
        public ViewHolder(View itemView)
        {
            tvTitle = (TextView)itemView.findViewById(R.id.Text_title);
            tvValue = (TextView)itemView.findViewById(R.id.Text_value);
        }
    }

    // 保留2位小数
    private float dataFormatFloat(String tempObject)
    {
        // Text that is not a number throws NumberFormatException from here.
        float temp = Float.valueOf(tempObject);
        // US symbols keep the decimal separator a dot, so the formatted text parses back on any
        // device locale. DecimalFormat rounds half-even by default.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        String num = decimalFormat.format(temp);
        return Float.valueOf(num);
    }
}
