/*
 * Screen using the shared add-success layout, whose two buttons differ in how far back they
 * unwind. The back button also passes two earlier add-flow activity classes to ActivityManager
 * before closing. The more button closes only this screen.
 */
package com.brinera.massagechaircomm.ui.function.device;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.global.ActivityManager;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.function.AddDevSelectActivity;
import com.brinera.massagechaircomm.ui.function.AddPadDevActivity;

public class AddPadSuccessActivity extends BaseActivity {

    Button btn_back,btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_success);
        btn_back = findViewById(R.id.id_addSuccess_back_btn);
        btn_next = findViewById(R.id.id_addSuccess_more_btn);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both popActivity calls run before finish(), so the two earlier add-flow screens
                // are handled while this activity is still the current one.
                ActivityManager.getInstance().popActivity(AddPadDevActivity.class);
                ActivityManager.getInstance().popActivity(AddDevSelectActivity.class);
                finish();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }



}
