/*
 * Info dialog whose title, message and image are given as resource ids. The setters only store
 * them and onCreate applies them, so they must be set before the first show. OK dismisses.
 */
package com.brinera.massagechaircomm.ui.commdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;

/**
 * 说明对话框：标题、内容和说明图片
 *
 */
public class CommBankExplainDialog extends Dialog implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvMsg;
    private ImageView mImage;
    private int mTitle;
    private int mContent;
    private int ResID;

    public CommBankExplainDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    public void setContent(int content) {
        mContent = content;
    }

    /**
     * Overrides Dialog.setTitle(int) without calling super, so it feeds the title view in the
     * layout, not the window title.
     */
    @Override
    public void setTitle(int title) {
        mTitle = title;
    }

    /**
     * 说明图片
     *
     */
    public void setImageRes(int res) {
        ResID = res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bank_intr);
        mTvTitle = (TextView) findViewById(R.id.title);
        mTvMsg = (TextView) findViewById(R.id.msg);
        mImage = (ImageView) findViewById(R.id.image);
        findViewById(R.id.ok).setOnClickListener(this);
        // Ids default to 0: setText with 0 throws Resources.NotFoundException, while an image id
        // of 0 shows no image.
        mImage.setImageResource(ResID);
        mTvTitle.setText(mTitle);
        mTvMsg.setText(mContent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            dismiss();
        }
    }

}
