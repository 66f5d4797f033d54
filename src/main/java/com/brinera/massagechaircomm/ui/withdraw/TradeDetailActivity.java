/*
 * Shows the details of one TradeInfo received as the "tradeinfo" extra, which TradeRecordActivity
 * puts when a row is tapped; all views are filled once in initView.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;

public class TradeDetailActivity extends BaseActivity {
    TradeInfo mTradeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_detail);
        // The extra must be present, because initView dereferences mTradeInfo on nearly every
        // line.
        mTradeInfo = (TradeInfo)getIntent().getSerializableExtra("tradeinfo");
        initView();
    }
    private void initView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvName = (TextView)findViewById(R.id.text_name);
        tvName.setText(mTradeInfo.getCardName());
        TextView tvValue = (TextView)findViewById(R.id.text_money);
        tvValue.setText("¥"+mTradeInfo.getMoney());
        TextView tvState = (TextView)findViewById(R.id.text_state);
        tvState.setText(mTradeInfo.getProgress());

        TextView tvExp = (TextView)findViewById(R.id.text_exp1);
        String add = null;
        // The comparison is case-sensitive; only cardType "ALiPay" shows bank and card name
        // without a card number.
        if (mTradeInfo.getCardType().equals("ALiPay")){
            add = mTradeInfo.getBankName()+mTradeInfo.getCardName();
        }else {
            // Other cards keep only the last four digits, e.g. cardNo "6222020012345678" gives
            // "5678"; cardNo must have at least four characters or substring throws.
            String cardNo = mTradeInfo.getCardNo().substring(mTradeInfo.getCardNo().length()-4,mTradeInfo.getCardNo().length());
            add = mTradeInfo.getBankName()+"("+cardNo+")"+mTradeInfo.getCardName();
        }
        tvExp.setText(mTradeInfo.getProgress());

        TextView tvAdd = (TextView)findViewById(R.id.text_add1);
        tvAdd.setText(add);

        TextView tvTime = (TextView)findViewById(R.id.text_time1);
        tvTime.setText(mTradeInfo.getTradeTime());

        TextView tvId = (TextView)findViewById(R.id.text_id1);
        tvId.setText(mTradeInfo.getOrderId());

    }
}
