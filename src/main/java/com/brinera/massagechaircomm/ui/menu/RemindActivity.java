/*
 * Shows and changes the notification settings for messages: receiving instant messages, vibration,
 * do-not-disturb, the ring name and the offline receive time in minutes. Each setting is read from
 * and written to local storage through CommSpMgr. Vibration, do-not-disturb, ring and offline time
 * change locally only. Turning instant messages on or off first posts to the server, and the
 * stored flag is flipped only once the server replies. The ring and offline-time choices open a
 * CommPopupWindow, and its callback returns the chosen row index.
 */
package com.brinera.massagechaircomm.ui.menu;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.api.CommSpMgr;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.ClickedInterface;
import com.brinera.massagechaircomm.ui.commdialog.CommPopData;
import com.brinera.massagechaircomm.ui.commdialog.CommPopupWindow;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindActivity extends BaseActivity implements View.OnClickListener {//创建消息提醒模块 选择设置消息提示音、选择设置消息提醒的方式

    private static final String TAG = "RemindActivity";
    /**
     * Index 0 is the instant-message row, 1 is vibration and 2 is do-not-disturb; initViews and
     * onClick both use this order.
     */
    private ImageView[] mImgSelect = new ImageView[3];//选中图标
    /**
     * Created in onStart and shared by both callbacks; each callback dismisses it and sets it to
     * null, so a later callback skips the dismiss.
     */
    ProgressDialog mProgressDialog;

    private TextView mTvRing;
    private TextView mTvOfflineTime;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        findViews();
        initViews();

    }

    private void findViews() {
        mTvRing = (TextView) findViewById(R.id.tv_Ring);
        mTvOfflineTime = (TextView) findViewById(R.id.tv_time);
        mImgSelect[0] = (ImageView) findViewById(R.id.ImageView_Remind_Real);
        mImgSelect[1] = (ImageView) findViewById(R.id.ImageView_Remind_vibrate);
        mImgSelect[2] = (ImageView) findViewById(R.id.ImageView_Remind_play);
    }

    private void initViews() {//根据本地SharePreference文件里的本地缓存内容来设置消息提示方式、铃声和消息离线接受时间等

        //标题栏设计
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);//标题栏(标题栏+返回键)
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //点击控件设计及事件处理
        findViewById(R.id.RelativeLayout_Remind_Real).setOnClickListener(this);//点击控件：实时消息接收
        findViewById(R.id.RelativeLayout_Remind_Offline).setOnClickListener(this);//点击控件：离线消息接收
        findViewById(R.id.RelativeLayout_Remind_Ring).setOnClickListener(this);//点击控件：铃声
        findViewById(R.id.RelativeLayout_Remind_vibration).setOnClickListener(this);//点击控件：振动
        findViewById(R.id.RelativeLayout_Remind_play).setOnClickListener(this);//点击控件：不打扰模式

        //信息提示方式标识选择设计
        boolean isReceiveInstantMsg = CommSpMgr.isReceiveInstantMsg(this);//是否接收及时信息
        boolean isPlayerMsg = CommSpMgr.isPlayNoLauther(this);//不打扰模式
        int isReceiveOfflineTime = CommSpMgr.isReceiveOfflineMsg(this);//接收离线信息时间
        boolean isVibrate = CommSpMgr.isVibrate(this);//是否振动
        String mRingName = CommSpMgr.isRingName(this);//铃声名字

        mImgSelect[0].setImageResource(isReceiveInstantMsg ? R.drawable.select_icon : R.drawable.unselect_icon);//标识选中图片/标识未选中图片

        mImgSelect[2].setImageResource(isPlayerMsg ? R.drawable.select_icon : R.drawable.unselect_icon);//标识选中图片/标识未选中图片

        mImgSelect[1].setImageResource(isVibrate ? R.drawable.select_icon : R.drawable.unselect_icon);//标识选中图片/标识未选中图片

        if (mRingName == null || mRingName.isEmpty()) {//当取出保存的铃声为空时
            mTvRing.setText("ring01");//设置铃声默认为ring01
        } else {
            mTvRing.setText(mRingName);
        }

        // The stored value is a whole number of minutes, so a stored 10 shows as "10分钟".
        mTvOfflineTime.setText(isReceiveOfflineTime+"分钟");
    }

    /**
     * The push value comes from onClick as "0" or "1", and the token is read again from
     * AccountKeeper on every request.
     */
    private AjaxParams initParams(String depositPush1) {
        AjaxParams params = new AjaxParams();
        params.put("push", depositPush1);
        params.put("token", AccountKeeper.getToken(this));
        return params;
    }

    /**
     * Shows a progress dialog when the request starts and dismisses it in both the success and
     * failure callbacks. The stored instant-message flag changes only inside onSuccess, and only
     * for the two success codes.
     */
    private void switchPushObtain(final String depositPush1) {
        FinalHttp fh = new FinalHttp();
        // The timeout is given in milliseconds, so 30000 is 30 seconds.
        fh.configTimeout(30000);
        fh.post("https://api.example/chair/push.php", initParams(depositPush1), new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                mProgressDialog = UiUtils.buildProgressDialog(RemindActivity.this, null, getString(R.string.modify_push_state));
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Both 10000 and 20000 invert the flag that is stored now instead of writing
                    // the requested value. For example, if the stored value is true, the tap sends
                    // "0", and a 10000 reply stores false.
                    if (jsonObject.getString("code").equals("10000")) {
                        toastMsg(R.string.modify_push_succ);
                        boolean isReceiveInstantMsg = CommSpMgr.isReceiveInstantMsg(RemindActivity.this);
                        CommSpMgr.setReceiveInstantMsg(RemindActivity.this, !isReceiveInstantMsg);

                    } else if (jsonObject.getString("code").equals("20000")) {
                        toastMsg("状态同步成功！");
                        boolean isReceiveInstantMsg = CommSpMgr.isReceiveInstantMsg(RemindActivity.this);
                        CommSpMgr.setReceiveInstantMsg(RemindActivity.this, !isReceiveInstantMsg);
                    } else {
                        // Any other code leaves the stored flag unchanged and passes the server's
                        // code and msg to loadMsgToast.
                        loadMsgToast(jsonObject.getString("code"), jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    // If the reply is not JSON or lacks a field, the stored flag stays as it was.
                    Toast.makeText(RemindActivity.this, R.string.get_data_success, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                toastMsg(R.string.modify_push_fail);
            }
        });
    }

    @Override
    public void onClick(View v) {//点击事件处理

        // The icon is flipped at once from the stored value. The stored value itself changes only
        // when switchPushObtain succeeds. Push "0" is sent when instant messages are currently on,
        // and "1" when they are off.
        if (v.getId() == R.id.RelativeLayout_Remind_Real) {
            boolean isReceiveInstantMsg = CommSpMgr.isReceiveInstantMsg(this);
            mImgSelect[0].setImageResource(isReceiveInstantMsg ? R.drawable.unselect_icon : R.drawable.select_icon);
            if (isReceiveInstantMsg) {
                switchPushObtain("0");
            } else {
                switchPushObtain("1");
            }
        } else if (v.getId() == R.id.RelativeLayout_Remind_play) {//不打扰模式设置
            // Do-not-disturb and vibration flip their stored values directly, with no server call,
            // and the icon shows the new state.
            boolean isPlay = CommSpMgr.isPlayNoLauther(this);
            CommSpMgr.setPlayNoLauther(this, !isPlay);
            mImgSelect[2].setImageResource(isPlay ? R.drawable.unselect_icon : R.drawable.select_icon);
        } else if (v.getId() == R.id.RelativeLayout_Remind_vibration) {//振动设置
            boolean isVibrate = CommSpMgr.isVibrate(this);
            CommSpMgr.setVibrate(this, !isVibrate);
            mImgSelect[1].setImageResource(isVibrate ? R.drawable.unselect_icon : R.drawable.select_icon);
        } else if (v.getId() == R.id.RelativeLayout_Remind_Offline) {//离线消息接收时间选择弹窗设置

            // Opens a menu of offline receive times.
            offlineTimePopWin();

        } else if(v.getId() == R.id.RelativeLayout_Remind_Ring){//铃声选择弹窗设置
            setRingPopWin();
        }

    }

    /**
     * Builds five choices spaced 5 minutes apart, from 0 to 20 minutes.
     */
    private void offlineTimePopWin() {
        int isReceiveOfflineTime = CommSpMgr.isReceiveOfflineMsg(this);//接收离线信息时间

        List<CommPopData> mItemList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            CommPopData t = new CommPopData();
            t.setName(i * 5 + "分钟");
            // A row is marked only when the stored minutes equal its value exactly. A stored 15
            // marks row 3; a stored 7 leaves every row unmarked.
            if (isReceiveOfflineTime == i * 5) {
                t.setSelect(true);
            } else {
                t.setSelect(false);
            }
            mItemList.add(t);
        }


        CommPopupWindow popWim = new CommPopupWindow(this, mItemList);
        popWim.setOutsideTouchable(true);
        popWim.setOnClicked(new ClickedInterface() {
            @Override
            public void onClicked(Object obj) {
                // The popup passes back the tapped row index as an Integer. Multiplying it by 5
                // turns it into minutes, so row 2 is saved and shown as 10.
                Integer postion = (Integer) obj;
                CommSpMgr.setReceiveOfflineMsg(RemindActivity.this, postion * 5);
                mTvOfflineTime.setText(postion*5+"分钟");
            }
        });
        // Shown at the bottom centre of the window the ring row belongs to, 10 pixels up.
        popWim.showAtLocation((View) findViewById(R.id.RelativeLayout_Remind_Ring), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 10);
    }

    /**
     * Builds seven ring choices and marks the one equal to the stored name.
     */
    private void setRingPopWin() {
        String mRingName = CommSpMgr.isRingName(this);

        List<CommPopData> mItemList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            CommPopData t = new CommPopData();
            // Adding 1 to the index gives names from ring01 to ring07. The single "0" prefix only
            // works for numbers up to 9.
            String ring = "ring0" + (i + 1);
            t.setName(ring);
            if (mRingName.equals(ring)) {
                t.setSelect(true);
            } else {
                t.setSelect(false);
            }
            mItemList.add(t);
        }


        CommPopupWindow popWim = new CommPopupWindow(this, mItemList);
        popWim.setOutsideTouchable(true);
        popWim.setOnClicked(new ClickedInterface() {
            @Override
            public void onClicked(Object obj) {
                // Row index 0 maps to ring01 and index 6 to ring07, the same rule used to build
                // the list.
                int postion = (Integer) obj;
                String ring = "ring0" + (postion + 1);
                CommSpMgr.setRingName(RemindActivity.this, ring);
                mTvRing.setText(ring);
            }
        });
        // Uses the same anchor and placement as the offline-time menu.
        popWim.showAtLocation((View) findViewById(R.id.RelativeLayout_Remind_Ring), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 10);
    }
}
