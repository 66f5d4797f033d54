/*
 * Shows the about screen, closing on the navigation arrow and filling the version line once at
 * creation.
 */
package com.brinera.massagechaircomm.ui.menu;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.utils.CommUtils;

/**
 * 关于我们：应用名和版本号
 */
public class AboutLuxconActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_luxcon);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView version = (TextView) findViewById(R.id.about_version);
        // The package's version name follows the label and a V, so version name 1.2.0 shows as
        // 版本号：V1.2.0.
        version.setText("版本号：V" + CommUtils.getPackageVersionName(this));
    }
}
