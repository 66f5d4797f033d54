/*
 * Dialog with a title and one text field. OK hands the trimmed text to onSave without dismissing,
 * so the listener decides when to close it. Cancel dismisses, and the eye image calls onScanMac;
 * onScanPad is declared but never called here.
 */
package com.brinera.massagechaircomm.ui.commdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;

public class AddNormalDialog extends Dialog implements View.OnClickListener {
    private OnSaveContentListener mOnSaveContentListener;
    private String mMac;
    private EditText mEtMac;
    private String mTitle;

    private TextView mTvContent;

    public void setOnClickListener(OnSaveContentListener listener) {
        mOnSaveContentListener = listener;
    }

    public AddNormalDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    /**
     * Stored until onCreate applies it; once created, the field is updated directly with the
     * cursor at the end.
     */
    public void setMac(String content){
        mMac = content;
        if(mEtMac != null){
            mEtMac.setText(mMac);
            mEtMac.setSelection(mMac!=null ? mMac.length() : 0);
        }
    }
    /**
     * Before onCreate the title becomes the view's text; after onCreate only its hint is set.
     */
    public void setTitle(String title){
        mTitle = title;
        if (mTvContent != null) {
            mTvContent.setHint(mTitle);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_normal_add);
        mTvContent = (TextView) findViewById(R.id.tv_title);
        mEtMac = (EditText) findViewById(R.id.et_mac);
        findViewById(R.id.tv_Ok).setOnClickListener(this);
        findViewById(R.id.tv_Cancel).setOnClickListener(this);
        findViewById(R.id.ImageView_eye_mac).setOnClickListener(this);
        mEtMac.setText(mMac);
        mTvContent.setText(mTitle);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_Ok) {
            // A blank field still reaches onSave, as an empty string.
            String mac = mEtMac.getText().toString().trim();
            if(mOnSaveContentListener !=null)
                mOnSaveContentListener.onSave(mac);
        }else if(v.getId() == R.id.tv_Cancel){
            dismiss();
        }else if(v.getId() == R.id.ImageView_eye_mac){
            if(mOnSaveContentListener !=null)
                mOnSaveContentListener.onScanMac();
        }

    }

    /**
     * Implementers must supply all three methods, including onScanPad.
     */
    public interface OnSaveContentListener{
        void onSave(String mac);
        void onScanPad();
        void onScanMac();
    }
}
