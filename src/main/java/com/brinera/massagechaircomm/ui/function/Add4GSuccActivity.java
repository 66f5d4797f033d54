/*
 * Shows a confirmation layout whose next button only closes this activity, returning to the screen
 * below it on the back stack.
 */
package com.brinera.massagechaircomm.ui.function;

import android.os.Bundle;
import android.view.View;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;

public class Add4GSuccActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add4g_succ);
        findViewById(R.id.Button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set; the caller just regains focus.
                finish();
            }
        });
    }


}
