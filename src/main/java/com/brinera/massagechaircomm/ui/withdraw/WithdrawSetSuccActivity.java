package com.brinera.massagechaircomm.ui.withdraw;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;

/**
 * "Card bound" page shown after a card form succeeds; 完成 or back returns to the screen below
 * (the card wallet re-reads its cards on start).
 */
public class WithdrawSetSuccActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_set_succ);
        // One listener for both the toolbar arrow and 完成: each just closes the page with no
        // result.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        ((Toolbar) findViewById(R.id.Toolbar)).setNavigationOnClickListener(close);
        findViewById(R.id.Button_next).setOnClickListener(close);
    }
}
