package com.brinera.massagechaircomm.ui.withdraw;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;

/**
 * Shows the withdrawal service agreement (R.string.withdraw_agreement) that the agreement
 * checkbox of the withdraw screens refers to.
 */
public class ServiceAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_agreement);
        ((Toolbar) findViewById(R.id.Toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes the page. No result is set, so reading the agreement changes
                // nothing on the calling screen.
                finish();
            }
        });
    }
}
