/*
 * Supplies one list row per AccoutInfo to an Android list view. Each row shows the entry's name, a
 * level icon picked from its level string, and a selected mark when the entry's shanghuid matches
 * the id that AccountKeeper returns for the context. The list given to the constructor is used
 * directly, so the count and the items follow that list object. Row taps are reported as a
 * position through the nested OnClickListener, which is set with setmOnClick.
 */
package com.brinera.massagechaircomm.ui.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.data.AccoutInfo;

import java.util.ArrayList;
import java.util.List;

public class AccoutBaseAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    /**
     * This empty list is replaced by the constructor argument.
     */
    private List<AccoutInfo> mAccoutInfoList=new ArrayList<>();
    private LayoutInflater inflater;
    private OnClickListener mOnClick;

    public OnClickListener getmOnClick() {
        return mOnClick;
    }

    public void setmOnClick(OnClickListener mOnClick) {
        this.mOnClick = mOnClick;
    }



    public AccoutBaseAdapter(Context context, List<AccoutInfo> AccoutInfos){
        mContext=context;
        inflater= LayoutInflater.from(mContext);
        // The caller's list is kept by reference, so edits to it appear after
        // notifyDataSetChanged. A null list would make getCount throw.
        mAccoutInfoList=AccoutInfos;
    }
    @Override
    public int getCount() {
        return mAccoutInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccoutInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row and holder are built on every call, whatever convertView holds.
        View view = inflater.inflate(R.layout.list_accout_item, null);
        ViewHodler holder=new ViewHodler(view);
        AccoutInfo mInfo=mAccoutInfoList.get(position);
        holder.tvName.setText(mInfo.getName());
        // Level strings "-1" through "3" each get their own icon. Any other value, such as "7" or
        // "", falls through to icon_level4. A null level throws in the switch.
        switch (mInfo.getmLevel()) {
            case "-1":
                holder.imgIcon.setImageResource(R.drawable.icon_level00);
            break;
            case "0":
                holder.imgIcon.setImageResource(R.drawable.icon_level0);
                break;
            case "1":
                holder.imgIcon.setImageResource(R.drawable.icon_level1);
                break;
            case "2":
                holder.imgIcon.setImageResource(R.drawable.icon_level2);
                break;
            case "3":
                holder.imgIcon.setImageResource(R.drawable.icon_level3);
                break;
            default:
                holder.imgIcon.setImageResource(R.drawable.icon_level4);
                break;
        }

        // A row gets the selected mark only when its shanghuid equals the stored id. A null
        // shanghuid throws here.
        if(mInfo.getShanghuid().equals(AccountKeeper.getShanghuId(mContext)))
        {
           holder.imgStata.setImageResource(R.drawable.icon_selected);

        }else
            {
                // Resource 0 clears the image, so no mark is shown for unselected rows.
                holder.imgStata.setImageResource(0);
           }

        return view;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.layout){
            // The position is read from the view's tag, which must hold an Integer. mOnClick must
            // be set before any click reaches here.
            int pos= (int)v.getTag();
            mOnClick.OnClick(pos);
        }
    }
    public class ViewHodler {
        ImageView imgIcon,imgStata;
        TextView tvName,tvLevel;

        RelativeLayout mLayout;

        public ViewHodler(View view) {
            //初始化组件
            imgIcon=view.findViewById(R.id.image_icon);
            tvName=view.findViewById(R.id.text_name);
            tvLevel=view.findViewById(R.id.text_level);
            imgStata=view.findViewById(R.id.image_state);

            mLayout = view.findViewById(R.id.layout);
        }
    }
    /**
     * Callback that receives the position of the tapped row.
     */
    public  interface OnClickListener{
        void OnClick(int position);
    }

}
