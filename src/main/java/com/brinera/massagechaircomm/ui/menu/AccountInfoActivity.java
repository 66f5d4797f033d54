/*
 * Lists the accounts stored through AccoutInfoDao, highlights one of them, and lets the user
 * switch to a listed account, batch add devices for it, create a new sub-account or log out.
 * onCreate loads the stored list and initViews hands that same list to the adapter, so list click
 * positions index mAccoutInfoList directly. A new account is made in CreateAccountActivity through
 * startActivityForResult, and onActivityResult stores and shows it. Each switch or logout path
 * finishes all activities through ActivityManager, updates AccountKeeper state and starts
 * LoginActivity.
 */
package com.brinera.massagechaircomm.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.api.CommSpMgr;
import com.brinera.massagechaircomm.data.AccoutInfo;
import com.brinera.massagechaircomm.data.AccoutInfoDao;
import com.brinera.massagechaircomm.global.ActivityManager;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.CommMsgDialog;
import com.brinera.massagechaircomm.ui.function.device.AddNormalDeviceActivity;
import com.brinera.massagechaircomm.ui.homepage.LoginActivity;
import com.brinera.massagechaircomm.ui.menu.adapter.AccoutBaseAdapter;

import java.sql.SQLException;
import java.util.List;

public class AccountInfoActivity extends BaseActivity implements View.OnClickListener{
    private List<AccoutInfo>mAccoutInfoList;
    private TextView userName;
    private ImageView userImg;
    private LinearLayout userLayout;
    private ListView mListView;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; only RESULT_OK with extras counts. The name, pwd and level
        // extras are those CreateAccountActivity sets on success, where level is "1" to "4".
        if(resultCode==RESULT_OK&&data!=null){
            final String name=data.getStringExtra("name");
            String pwd=data.getStringExtra("pwd");
            final String level=data.getStringExtra("level");
            // Runs before the save, so the new account is shown even when the save fails; a
            // SQLException is only printed.
            showNearAccount(name, level);
            AccoutInfoDao mAccoutInfoDao = new AccoutInfoDao(this);
            AccoutInfo info = new AccoutInfo();
            info.setPsw(pwd);
            info.setName(name);
            info.setmLevel(level);
            // The entry is stored with remember-password and auto-login on and an empty shanghuid,
            // which makes it a candidate for the highlighted account the next time onCreate runs.
            info.setSavePwd(true);
            info.setAuto(true);
            info.setShanghuid("");
            try {
                mAccoutInfoDao.save(info);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            TextView tvName= (TextView) findViewById(R.id.TextView_new_account);
            tvName.setText(name);
            findViewById(R.id.layout_new_account).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityManager.getInstance().finishAllActivity();
                    AccountKeeper.saveLoginName(AccountInfoActivity.this,name);
                    AccountKeeper.savePwd(AccountInfoActivity.this,"");
                    AccountKeeper.setIsLogin(AccountInfoActivity.this,false);
                    Intent intent1=new Intent(AccountInfoActivity.this, LoginActivity.class);
                    startActivity(intent1);
                }
            });
        }
    }

    /**
     * Needs userName and userImg bound by initViews first. Maps the level string to an icon: "2"
     * gives icon_level2, "-1" gives icon_level00, and any unlisted value, such as the "4"
     * CreateAccountActivity can return, falls to icon_level4.
     */
    private void showNearAccount(String name,String level) {
        findViewById(R.id.layout1).setVisibility(View.VISIBLE);
        userName.setText(name);
        switch (level){
            case "0":
                userImg.setImageResource(R.drawable.icon_level0);
                break;
            case "1":
                userImg.setImageResource(R.drawable.icon_level1);
                break;
            case "2":
                userImg.setImageResource(R.drawable.icon_level2);
                break;
            case "3":
                userImg.setImageResource(R.drawable.icon_level3);
                break;
            case "-1":
                userImg.setImageResource(R.drawable.icon_level00);
                break;
            default:
                userImg.setImageResource(R.drawable.icon_level4);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);

        AccoutInfoDao mAccoutInfoDao = new AccoutInfoDao(this);
        try {
            mAccoutInfoList = mAccoutInfoDao.queryAll();
            // Called after queryAll so the adapter receives the loaded list, and before
            // showNearAccount, which writes into views bound here.
            initViews();

            AccoutInfo entity=null;
            // There is no break, so when several entries have an empty shanghuid the last one in
            // list order is shown; if none has one, layout1 keeps its layout visibility.
            for(int i=0;i<mAccoutInfoList.size();i++){
                AccoutInfo en=mAccoutInfoList.get(i);
                if(en.getShanghuid().isEmpty()){
                    entity=en;
                }
            }
            if(entity!=null){
                showNearAccount(entity.getName(),entity.getmLevel());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A caller at level "4" gets no entry for creating accounts, matching
        // CreateAccountActivity, which offers no level below four.
        if(AccountKeeper.getShanghuLevel(this).equals("4")){
            findViewById(R.id.layout_new).setVisibility(View.GONE);
        }
        userName= (TextView) findViewById(R.id.id_new_account_name);
        userImg= (ImageView) findViewById(R.id.id_new_account_img);
        userLayout= (LinearLayout) findViewById(R.id.id_new_account_layout);
        mListView= (ListView) findViewById(R.id.ListView);
        AccoutBaseAdapter adapter=new AccoutBaseAdapter(this,mAccoutInfoList);
        mListView.setAdapter(adapter);
        //点击事件
        findViewById(R.id.layout_new).setOnClickListener(this);
        findViewById(R.id.layout_logout).setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealWithClick(position);
            }
        });
    }

    private void dealWithClick(int position) {
        // A special value of 1 first asks whether to batch add devices or switch; any other value
        // switches at once.
        if(AccountKeeper.getSpecial(this)==1){
            showSelectPop(position);
        }else{
            toZhanghao(position);
        }
    }

    /**
     * 弹出框，请选择要进行的操作
     */
    private void showSelectPop(final int position) {
        CommMsgDialog dialog = new CommMsgDialog(this);
        dialog.setMsg("请选择要进行的操作");
        dialog.setBtnLabel("批量添加设备","切换账号");
        dialog.setOnDialogClickListener(new CommMsgDialog.OnCommDialogClickListener() {
            @Override
            public void onClickOk() {
                addNormalDevice(position);
            }

            @Override
            public void onClickCancel() {
                toZhanghao(position);
            }
        });
        dialog.show();
    }

    private void addNormalDevice(int position) {
        Intent intent1 = new Intent(this,AddNormalDeviceActivity.class);
        // AddNormalDeviceActivity gets the chosen entry's shanghuid and name, and this activity
        // stays open.
        intent1.putExtra("shanghuid",mAccoutInfoList.get(position).getShanghuid());
        intent1.putExtra("shanghuname",mAccoutInfoList.get(position).getName());
        startActivity(intent1);
    }

    private void toZhanghao(int position) {
        // Clears the activity stack, copies the chosen entry's name and its remember-password and
        // auto-login flags into preferences, empties the stored password and hands the shanghuid
        // to LoginActivity.
        ActivityManager.getInstance().finishAllActivity();
        AccountKeeper.saveLoginName(this,mAccoutInfoList.get(position).getName());
        CommSpMgr.setRememberPwd(this,mAccoutInfoList.get(position).isSavePwd());
        CommSpMgr.setAutoLogin(this,mAccoutInfoList.get(position).isAuto());
        AccountKeeper.savePwd(this,"");
        Intent intent=new Intent(this, LoginActivity.class);
        intent.putExtra("shanghuid",mAccoutInfoList.get(position).getShanghuid());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.layout_new){
            Log.i("TAG", "onClick: ==");
            Intent intent=new Intent(this, CreateAccountActivity.class);
            // Request code 0; the outcome arrives in onActivityResult.
            startActivityForResult(intent, 0);
        }else if(v.getId()==R.id.layout_logout){
            // Logout leaves the login name as stored but empties the stored password and clears
            // the logged-in flag.
            ActivityManager.getInstance().finishAllActivity();
            AccountKeeper.savePwd(this,"");
            AccountKeeper.setIsLogin(this,false);
            Intent intent=new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }
}
