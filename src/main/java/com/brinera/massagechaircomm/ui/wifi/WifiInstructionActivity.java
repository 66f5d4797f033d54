/*
 * Shows the Wi-Fi setup instructions. The toolbar back arrow closes the screen, and the next
 * button opens WifiSetActivity and then finishes this screen.
 */
package com.brinera.massagechaircomm.ui.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;

public class WifiInstructionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instr_wifi);

        initView();
    }

    void  initView(){


        Toolbar toolbar=(Toolbar)findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

        findViewById(R.id.Button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(WifiInstructionActivity.this,WifiSetActivity.class);
                startActivity(i);
                // Finishing removes the instructions from the back stack, so going back from the
                // setup screen skips them.
                finish();
            }
        });
    }

}
