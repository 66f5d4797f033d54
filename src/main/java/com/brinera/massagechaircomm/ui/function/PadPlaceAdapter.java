/*
 * RecyclerView adapter that shows each place's group name as one text row and reports taps to a
 * single listener. The constructor keeps a reference to the list it is given, and that list's size
 * is the item count. onBindViewHolder sets the text and attaches a new click listener each time a
 * row is bound, capturing that row's entity and position.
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
import com.brinera.massagechaircomm.data.PadPlaceBean;

import java.util.List;

public class PadPlaceAdapter extends RecyclerView.Adapter<PadPlaceAdapter.PadPlaceViewHolder> {
    /**
     * Backing list; must be non-null, since getItemCount and onBindViewHolder read it directly.
     */
    private List<PadPlaceBean.ValueBean> list;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The one registered listener; taps made while it is null are ignored.
     */
    private onClick mListener;

    public PadPlaceAdapter(Context context, List<PadPlaceBean.ValueBean> list) {
        this.mContext = context;
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public PadPlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but attachToRoot false, so layout params come from the list
        // while the RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.item_pad_place, parent, false);
        return new PadPlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PadPlaceViewHolder holder, int position) {
        final PadPlaceBean.ValueBean entity = list.get(position);
        holder.idItemPadPlace.setText(entity.getGroupName());
        // Position captured at bind time, as an index into list; the third row gives 2.
        final int finalPosition = position;
        holder.idItemPadPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onClick(entity, finalPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class PadPlaceViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.id_item_pad_place)
        TextView idItemPadPlace;

        public PadPlaceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops tap reporting.
     */
    public void setOnClickListener(onClick listener){
        this.mListener = listener;
    }

    public interface onClick{
        void onClick(PadPlaceBean.ValueBean entity, int position);
    }
}
