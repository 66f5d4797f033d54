/*
 * Welcome screen shown only on first launch. Tapping the "experience now" view opens login and
 * finishes this screen.
 */
package com.brinera.massagechaircomm.ui.launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.homepage.LoginActivity;

public class WelcomeLottieActivity extends BaseActivity implements View.OnClickListener{

    View mViewExperience;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_lottie);
        mViewExperience = findViewById(R.id.TextView_Guide_Experience_Now);
        mViewExperience.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checks the clicked view's id, so other views given this listener do nothing.
        if (v.getId() == R.id.TextView_Guide_Experience_Now) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            // Calling finish keeps Back from returning to the welcome screen.
            finish();
        }
    }
}
