/*
 * Collects an old password and a new password entered twice. Once the new one passes the checks,
 * it passes old and new to an OnModifyPwdListener. Each of the three fields has an eye icon that
 * toggles its text between masked and plain. setPwd may be called before or after onCreate,
 * because the value is kept and written into the new-password field whenever that field exists.
 * The title is applied only when the constructor received a non-null one.
 */
package com.brinera.massagechaircomm.ui.commdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.utils.UiUtils;

// 通用对话框
public class CommModifyPwdDialog extends Dialog implements View.OnClickListener {
    private EditText mEtPwdOld;
    private EditText mEtPwd;
    private EditText mEtPwdOnce;

    private ImageView mImgShowPwdOld;
    /**
     * One flag per field tracks whether its text is shown in plain. All three start false, so the
     * first tap on an eye shows that field's text.
     */
    private boolean mShowPwdOld = false;

    private ImageView mImgShowPwd;
    private boolean mShowPwd = false;

    private ImageView mImgShowPwdOnce;
    private boolean mShowPwdOnce = false;

    private String mTitle;

    private OnModifyPwdListener mOnModifyPwdListener;
    private String mInitalPwd;
    private Context context;

    public CommModifyPwdDialog(Context context, String title) {
        super(context, R.style.Custom_Dialog);
        this.context = context;
        mTitle = title;
    }

    public void setOnModifyPwdListener(OnModifyPwdListener listener) {
        this.mOnModifyPwdListener = listener;
    }

    public void setPwd(String pwd) {
        // Stored so onCreate can fill the field later; if the views already exist, the field is
        // updated now as well.
        this.mInitalPwd = pwd;

        if (mEtPwd != null) {
            mEtPwd.setText(mInitalPwd);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comm_modify_pwd);

        if (mTitle != null) {
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(mTitle);
        }

        // 旧密码
        mEtPwdOld = (EditText) findViewById(R.id.EditText_Host_Modify_Pwd_Old);
        mImgShowPwdOld = (ImageView) findViewById(R.id.ImageView_AddHost_ShowPwd_Old);
        mImgShowPwdOld.setOnClickListener(this);
        // 密码
        mEtPwd = (EditText) findViewById(R.id.EditText_Host_Modify_Pwd);
        mImgShowPwd = (ImageView) findViewById(R.id.ImageView_AddHost_ShowPwd);
        mImgShowPwd.setOnClickListener(this);
        // 再次确认密码
        mEtPwdOnce = (EditText) findViewById(R.id.EditText_Host_Modify_Pwd_once);
        mImgShowPwdOnce = (ImageView) findViewById(R.id.ImageView_AddHost_ShowPwd_once);
        mImgShowPwdOnce.setOnClickListener(this);

        findViewById(R.id.TextView_AddHost_Ok).setOnClickListener(this);
        findViewById(R.id.TextView_AddHost_Cancel).setOnClickListener(this);

        // Writes the value from setPwd, which is null if it was never called, leaving the field
        // empty.
        mEtPwd.setText(mInitalPwd);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ImageView_AddHost_ShowPwd) {
            mShowPwd = !mShowPwd;
            mImgShowPwd.setImageResource(mShowPwd ? R.drawable.eye_select_icon : R.drawable
                    .eye_unselect_icon);
            // Plain text uses TYPE_CLASS_TEXT alone; the masked state adds the web password
            // variation, which hides the characters.
            mEtPwd.setInputType(mShowPwd ? InputType.TYPE_CLASS_TEXT : InputType
                    .TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
            // Puts the cursor back at the end of the text after the input type changes.
            mEtPwd.setSelection(mEtPwd.length());
        } else if (v.getId() == R.id.ImageView_AddHost_ShowPwd_Old) {
            mShowPwdOld = !mShowPwdOld;
            mImgShowPwdOld.setImageResource(mShowPwdOld ? R.drawable.eye_select_icon : R.drawable
                    .eye_unselect_icon);
            mEtPwdOld.setInputType(mShowPwdOld ? InputType.TYPE_CLASS_TEXT : InputType
                    .TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
            mEtPwdOld.setSelection(mEtPwdOld.length());
        } else if (v.getId() == R.id.ImageView_AddHost_ShowPwd_once) {
            mShowPwdOnce = !mShowPwdOnce;
            mImgShowPwdOnce.setImageResource(mShowPwdOnce ? R.drawable.eye_select_icon : R.drawable
                    .eye_unselect_icon);
            mEtPwdOnce.setInputType(mShowPwdOnce ? InputType.TYPE_CLASS_TEXT : InputType
                    .TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
            mEtPwdOnce.setSelection(mEtPwdOnce.length());
        } else if (v.getId() == R.id.TextView_AddHost_Ok) {
            // The dialog closes before the checks run. A failed check therefore shows its toast
            // with the dialog already gone, and nothing is sent to the listener.
            dismiss();
            String oldPwd = mEtPwdOld.getText().toString();
            String pwd = mEtPwd.getText().toString();
            String pwdOnce = mEtPwdOnce.getText().toString();

            // The new password must be 6 to 12 characters inclusive: 5 or 13 characters are
            // rejected, while 6 and 12 pass. The old password is not checked here.
            if(pwd.length()<6 || pwd.length()>12){
                UiUtils.toast(context,false,R.string.input_pwd_condition);
                return;
            }
			// Both new entries must match exactly; "abc123" against "abc124" shows the mismatch
			// toast.
			if(!pwd.equals(pwdOnce)){
			    UiUtils.toast(context,false,R.string.pls_input_pwd_error);
                return;
            }

            if (mOnModifyPwdListener != null) {
                // Old and new passwords go to the listener exactly as typed.
                mOnModifyPwdListener.onModify(oldPwd, pwd);
            }
        } else if (v.getId() == R.id.TextView_AddHost_Cancel) {
            dismiss();
        }
    }

    public interface OnModifyPwdListener {
        public void onModify(String oldPwd, String pwd);
    }
}
