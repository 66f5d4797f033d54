/*
 * Offers three ways to add a device, each an image view routed through this activity's shared
 * onClick handler to a different add-device screen. The Wi-Fi and pad choices open their screens
 * and leave this chooser on the back stack. The 4G choice first checks the account level stored by
 * AccountKeeper and, when that is allowed, replaces this chooser. initView must run after
 * setContentView so that findViewById can find the views.
 */
package com.brinera.massagechaircomm.ui.function;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.function.device.BaseAddDevActivity;
import com.brinera.massagechaircomm.ui.function.device.PyAddHostActivity;

public class AddDevSelectActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddev_select);
        initView();
    }

    private void initView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {finish();
            }
        });
        findViewById(R.id.image_wifi).setOnClickListener(this);
        findViewById(R.id.image_4G).setOnClickListener(this);
        findViewById(R.id.image_pad).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.image_wifi){
            Intent intent = new Intent(this, BaseAddDevActivity.class);
            startActivity(intent);
        }else if(view.getId() == R.id.image_4G){
            // The stored level is compared numerically with 4. For example, level 3 shows the
            // toast and stays here, while level 4 opens PyAddHostActivity.
            if(Integer.valueOf(AccountKeeper.getShanghuLevel(this)) < 4){
                Toast.makeText(this,"4级商户才能添加设备",Toast.LENGTH_SHORT).show();
            }else{
                Intent intent = new Intent(this, PyAddHostActivity.class);
                startActivity(intent);
                // Finishing here removes the chooser, so pressing back on the next screen skips
                // it.
                finish();
            }
        }else if(view.getId() == R.id.image_pad){
            Intent intent = new Intent(this, AddPadDevActivity.class);
            startActivity(intent);
        }
    }
}
