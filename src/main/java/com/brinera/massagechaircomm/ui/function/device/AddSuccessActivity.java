/*
 * Success screen using the same layout as the pad variant, where the back button just closes it
 * and the more button opens AddDevSelectActivity.
 */
package com.brinera.massagechaircomm.ui.function.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.function.AddDevSelectActivity;

public class AddSuccessActivity extends BaseActivity {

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
                finish();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() follows startActivity so this success screen does not stay in the back
                // stack under the new selection screen, and pressing back there skips it.
                Intent mIntent = new Intent(AddSuccessActivity.this,AddDevSelectActivity.class);
                startActivity(mIntent);
                finish();
            }
        });


    }



}
