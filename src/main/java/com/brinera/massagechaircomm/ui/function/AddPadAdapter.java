/*
 * Adapts a list of AddPadBean items into RecyclerView rows, each showing one bean's pad and MAC
 * text. Rows are inflated from item_pad_list, their TextViews are bound by ButterKnife inside the
 * holder, and they are filled in onBindViewHolder. A row click is passed to the optional onClick
 * listener together with its bean and position.
 */
package com.brinera.massagechaircomm.ui.function;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.data.AddPadBean;

import java.util.List;

public class AddPadAdapter extends RecyclerView.Adapter<AddPadAdapter.AddPadViewHolder> {

    private List<AddPadBean> list;
    private onClick mListener;
    private Context mContext;
    private LayoutInflater inflater;

    public AddPadAdapter(Context context, List<AddPadBean> list) {
        this.mContext = context;
        // The list reference is stored as given, so later changes to it appear only after a notify
        // call such as the one in updateList.
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    public void updateList(List<AddPadBean> list) {
        this.list = list;
        // A full refresh redraws every row, since no per-item change is known.
        notifyDataSetChanged();
    }

    @Override
    public AddPadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_pad_list, parent, false);
        return new AddPadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddPadViewHolder holder, final int position) {
        final AddPadBean entity = list.get(position);
        holder.idItemPadPlace.setText(entity.getPad());
        holder.idItemMacPlace.setText(entity.getMac());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after rows are bound. With
                // none set, clicks do nothing.
                if (mListener != null) {
                    mListener.onClick(entity, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class AddPadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.id_item_pad_place)
        TextView idItemPadPlace;
        @BindView(R.id.id_item_mac_place)
        TextView idItemMacPlace;

        public AddPadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setOnClickListener(onClick listener) {
        mListener = listener;
    }

    public interface onClick {
        void onClick(AddPadBean entity, int position);
    }

}
