/*
 * Dialog that collects a money value and a time value for a model number fixed at construction;
 * the model text shown is display-only. OK dismisses and then reports modelValue as a string with
 * the entered money and time, but only when both fields are non-empty. Cancel just dismisses.
 */
package com.brinera.massagechaircomm.ui.commdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.utils.StringUtils;

public class AddModelDialog extends Dialog implements View.OnClickListener{
    private OnSaveContentListener mOnSaveContentListener;
    private String mModel;
    private EditText mEtModel;
    private EditText mEtMoney;
    private EditText mEtTime;
    /**
     * Sent as the model on save, in place of the text shown in mEtModel.
     */
    private int modelValue;

    public void setOnEditListener(OnSaveContentListener listener) {
        mOnSaveContentListener = listener;
    }

    public AddModelDialog(Context context,int modelValue) {
        super(context, R.style.Custom_Dialog);
        this.modelValue = modelValue;
    }

    /**
     * Before onCreate the views are null, so the text is stored and applied there; afterwards it
     * is shown at once with the cursor at its end.
     */
    public void setModelContent(String content){
        mModel = content;
        if(mEtModel != null){
            mEtModel.setText(mModel);
            mEtModel.setSelection(mModel!=null ? mModel.length() : 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_model);
        mEtModel = (EditText) findViewById(R.id.et_Content_1);
        mEtMoney = (EditText) findViewById(R.id.et_Content_2);
        mEtTime = (EditText) findViewById(R.id.et_Content_3);
        findViewById(R.id.tv_Ok).setOnClickListener(this);
        findViewById(R.id.tv_Cancel).setOnClickListener(this);
        mEtModel.setText(mModel);
        mEtModel.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_Ok) {
            // Dismisses first, so a blank money or time closes the dialog without a callback;
            // model is never empty, e.g. 0 gives "0".
            dismiss();
            String model = "" + modelValue;
            String money = mEtMoney.getText().toString();
            String time = mEtTime.getText().toString();
            if (mOnSaveContentListener != null && !StringUtils.isEmpty(model) && !StringUtils.isEmpty(money)
                    && !StringUtils.isEmpty(time)) {
                mOnSaveContentListener.onSave(model,money,time);
            }
        }else if(v.getId() == R.id.tv_Cancel){

            dismiss();
        }

    }

    public interface OnSaveContentListener{
        void onSave(String model,String money,String time);
    }
}
