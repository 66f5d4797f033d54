/*
 * Shown after a configuration attempt times out. The first button reopens WifiSetActivity for
 * another try and finishes this screen; the second button just closes it.
 */
package com.brinera.massagechaircomm.ui.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;

public class WifiSetFailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_fail);

        findViewById(R.id.Button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i=new Intent(WifiSetFailActivity.this,WifiSetActivity.class);
                startActivity(i);
                // Finishing means going back from the retry screen does not land on this failure
                // screen.
                finish();
            }
        });
        findViewById(R.id.Button_next1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
