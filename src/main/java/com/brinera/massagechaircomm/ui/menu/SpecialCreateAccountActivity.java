/*
 * Collects a new sub-account's username, login password, management password, level and region,
 * checks them on the device, and posts them to the account-creation endpoint. onCreate builds the
 * form through initView, and onClick sends taps either to the level wheel popup, the region popup
 * or obtainRegister. The two popups leave their choices in shared state: the level as tvLevel's
 * text and the region in mCurAeraAddressInfo. obtainRegister reads both back, so a region must be
 * picked before registering. When the server reports success, the screen opens the device-adding
 * screen for the new merchant id and closes itself.
 */
package com.brinera.massagechaircomm.ui.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.data.AreaAdrQueryUtils;
import com.brinera.massagechaircomm.protocol.AeraAddressInfo;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.ClickedInterface;
import com.brinera.massagechaircomm.ui.commdialog.CommAddrPopupWindow;
import com.brinera.massagechaircomm.ui.function.device.AddNormalDeviceActivity;
import com.brinera.massagechaircomm.utils.UiUtils;
import com.brinera.massagechaircomm.view.WheelView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户 注册
 */
public class SpecialCreateAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The first pair holds the login password and its confirmation, the second pair the management
     * password and its confirmation; each pair must match after trimming.
     */
    private EditText edName, edPsw1, edPsw2, edMgePsw1, edMgePsw2;

    private TextView tvLevel, tvArea;

    /**
     * Set only by the region popup callback; obtainRegister dereferences it once tvArea is
     * non-empty.
     */
    private AeraAddressInfo mCurAeraAddressInfo;

    /**
     * Last item reported by the level wheel; the popup's OK button copies it into tvLevel.
     */
    private String mLevel;

    /**
     * Created in the request's onStart and dismissed and cleared in both onSuccess and onFailure,
     * so at most one dialog is tracked per request.
     */
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.layout_level).setOnClickListener(this);
        findViewById(R.id.layout_area).setOnClickListener(this);
        findViewById(R.id.Button_register).setOnClickListener(this);

        tvArea = (TextView) findViewById(R.id.text_area);
        tvLevel = (TextView) findViewById(R.id.text_level);
        edName = (EditText) findViewById(R.id.EditText1);
        edPsw1 = (EditText) findViewById(R.id.EditText2);
        edPsw2 = (EditText) findViewById(R.id.EditText3);
        edMgePsw1 = (EditText) findViewById(R.id.EditText4);
        edMgePsw2 = (EditText) findViewById(R.id.EditText5);

        // Presets the level label from the logged-in account's own level: "0" shows the
        // first-level label, and "3" shows the fourth. The same mapping sets the first entry of
        // the wheel in popLevelSelector, so the default is the highest level this account may
        // create. An unrecognised level leaves the layout's text unchanged.
        switch (AccountKeeper.getShanghuLevel(this)) {
            case "0":
                tvLevel.setText("一级");
                break;
            case "1":
                tvLevel.setText("二级");
                break;
            case "2":
                tvLevel.setText("三级");
                break;
            case "3":
                tvLevel.setText("四级");
                break;
            default:
                break;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_level:
                popLevelSelector(v);
                break;
            case R.id.layout_area:
                //弹出选择区域控件
                CommAddrPopupWindow mPop = new CommAddrPopupWindow(this);
                // The callback fills both mCurAeraAddressInfo and tvArea together, which is why
                // obtainRegister can treat a non-empty tvArea as proof that a region object
                // exists.
                mPop.setOnClicked(new ClickedInterface() {
                    @Override
                    public void onClicked(Object obj) {
                        mCurAeraAddressInfo = (AeraAddressInfo) obj;
                        tvArea.setText(mCurAeraAddressInfo.getmCurrentProviceName() +
                                mCurAeraAddressInfo.getmCurrentCityName() +
                                mCurAeraAddressInfo.getmCurrentDistrictName());
                    }
                });
                mPop.showAtLocation((View) findViewById(R.id.layout_area), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 10);
                break;
            case R.id.Button_register:
                obtainRegister();

                break;
            default:
                break;
        }

    }

    /**
     * Runs the checks in form order and stops at the first failure with a toast, so the user sees
     * one problem at a time. All text is trimmed before checking. For example, " abc12 " becomes
     * "abc12", length 5, and fails the six-character minimum.
     */
    private void obtainRegister() {
        if (edName.getText().toString().trim().isEmpty()) {
            Toast.makeText(SpecialCreateAccountActivity.this, "请填写用户名！", Toast.LENGTH_LONG).show();
            return;
        }
        if (edPsw1.getText().toString().trim().isEmpty()) {
            Toast.makeText(SpecialCreateAccountActivity.this, "请输入密码！", Toast.LENGTH_LONG).show();
            return;
        }
        if (edPsw1.getText().toString().trim().length() < 6) {
            Toast.makeText(SpecialCreateAccountActivity.this, "请设置至少6位数密码！", Toast.LENGTH_LONG).show();
            return;
        }
        if (edPsw2.getText().toString().trim().isEmpty() || !edPsw2.getText().toString().trim().equals(edPsw1.getText().toString().trim())) {
            Toast.makeText(SpecialCreateAccountActivity.this, "请确认密码！", Toast.LENGTH_LONG).show();
            return;
        }
        if (edMgePsw1.getText().toString().trim().isEmpty()) {
            Toast.makeText(SpecialCreateAccountActivity.this, "请输入管理密码！", Toast.LENGTH_LONG).show();
            return;
        }
        if (edMgePsw1.getText().toString().trim().length() < 6) {
            Toast.makeText(SpecialCreateAccountActivity.this, "请设置至少6位数密码！", Toast.LENGTH_LONG).show();
            return;
        }
        if (edMgePsw2.getText().toString().trim().isEmpty() || !edMgePsw2.getText().toString().trim().equals(edMgePsw1.getText().toString().trim())) {
            Toast.makeText(SpecialCreateAccountActivity.this, "请确认管理密码！", Toast.LENGTH_LONG).show();
            return;
        }
        // This check also guards the dereferences of mCurAeraAddressInfo below, since tvArea only
        // gets text from the region popup.
        if (tvArea.getText().toString().trim().isEmpty()) {
            Toast.makeText(SpecialCreateAccountActivity.this, "请选择区域！", Toast.LENGTH_LONG).show();
            return;
        }

        AjaxParams params = new AjaxParams();

        // Resolves codes in a chain: the city lookup is scoped by the province code and the
        // district lookup by the city code. A missing parent code therefore affects every lookup
        // after it.
        String provinceCode = AreaAdrQueryUtils.queryProvinceCode(mCurAeraAddressInfo.getmCurrentProviceName());
        String cityCode = AreaAdrQueryUtils.queryCityCode(mCurAeraAddressInfo.getmCurrentCityName(), provinceCode);
        String districtCode = AreaAdrQueryUtils.queryDistrictCode(mCurAeraAddressInfo.getmCurrentDistrictName(), cityCode);
        // A failed province or city lookup clears tvArea, so the next register tap stops at the
        // empty-region check until a region is picked again.
        if (provinceCode == null || cityCode == null) {
            tvArea.setText("");
            Toast.makeText(SpecialCreateAccountActivity.this, "暂未查询到相关区域，请重试！", Toast.LENGTH_LONG).show();
            return;
        }
        // A missing district is not fatal: the request sends "0" as the area id instead.
        if (districtCode == null || districtCode.isEmpty()) {
            districtCode = "0";
        }

        params.put("token", AccountKeeper.getToken(SpecialCreateAccountActivity.this));
        params.put("areaid", districtCode);
        params.put("shengid", provinceCode);
        params.put("shiid", cityCode);
        params.put("password", edPsw1.getText().toString().trim());
        params.put("pwd", edMgePsw1.getText().toString().trim());
        params.put("username", edName.getText().toString().trim());
        // Maps the chosen label to flag 1–4. With any other label, no flag parameter is added.
        if (tvLevel.getText().toString().equals("一级")) {
            params.put("flag", "1");
        } else if (tvLevel.getText().toString().equals("二级")) {
            params.put("flag", "2");
        } else if (tvLevel.getText().toString().equals("三级")) {
            params.put("flag", "3");
        } else if (tvLevel.getText().toString().equals("四级")) {
            params.put("flag", "4");
        }

        FinalHttp fh = new FinalHttp();
        // Timeout in milliseconds, so a request gives up after 8 seconds.
        fh.configTimeout(8000);
        fh.post("https://chair.example/chair/adduser.php", params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                mProgressDialog = UiUtils.buildProgressDialog(SpecialCreateAccountActivity.this, null, getString(R.string.loading_data));
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                try {
                    JSONObject result = new JSONObject(json);
                    // The code "10000" marks creation success; any other code is passed, with the
                    // server message, to loadMsgToast.
                    if (result.getString("code").equals("10000")) {
                        //创建成功
                        JSONObject resultData = result.getJSONObject("data");
                        //获取商户id,跳转到为该用户添加设备
                        String shanghuId = resultData.getString("shanghuid");
                        Toast.makeText(SpecialCreateAccountActivity.this, R.string.add_user_succ, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("name", edName.getText().toString());
                        intent.putExtra("pwd", edPsw1.getText().toString());
                        String mLevel = "4";
                        if (tvLevel.getText().toString().equals("一级")) {
                            mLevel = "1";
                        } else if (tvLevel.getText().toString().equals("二级")) {
                            mLevel = "2";
                        } else if (tvLevel.getText().toString().equals("三级")) {
                            mLevel = "3";
                        } else if (tvLevel.getText().toString().equals("四级")) {
                            mLevel = "4";
                        }
                        intent.putExtra("level", mLevel);
                        // Opens device setup for the newly created merchant, passing its id and
                        // the entered name, then finishes this screen so Back does not return to
                        // the filled form.
                        Intent intent1 = new Intent(SpecialCreateAccountActivity.this, AddNormalDeviceActivity.class);
                        intent1.putExtra("shanghuid", shanghuId);
                        intent1.putExtra("shanghuname", edName.getText().toString());
                        startActivity(intent1);
                        SpecialCreateAccountActivity.this.finish();
                    } else {
                        loadMsgToast(result.getString("code"), result.getString("msg"));
                    }
                } catch (JSONException e) {
                    Toast.makeText(SpecialCreateAccountActivity.this, R.string.add_user_fail, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                Toast.makeText(SpecialCreateAccountActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Builds a wheel of the levels this account may assign, starting from the label that matches
     * its own level. Account level "1" offers the second, third and fourth labels; level "3"
     * offers only the fourth. An unknown level gives an empty wheel.
     */
    private void popLevelSelector(View view) {
        ArrayList<String> mArrayList = new ArrayList<>();
        switch (AccountKeeper.getShanghuLevel(this)) {
            case "0":
                mArrayList.add("一级");
                mArrayList.add("二级");
                mArrayList.add("三级");
                mArrayList.add("四级");
                break;
            case "1":
                mArrayList.add("二级");
                mArrayList.add("三级");
                mArrayList.add("四级");
                break;
            case "2":
                mArrayList.add("三级");
                mArrayList.add("四级");
                break;
            case "3":
                mArrayList.add("四级");
                break;
            default:
                break;
        }
        // The popup spans the full width, takes focus and ignores outside touches, so it closes
        // through its cancel and OK buttons.
        View contentview = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_level_selecter, null);
        contentview.setFocusable(true);
        contentview.setFocusableInTouchMode(true);
        final PopupWindow popupWindow = new PopupWindow(contentview,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dims the activity window to half opacity while the popup is open; poponDismissListener
        // restores it.
        backgroundAlpha(0.5f);  //透明度

        WheelView mWheelView = (WheelView) contentview.findViewById(R.id.view);
        mWheelView.setOffset(2);
        mWheelView.setItems(mArrayList);
        mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                SpecialCreateAccountActivity.this.mLevel = item;
            }
        });

        contentview.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // OK dismisses the popup and then writes mLevel into tvLevel, which obtainRegister reads
        // to pick the flag.
        contentview.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                tvLevel.setText(mLevel);
            }
        });

        // 设置好参数之后再show
        popupWindow.setOnDismissListener(new poponDismissListener());
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Changes the alpha of the whole activity window: 0.5f while a popup is up, 1f to restore.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Restores full window opacity on every dismissal of the level popup, whether through cancel
     * or OK.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }


}
