/*
 * Dialog for entering a pad identifier and a MAC, with a title, two scan triggers, and Ok and
 * Cancel buttons. Values passed to setContent, setMac and setTitle before the dialog is created
 * are stored and then applied in onCreate. After that, the setters also update the live views. All
 * buttons report to one OnSaveContentListener. Ok passes both trimmed strings without closing the
 * dialog, so closing is left to the caller or to Cancel.
 */
package com.brinera.massagechaircomm.ui.commdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;

public class PadAddDialog extends Dialog implements View.OnClickListener {

    private EditText mEtContent,mEtMac;
    private TextView mTvContent;
    private OnSaveContentListener mOnSaveContentListener;
    private String mContent;
    private String mMac;
    private String mTitle;

    public void setOnClickListener(OnSaveContentListener onSaveContentListener) {
        this.mOnSaveContentListener = onSaveContentListener;
    }

    public PadAddDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    /**
     * Moves the cursor to the end of the text, and a null content puts the cursor at 0.
     */
    public void setContent(String content) {
        this.mContent = content;

        if (mEtContent != null) {
            mEtContent.setText(mContent);
            mEtContent.setSelection(mContent != null ? mContent.length() : 0);
        }
    }

    public void setMac(String content) {
        this.mMac = content;

        if (mEtMac != null) {
            mEtMac.setText(mMac);
            mEtMac.setSelection(mMac != null ? mMac.length() : 0);
        }
    }


    /**
     * After onCreate, this sets the hint of the title view, while onCreate itself sets the title
     * as text.
     */
    public void setTitle(String content) {
        this.mTitle = content;

        if (mTvContent != null) {
            mTvContent.setHint(content);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pad_add);
        mTvContent = (TextView) findViewById(R.id.tv_title);
        mEtContent = (EditText) findViewById(R.id.et_Content);
        mEtMac = (EditText) findViewById(R.id.et_mac);
        findViewById(R.id.tv_Ok).setOnClickListener(this);
        findViewById(R.id.tv_Cancel).setOnClickListener(this);

        // Stored content, MAC and title are applied here.
        mEtContent.setText(mContent);
        mEtMac.setText(mMac);
        mTvContent.setText(mTitle);

        findViewById(R.id.ImageView_eye).setOnClickListener(this);
        findViewById(R.id.ImageView_eye_mac).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_Ok) {
            // Both values are trimmed, so "  AB  " is delivered as "AB". Empty strings are still
            // passed on.
            String content = mEtContent.getText().toString().trim();
            String mac = mEtMac.getText().toString().trim();
            if (this.mOnSaveContentListener != null)
                this.mOnSaveContentListener.onSave(content, mac);
        } else if (v.getId() == R.id.tv_Cancel) {
            dismiss();
        } else if (v.getId() == R.id.ImageView_eye) {
            if (this.mOnSaveContentListener != null)
                this.mOnSaveContentListener.onScanPad();
        } else if (v.getId() == R.id.ImageView_eye_mac) {
            if (this.mOnSaveContentListener != null)
                this.mOnSaveContentListener.onScanMac();
        }
    }

    public interface OnSaveContentListener {

        void onSave(String content,String mac);

        void onScanPad();

        void onScanMac();
    }

}
