/*
 * Shown after configuration completes. Its single button closes the screen, and because the
 * instruction and setup screens both finished themselves, back navigation goes past them.
 */
package com.brinera.massagechaircomm.ui.wifi;

import android.os.Bundle;
import android.view.View;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;

public class WifiSetSuccActiviyt extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_succ);

        findViewById(R.id.Button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
