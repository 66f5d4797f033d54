/*
 * Shows a message with OK and Cancel buttons and tells an OnCommDialogClickListener which one was
 * pressed. The text and button labels can be set before or after the dialog is created. Setters
 * store the value and also write it to the view if onCreate has already run, and onCreate applies
 * whatever was stored. Either button dismisses the dialog before the listener is called.
 */
package com.brinera.massagechaircomm.ui.commdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;

// 通用对话框
public class CommMsgDialog extends Dialog implements View.OnClickListener {
    private TextView mTvContent;
    private TextView mTvOk;
    private TextView mTvCancel;
    private String msg;
    private String mOkLabel;
    private String mCancelLabel;

    private OnCommDialogClickListener mOnClickListener;

    public CommMsgDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    public void setMsg(String msg) {
        this.msg = msg;
        if (mTvContent != null) {
            mTvContent.setText(msg);
        }
    }

    /**
     * After creation, a null label is written as is and blanks that button. Before creation, a
     * null leaves the layout's own label, because onCreate skips null values.
     */
    public void setBtnLabel(String ok, String cancel){
        this.mOkLabel = ok;
        this.mCancelLabel = cancel;
        if(mTvOk!=null){
            mTvOk.setText(mOkLabel);
        }
        if(mTvCancel!=null){
            mTvCancel.setText(mCancelLabel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comm_msg);

        mTvContent = (TextView) findViewById(R.id.TextView_Dialog_Content);
        mTvContent.setText(msg);

        mTvOk = (TextView) findViewById(R.id.TextView_Ok);
        mTvOk.setOnClickListener(this);
        mTvCancel = (TextView) findViewById(R.id.TextView_Cancel);
        mTvCancel.setOnClickListener(this);

        if(mOkLabel != null){
            mTvOk.setText(mOkLabel);
        }
        if(mCancelLabel != null){
            mTvCancel.setText(mCancelLabel);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_Ok) {
            // With no listener set, a tap only dismisses the dialog.
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClickOk();
            }
        } else if (v.getId() == R.id.TextView_Cancel) {
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClickCancel();
            }
        }
    }

    public void setOnDialogClickListener(OnCommDialogClickListener listener) {
        this.mOnClickListener = listener;
    }

    public interface OnCommDialogClickListener {
        public void onClickOk();
        public void onClickCancel();
    }
}
