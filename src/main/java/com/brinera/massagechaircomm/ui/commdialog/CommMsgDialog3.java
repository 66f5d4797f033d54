/*
 * Shows a message with one OK button, laid out by dialog_comm_msg3. The message given to setMsg is
 * kept in msg and shown in onCreate. If the dialog already exists, it is written straight to the
 * view. A tap on OK closes the dialog first and then reports to the OnCommDialogClickListener,
 * when one has been registered.
 */
package com.brinera.massagechaircomm.ui.commdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;

// 通用对话框
public class CommMsgDialog3 extends Dialog implements View.OnClickListener {
    private TextView mTvContent;
    private TextView mTvOk;
    private String msg;

    private OnCommDialogClickListener mOnClickListener;

    public CommMsgDialog3(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    public void setMsg(String msg) {
        this.msg = msg;
        if (mTvContent != null) {
            mTvContent.setText(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comm_msg3);

        mTvContent = (TextView) findViewById(R.id.TextView_Dialog_Content);
        // msg is null when setMsg was never called, which leaves the content view blank.
        mTvContent.setText(msg);

        mTvOk = (TextView) findViewById(R.id.TextView_Ok);
        mTvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_Ok) {
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClickOk();
            }
        }
    }

    public void setOnDialogClickListener(OnCommDialogClickListener listener) {
        this.mOnClickListener = listener;
    }

    public interface OnCommDialogClickListener {
        public void onClickOk();
    }
}
