/*
 * Lists messages, showing each one's title, creation time and an icon chosen by its read state.
 * setData swaps in the caller's list and asks the list view to redraw. getView ignores convertView
 * and inflates and binds a fresh row on every call.
 */
package com.brinera.massagechaircomm.ui.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.protocol.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageAdpter extends BaseAdapter {
    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Starts as an empty list, so getCount returns 0 until setData supplies data.
     */
    private List<MessageInfo> messageInfoList;

    public MessageAdpter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        messageInfoList = new ArrayList<>();
    }

    public void setData(List<MessageInfo> messageInfoList) {
        // A null argument is ignored and the previous list stays shown; otherwise the caller's
        // list itself is kept, not a copy of it.
        if (messageInfoList != null) {
            this.messageInfoList = messageInfoList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return messageInfoList == null ? 0 : messageInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With attachToRoot false, the parent only supplies layout params, and the list view
        // attaches the row itself.
        View inflate = mInflater.inflate(R.layout.list_message, parent, false);

        MyViewHolder holder = new MyViewHolder(inflate);
        MessageInfo info = messageInfoList.get(position);
        holder.tvName.setText(info.getTitle());
        // Read messages get the plain icon and unread ones get the red icon.
        if (info.isRead()) {
            holder.imageIcon.setImageResource(R.drawable.icon_news);
        } else {
            holder.imageIcon.setImageResource(R.drawable.icon_news_red);
        }

        // The creation time is shown in the view that is held as tvCode.
        holder.tvCode.setText(info.getCreateTime());
        return inflate;
    }

    class MyViewHolder {
        TextView tvName;
        TextView tvCode;
        ImageView imgSelect, imageIcon;

        public MyViewHolder(View itemView) {
            tvName = (TextView) itemView.findViewById(R.id.text_name);
            tvCode = (TextView) itemView.findViewById(R.id.text_num);
            imgSelect = (ImageView) itemView.findViewById(R.id.image);
            imageIcon = (ImageView) itemView.findViewById(R.id.image_icon);
        }
    }
}
