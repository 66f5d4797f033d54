/*
 * Collects three strings from a Custom_Dialog-styled form and hands them to OnSaveContentListener
 * when Ok is pressed, while Cancel just closes the dialog. The field views are looked up only in
 * onCreate, so onClick depends on the dialog having been shown.
 */
package com.brinera.massagechaircomm.ui.commdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.utils.StringUtils;

public class ManualRefuseDialog extends Dialog implements View.OnClickListener {

    private EditText mEtPsw;
    private OnSaveContentListener mOnSaveContentListener;

    public void setOnEditListener(OnSaveContentListener onSaveContentListener) {
        this.mOnSaveContentListener = onSaveContentListener;
    }

    private EditText mEtNum;
    private EditText mEtMoney;

    public ManualRefuseDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_manual_refuse);
        mEtPsw = (EditText) findViewById(R.id.et_Content_1);
        mEtNum = (EditText) findViewById(R.id.et_Content_2);
        mEtMoney = (EditText) findViewById(R.id.et_Content_3);
        findViewById(R.id.tv_Ok).setOnClickListener(this);
        findViewById(R.id.tv_Cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_Ok) {
            // The dialog is dismissed first, and the fields are read afterwards. If no listener is
            // set, or if any of the three fields is empty, the dialog closes without calling
            // onSave.
            dismiss();

            String money = mEtMoney.getText().toString();
            String model = mEtNum.getText().toString();
            String psw = mEtPsw.getText().toString();
            if (mOnSaveContentListener != null && !StringUtils.isEmpty(psw) && !StringUtils.isEmpty(model) && !StringUtils.isEmpty(money)){
                this.mOnSaveContentListener.onSave(psw,model,money);
            }
        } else if (v.getId() == R.id.tv_Cancel) {
            dismiss();
        }
    }

    public interface OnSaveContentListener {

        /**
         * The arguments come in the order psw, model, money, which matches et_Content_1,
         * et_Content_2 and et_Content_3.
         */
        void onSave(String psw,String model,String money);
    }

}
