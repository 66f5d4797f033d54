/*
 * Shows a result message with an OK label and a close image. Each dismisses the dialog and then
 * calls its own method on the OnSetListener, when one is set. setContent must come before the
 * dialog is created, since the text is applied only in onCreate.
 */
package com.brinera.massagechaircomm.ui.commdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;

// 通用对话框
public class CommSuccDialog extends Dialog implements View.OnClickListener {
    private OnSetListener mListener;
    /**
     * onCreate replaces the layout's text only when content is non-null and not empty; otherwise
     * the layout's default text stays.
     */
    String content = "";
    Context context;
    boolean flag = false;

    public CommSuccDialog(Context context) {
        super(context, R.style.Custom_Dialog);
        this.context = context;
    }

    public void setContent(String content) {
        this.content = content;
    }
    public void setCloseActivity(boolean flag) {
        this.flag = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comm_succ);
        findViewById(R.id.text).setOnClickListener(this);
        findViewById(R.id.image).setOnClickListener(this);
        if(content != null && !content.isEmpty()){
            TextView textView = findViewById(R.id.content);
            textView.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        // The OK label maps to okListener and the close image to closeListener.
        if(v.getId() == R.id.text){
            dismiss();
            if(mListener != null){
                mListener.okListener();
            }
        }
        else if(v.getId() == R.id.image){
            dismiss();
            if(mListener != null){
                mListener.closeListener();
            }
        }
    }
    public void setOnSetListener(OnSetListener listener) {
        mListener = listener;
    }

    public interface OnSetListener {
        void okListener();
        void closeListener();
    }
}
