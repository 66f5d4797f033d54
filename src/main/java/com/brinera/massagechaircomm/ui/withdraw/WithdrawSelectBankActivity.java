/*
 * Lets the user pick one of the bank cards passed in by the caller and hands the choice back as an
 * activity result. The card list and the starting position arrive as the intent extras "bankInfo"
 * and "position". The position seeds both selectBankPosition and the adapter's selectIndex, and
 * each row tap updates both together. Leaving through the toolbar's navigation button or the back
 * key packs the card at the adapter's selected index under "card", adds the position under
 * "position" and returns RESULT_OK, so the caller gets a result on either exit.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WithdrawSelectBankActivity extends BaseActivity {
    private ListView mRecyclerView;
    private BankCardAdapter adapter;
    /**
     * Overwritten in onCreate by the "bankInfo" extra, which is null if the caller omits it; the
     * adapter's getCount treats null as an empty list.
     */
    private List<PeopleBankInfo> mBankCardList = new ArrayList<>();
    /**
     * Kept equal to the adapter's selectIndex; it defaults to 0 when no "position" extra is given,
     * so the first card starts selected.
     */
    private int selectBankPosition=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank);
        mBankCardList = (List<PeopleBankInfo>) getIntent().getSerializableExtra("bankInfo");
        selectBankPosition = getIntent().getIntExtra("position",0);
        initView();
    }

    private void initView(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same result as onBackPressed: the card is looked up by the adapter's
                // index, so the list must hold at least selectIndex + 1 entries or get throws.
                int selectIndex = adapter.getSelectIndex();
                PeopleBankInfo bankInfo = mBankCardList.get(selectIndex);
                Intent intent = new Intent();
                intent.putExtra("card", bankInfo);
                intent.putExtra("position",selectBankPosition);
                setResult(RESULT_OK, intent);
                WithdrawSelectBankActivity.this.finish();
            }
        });
        ImageView   mImgAdd = (ImageView)toolbar.findViewById(R.id.add_image);
        // The toolbar layout carries an add button that this screen does not use.
        mImgAdd.setVisibility(View.GONE);
        mRecyclerView  = (ListView)findViewById(R.id.RecyclerView_List);
        adapter = new BankCardAdapter();
        // Set before setAdapter so the first rows drawn already show the mark on the incoming
        // position.
        adapter.setSelectIndex(selectBankPosition);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Only records the choice; the result is built when the screen is left, so a tap
                // does not close it.
                selectBankPosition = position;
                adapter.setSelectIndex(position);
            }
        });
    }

    @Override
    public void onBackPressed() {
        int selectIndex = adapter.getSelectIndex();
        PeopleBankInfo bankInfo = mBankCardList.get(selectIndex);
        Intent intent = new Intent();
        intent.putExtra("card", bankInfo);
        intent.putExtra("position",selectBankPosition);
        setResult(RESULT_OK, intent);
        // setResult comes before super.onBackPressed, which finishes the activity and delivers
        // whatever result is set at that moment.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class BankCardAdapter extends BaseAdapter {
        private int selectIndex=0;

        public int getSelectIndex() {
            return selectIndex;
        }

        @Override
        public int getCount() {
            return mBankCardList == null ? 0 : mBankCardList.size();
        }

        /**
         * notifyDataSetChanged makes the ListView call getView again for the visible rows, which
         * moves the check icon from the old row to the new one.
         */
        public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
            notifyDataSetChanged();

        }

        @Override
        public Object getItem(int position) {
            return mBankCardList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row's views
            // are filled from scratch.
            View view = LayoutInflater.from(WithdrawSelectBankActivity.this).inflate(R.layout.list_bankcard_item,parent,false);
            MyViewHolder holder = new MyViewHolder(view);
            PeopleBankInfo mBankInfo = mBankCardList.get(position);
            holder.tvName.setText(mBankInfo.getCardInfo().getBankName());
            holder.imageIcon.setImageResource(BankIconUtils.getBankIcon(mBankInfo.getCardInfo().getBankName()));
            // Keeps the last four characters of the card number, so the number must be at least
            // four characters long. For "6222021234", the length is 10 and substring(6, 10) gives
            // "1234".
            String num = mBankInfo.getCardInfo().getCardNum().substring(mBankInfo.getCardInfo().getCardNum().length()-4,mBankInfo.getCardInfo().getCardNum().length());
            // One bank name gets a different caption wording; every other name uses the
            // card-ending wording.
            if (mBankInfo.getCardInfo().getBankName().equals("支付宝")){
                holder.tvCode.setText(num+"的支付宝");
            }else {
                holder.tvCode.setText("尾号为"+num+"的银行卡");
            }

            if (selectIndex == position){
                holder.imgSelect.setImageResource(R.drawable.icon_selected);

            }else {
                // Resource 0 clears the image, which is how unselected rows lose the mark.
                holder.imgSelect.setImageResource(0);
            }
            return view;
        }


        /**
         * Looks up the four views of one row; a holder is made fresh on each getView call and is
         * not stored as a view tag.
         */
        class  MyViewHolder{
            TextView tvName;
            TextView tvCode;
            ImageView imgSelect;
            ImageView imageIcon;
            public MyViewHolder(View view) {
                tvName = (TextView) view.findViewById(R.id.text_name);
                tvCode = (TextView) view.findViewById(R.id.text_num);
                imgSelect = (ImageView) view.findViewById(R.id.image);
                imageIcon = (ImageView) view.findViewById(R.id.image_icon);
            }
        }
    }
}
