/*
 * Camera scanner screen that asks for the camera permission on creation, runs the camera only
 * while in the foreground, and ends itself with the first code decoded. onCreate requests the
 * permission if it is missing, and onResume starts the camera once it is granted. The permission
 * callback either starts the camera or closes the screen when refused, and onPause stops it.
 */
package com.brinera.massagechaircomm.ui.function;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.global.Constants;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans a QR/bar code with the camera and returns RESULT_OK with the decoded text in the extra
 * "mac"; back returns RESULT_CANCELED.
 */
public class ScanActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mScannerView = (ZXingScannerView) findViewById(R.id.scanner_view);
        // It only asks when the permission is not yet granted; the answer arrives in
        // onRequestPermissionsResult under the request code Constants.MY_CAMERA.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.MY_CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        // Until the permission is granted the camera stays off here, and the permission callback
        // starts it instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mScannerView.startCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.MY_CAMERA) {
            // An empty result array, which Android gives when the request is interrupted, is
            // treated like a refusal and closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mScannerView.startCamera();
            } else {
                toastMsg("请允许使用相机");
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground, matching the start in
        // onResume.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        Intent data = new Intent();
        data.putExtra("mac", result.getText());
        setResult(RESULT_OK, data);
        finish();
    }
}
