/*
 * Turns each tree Node into a row of a ListView and sends taps on that row back into the tree
 * logic inherited from TreeListViewAdapter. getConvertView builds the row, picks a level icon from
 * the text after the node's label, and shows or hides the expand arrow and the checkbox. It also
 * stores the row position as the tag of each clickable view. onClick reads that tag back to either
 * expand or collapse the node or report it to the registered node click listener.
 */
package com.brinera.massagechaircomm.ui.function.Tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;

import java.util.List;

public class TreeViewAdapter<T> extends TreeListViewAdapter<T> implements  View.OnClickListener{

    public TreeViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel,boolean isHide)
            throws IllegalArgumentException, IllegalAccessException
    {
        super(mTree, context, datas, defaultExpandLevel,isHide);
    }

    @Override
    public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated on every call and convertView is never reused, so the holder
        // made below always belongs to this new view.
        View view = mInflater.inflate(R.layout.tree_item, null);

        final ViewHodler mHodler = new ViewHodler(view);

        view.setTag(mHodler);
        // The node name carries a label and a level separated by newlines: the first piece is
        // shown and the last chooses the icon. For "Pump\n2" the label is "Pump" and icon_level2
        // is used; with no newline both pieces are the whole name.
        String[] temps=node.getName().split("\n");
        String level=temps[temps.length-1];
        String name=temps[0];
        // The -1 test has to come before the 1 test, because a string ending in -1 also ends in 1.
        // After that only the last character counts, so a level of 10 matches the 0 case, and
        // anything else falls back to icon_level4.
        if (level.endsWith("-1")){
            mHodler.tvIndex.setImageResource(R.drawable.icon_level00);
        }else if (level.endsWith("0")){
            mHodler.tvIndex.setImageResource(R.drawable.icon_level0);
        }else if (level.endsWith("1")){
            mHodler.tvIndex.setImageResource(R.drawable.icon_level1);
        }else if (level.endsWith("2")){
            mHodler.tvIndex.setImageResource(R.drawable.icon_level2);
        }else if (level.endsWith("3")){
            mHodler.tvIndex.setImageResource(R.drawable.icon_level3);
        }else if (level.endsWith("4")){
            mHodler.tvIndex.setImageResource(R.drawable.icon_level4);
        }else {
            mHodler.tvIndex.setImageResource(R.drawable.icon_level4);
        }
        mHodler.tvContent.setText(name);

        // An icon id of -1 marks a node with no arrow; INVISIBLE rather than GONE keeps the
        // arrow's space in the row.
        if (node.getIcon() == -1)
        {
            mHodler.mArrowlayout.setVisibility(View.INVISIBLE);
            mHodler.imgArrow.setVisibility(View.INVISIBLE);
        } else
        {
            mHodler.mArrowlayout.setVisibility(View.VISIBLE);
            mHodler.imgArrow.setVisibility(View.VISIBLE);
            mHodler.imgArrow.setImageResource(node.getIcon());
        }

        if (node.isHideChecked())
        {
            mHodler.checkBox.setVisibility(View.GONE);
        } else
        {
            mHodler.checkBox.setVisibility(View.VISIBLE);

            setCheckBoxBg(mHodler.checkBox, node.isChecked());

        }

        // The list position is kept as each clickable view's tag so onClick can find the node; the
        // arrow and its container toggle expansion, while the whole row reports a node click.
        mHodler.imgArrow.setTag(position);
        mHodler.imgArrow.setOnClickListener(this);

        mHodler.mArrowlayout.setTag(position);
        mHodler.mArrowlayout.setOnClickListener(this);

        mHodler.rlmenu.setTag(position);
        mHodler.rlmenu.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.TextView_arrow || v.getId() == R.id.layout_arrow)
        {
            int position = (Integer) v.getTag();
            expandOrCollapse(position);
        }
        if (v.getId() == R.id.layout)
        {
            int position = (Integer) v.getTag();
            // The click is reported only when a listener is set, and the node is taken from the
            // inherited mNodes list at the tagged position.
            if (onTreeNodeClickListener != null)
            {
                onTreeNodeClickListener.onClick(mNodes.get(position), position);
            }

        }

    }

    private void setCheckBoxBg(CheckBox cb, boolean isChecked)
    {
        if (isChecked)
        {
            cb.setBackgroundResource(R.drawable.select_icon);
        } else
        {
            cb.setBackgroundResource(R.drawable.unselect_icon);
        }

    }

    public class ViewHodler
    {

        ImageView tvIndex;
        TextView tvContent;
        ImageView imgArrow;
        RelativeLayout rlmenu;
        RelativeLayout mArrowlayout;

        CheckBox checkBox;

        public ViewHodler(View view)
        {

            tvIndex = (ImageView) view.findViewById(R.id.TextView_level);
            tvContent = (TextView) view.findViewById(R.id.TextView_content);
            imgArrow = (ImageView) view.findViewById(R.id.TextView_arrow);
            rlmenu = (RelativeLayout) view.findViewById(R.id.layout);
            checkBox = (CheckBox) view.findViewById(R.id.id_treeNode_check);
            mArrowlayout = (RelativeLayout) view.findViewById(R.id.layout_arrow);

        }
    }
}
