/*
 * One-field edit dialog with a title, a hint, optional masking and an eye toggle. setContent,
 * setHint and setTitle store their value and also update the views once created.
 * setTransformationMethod and setEyeImage only set flags read in onCreate, so they must be called
 * before the first show. OK dismisses and passes non-empty text to the listener, cancel dismisses,
 * and the eye switches between plain and web-password input.
 */
package com.brinera.massagechaircomm.ui.commdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.utils.StringUtils;

public class CommEditDialog extends Dialog implements View.OnClickListener{
    private OnSaveContentListener mOnSaveContentListener;
    private String mContent;
    private String mHint;
    private EditText mEtContent;
    private String mTitle;
    private TextView mTvContent;
    /**
     * True hides the eye image; false sets the starting input type from mIsPwdShow.
     */
    private boolean mHintEye =false;
    private boolean isPsw = false;

    public void setOnEditListener(OnSaveContentListener listener) {
        mOnSaveContentListener = listener;
    }

    public CommEditDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    public void setContent(String content){
        mContent = content;
        if(mEtContent != null){
            mEtContent.setText(mContent);
            mEtContent.setSelection(mContent!=null ? mContent.length() : 0);
        }
    }

    public void setHint(String hint){
        mHint = hint;
        if(mEtContent != null){
            mEtContent.setHint(hint);
        }
    }
    /**
     * Only sets the flag; onCreate applies PasswordTransformationMethod, so later calls have no
     * effect.
     */
    public void setTransformationMethod(){
        isPsw = true;
    }
    /**
     * After onCreate this sets the title view's hint; before, the value becomes its text.
     */
    public void setTitle(String title){
        mTitle = title;
        if (mTvContent != null) {
            mTvContent.setHint(mTitle);
        }
    }

    public void setEyeImage(boolean flag){
        mHintEye = flag;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comm_edit);
        mTvContent = (TextView) findViewById(R.id.tv_title);
        mEtContent = (EditText) findViewById(R.id.et_Content);
        findViewById(R.id.tv_Ok).setOnClickListener(this);
        findViewById(R.id.tv_Cancel).setOnClickListener(this);
        if(isPsw){
            mEtContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        mEtContent.setText(mContent);
        mEtContent.setHint(mHint);
        mTvContent.setText(mTitle);
        ImageView eyeImage= (ImageView) findViewById(R.id.ImageView_eye);
        findViewById(R.id.ImageView_eye).setOnClickListener(this);
        // With the eye shown, the field starts as masked web-password text because mIsPwdShow
        // starts false, whether or not isPsw was set.
        if(mHintEye)
            eyeImage.setVisibility(View.GONE);
        else
            mEtContent.setInputType(mIsPwdShow? InputType.TYPE_CLASS_TEXT
                    : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
    }
    /**
     * Eye state: true shows plain text; it starts false and each eye click flips it.
     */
    private boolean mIsPwdShow = false;
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_Ok) {
            // Dismisses before reading, so empty text closes the dialog without a callback.
            dismiss();
            String content = mEtContent.getText().toString();
            if (mOnSaveContentListener != null && !StringUtils.isEmpty(content)) {
                mOnSaveContentListener.onSave(content);
            }
        }else if(v.getId() == R.id.tv_Cancel){

            dismiss();
        }else if(v.getId() == R.id.ImageView_eye){
            mIsPwdShow = !mIsPwdShow;
            ImageView mImgEye = (ImageView)v;
            mImgEye.setImageResource(mIsPwdShow?R.drawable.eye_select_icon:R.drawable.eye_unselect_icon);
            // Icon and input type follow the new state, then the cursor is put back at the end of
            // the text.
            mEtContent.setInputType(mIsPwdShow? InputType.TYPE_CLASS_TEXT
                    : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
            String pwd = mEtContent.getText().toString();
            mEtContent.setSelection(pwd!=null ? pwd.length() : 0);

        }
    }

    public interface OnSaveContentListener{
        void onSave(String content);
    }
}
