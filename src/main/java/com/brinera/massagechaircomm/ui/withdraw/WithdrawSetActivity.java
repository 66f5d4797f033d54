package com.brinera.massagechaircomm.ui.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;

/**
 * Withdrawal set-up entry, opened when the e-bank asks for re-verification ("8600": the bound
 * phone changed or is not set). It leads to WithdrawSetPhoneActivity (bind the phone by SMS),
 * which then continues to WithdrawSetPswActivity.
 */
public class WithdrawSetActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_set);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.text_phone)).setText("提现手机号需重新验证，请先绑定手机号，再设置提现密码。");
        // Only the next button is wired. The explanatory text is fixed, not taken from the server
        // reply.
        findViewById(R.id.Button_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Button_next) {
            // The set-up continues from the phone-binding screen.
            startActivity(new Intent(this, WithdrawSetPhoneActivity.class));
            // Closing here means back from phone binding does not return to this notice.
            finish();
        }
    }
}
