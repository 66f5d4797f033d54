/*
 * Edit dialog on the same dialog_comm_edit layout, binding only the content field and the OK and
 * cancel buttons; the title and eye views keep their layout defaults. OK dismisses, then passes
 * non-empty text to the listener; cancel only dismisses.
 */
package com.brinera.massagechaircomm.ui.commdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.utils.StringUtils;

public class CommImageDialog extends Dialog implements View.OnClickListener{
    private OnSaveContentListener mOnSaveContentListener;
    private String mContent;
    private String mHint;
    private EditText mEtContent;

    public void setOnEditListener(OnSaveContentListener listener) {
        mOnSaveContentListener = listener;
    }

    public CommImageDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    /**
     * Stored until onCreate applies it; once created, the field is updated at once with the cursor
     * at the end.
     */
    public void setContent(String content){
        mContent = content;
        if(mEtContent != null){
            mEtContent.setText(mContent);
            mEtContent.setSelection(mContent!=null ? mContent.length() : 0);
        }
    }

    /**
     * Only stored; onCreate applies it, so a call after the first show changes nothing visible.
     */
    public void setHint(String Hint){
        mHint = Hint;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comm_edit);
        mEtContent = (EditText) findViewById(R.id.et_Content);
        findViewById(R.id.tv_Ok).setOnClickListener(this);
        findViewById(R.id.tv_Cancel).setOnClickListener(this);
        mEtContent.setText(mContent);
        mEtContent.setHint(mHint);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_Ok) {
            // Dismissal comes first, so empty text closes the dialog with no callback.
            dismiss();
            String content = mEtContent.getText().toString();
            if (mOnSaveContentListener != null && !StringUtils.isEmpty(content)) {
                mOnSaveContentListener.onSave(content);
            }
        }else if(v.getId() == R.id.tv_Cancel){

            dismiss();
        }

    }

    public interface OnSaveContentListener{
        void onSave(String content);
    }
}
