/*
 * Account page: shows the last login name and routes taps on its rows to other screens. initView
 * sets the name, shows the withdraw row only when the stored flag is "1", and registers this
 * fragment as the click listener for every row. onClick opens the matching activity, asks before
 * clearing the internal and external caches, logs out by finishing activities and resetting the
 * stored password and login flag, or opens a history web page for the current merchant id.
 */
package com.brinera.massagechaircomm.ui.homepage.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.global.ActivityManager;
import com.brinera.massagechaircomm.ui.commdialog.CommMsgDialog;
import com.brinera.massagechaircomm.ui.function.ManageRefundActivity;
import com.brinera.massagechaircomm.ui.function.ManagerPswActivity;
import com.brinera.massagechaircomm.ui.function.WebViewActivity;
import com.brinera.massagechaircomm.ui.homepage.LoginActivity;
import com.brinera.massagechaircomm.ui.menu.AboutLuxconActivity;
import com.brinera.massagechaircomm.ui.menu.AccountInfoActivity;
import com.brinera.massagechaircomm.ui.wifi.WifiInstructionActivity;
import com.brinera.massagechaircomm.utils.DataCleanManager;

/**
 * 账户
 */
public class UserFragement extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initView looks up every row inside it.
     */
    private View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_user, null);
        initView();
        return mContentView;
    }

    private void initView() {
        TextView name = (TextView) mContentView.findViewById(R.id.user_name);
        name.setText(AccountKeeper.getLastLoginName(getActivity()));
        // Only the exact string "1" shows the withdraw row; any other value hides it.
        if(AccountKeeper.getViewShow(getActivity()).equals("1")){
            mContentView.findViewById(R.id.layout_use_withdraw).setVisibility(View.VISIBLE);
        }else {
            mContentView.findViewById(R.id.layout_use_withdraw).setVisibility(View.GONE);
        }
        mContentView.findViewById(R.id.manager_pwd_text).setOnClickListener(this);
        mContentView.findViewById(R.id.manager_refund_text).setOnClickListener(this);
        mContentView.findViewById(R.id.layout_about_us).setOnClickListener(this);
        mContentView.findViewById(R.id.layout_clear_cache).setOnClickListener(this);
        mContentView.findViewById(R.id.layout_about_approve).setOnClickListener(this);
        mContentView.findViewById(R.id.layout_use_manager).setOnClickListener(this);
        mContentView.findViewById(R.id.Button_logout).setOnClickListener(this);
        // The listener is set even when the row is hidden; a GONE view receives no taps.
        mContentView.findViewById(R.id.layout_use_withdraw).setOnClickListener(this);
    }

    /**
     * Starts the given activity with no extras.
     */
    private void jumpActivity(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Shared by the logout and withdraw cases, which each assign it before use.
        Intent intent;
        switch (v.getId()) {
            case R.id.manager_pwd_text:
                jumpActivity(ManagerPswActivity.class);
                break;
            case R.id.manager_refund_text:
                jumpActivity(ManageRefundActivity.class);
                break;
            case R.id.layout_about_us:
                jumpActivity(AboutLuxconActivity.class);
                break;
            case R.id.layout_clear_cache:
                // Declared final so the anonymous listener below can capture it.
                final CommMsgDialog msgDialog = new CommMsgDialog(getActivity());
                msgDialog.setMsg("是否清除缓存？");
                msgDialog.setBtnLabel("确定", "取消");
                msgDialog.setOnDialogClickListener(new CommMsgDialog.OnCommDialogClickListener() {
                    @Override
                    public void onClickOk() {
                        // Both the internal and external caches are cleared before the success
                        // toast.
                        DataCleanManager.cleanInternalCache(getActivity());
                        DataCleanManager.cleanExternalCache(getActivity());
                        Toast.makeText(getActivity(), R.string.cache_success, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
                msgDialog.show();
                break;
            case R.id.Button_logout:
                // Other activities are finished first, then the password is stored as an empty
                // string and the login flag cleared before the login screen starts.
                ActivityManager.getInstance().finishAllActivity();
                AccountKeeper.savePwd(getActivity(), "");
                AccountKeeper.setIsLogin(getActivity(), false);
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_about_approve:
                startActivity(new Intent(getActivity(), WifiInstructionActivity.class));
                break;
            case R.id.layout_use_manager://账户管理
                startActivity(new Intent(getActivity(), AccountInfoActivity.class));
                break;
            case R.id.layout_use_withdraw:
                intent= new Intent(getActivity(), WebViewActivity.class);
                // The current merchant id is appended as the shanghuid query parameter of the
                // history page.
                intent.putExtra("url","https://chair.chairvendor.example/AppHistory/history.html?shanghuid="+ AccountKeeper.getShanghuId(getActivity()));
                startActivity(intent);
                break;
        }
    }
}
