/*
 * Loads the payment mode entries for one piece of equipment from a server and shows them in a
 * list, with ways to add, re-save and delete entries. Fetch, save and delete all POST the session
 * token and the equipment id to the same endpoint, and they differ only in the extra fields they
 * send. Successful fetches fill mModelListInfo, which backs the adapter. A save clears that list
 * and fetches it again, while a delete removes the entry locally. A single mProgressDialog field
 * is opened when each request starts and is closed when it finishes.
 */
package com.brinera.massagechaircomm.ui.function;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.protocol.EquipmentData;
import com.brinera.massagechaircomm.protocol.ModelListInfo;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.commdialog.AddModelDialog;
import com.brinera.massagechaircomm.ui.function.adpater.ModelBaseApater;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模式管理界面
 */
public class ManagerModelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Equipment passed in under the "info" extra. Its id is sent as macid on every request, and
     * its owner and MAC fill the header, so it must be set before initView runs.
     */
    private EquipmentData mCurEquipmentData;
    /**
     * Working copy of the entries shown in the list. dataJsonParser only appends to it, so
     * anything that reloads must clear it first, as addModelData does.
     */
    private List<ModelListInfo> mModelListInfo;
    /**
     * Shared by all three requests: each onStart creates it and each completion dismisses it and
     * sets it to null. The null checks skip a dialog that is already closed.
     */
    private ProgressDialog mProgressDialog;
    private ListView mListView;
    private ModelBaseApater mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_model);
        // initData must run before initView because initView reads mCurEquipmentData. The fetch
        // comes last so the adapter exists when results arrive.
        initData();
        initView();
        obtainModelData();
    }

    private void initData() {
        mCurEquipmentData = (EquipmentData) getIntent().getSerializableExtra("info");
        mModelListInfo = new ArrayList<>();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView name = (TextView) findViewById(R.id.Text_user);
        name.setText("所属商家:" + mCurEquipmentData.getTmEquipmentOwner());
        TextView id = (TextView) findViewById(R.id.Text_id);
        id.setText("设备MAC:" + mCurEquipmentData.getmEquipmentMac());

        mListView = (ListView) findViewById(R.id.ListView);
        mAdapter = new ModelBaseApater(this);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnSettingClickListener(new ModelBaseApater.OnSettingClickListener() {
            @Override
            public void onSettingClick(ModelListInfo data) {
                // Re-posts the tapped entry's current id, level, money and duration. Because the
                // id is non-null, addModelData sends that id instead of an empty one.
                addModelData(data.getId(), data.getLevel(), data.getMoney(), data.getDuration());
            }

            @Override
            public void onDeleteClick(ModelListInfo data) {
                // Deletion is keyed only by the entry id, so the other fields of the entry play no
                // part.
                deleteModelData(data.getId());
            }
        });
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /**
     * 获取设备相关的模式数据
     */
    private void obtainModelData() {
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        // The fetch carries only token and macid. The save and delete calls to the same endpoint
        // add their own fields on top of these two.
        params.put("macid", mCurEquipmentData.getmEquipmentId());

        FinalHttp fh = new FinalHttp();
        // The same timeout of 60000 is used by all three requests in this class.
        fh.configTimeout(60000);
        fh.post("https://chair.example/chair/chairmodel.php", params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        mProgressDialog = UiUtils.buildProgressDialog(ManagerModelActivity.this, null, getString(R.string.loading_data));
                    }

                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        try {
                            // Parsing appends into mModelListInfo before the adapter is given the
                            // whole list. If parsing throws, the adapter is not updated and a
                            // retry toast is shown instead.
                            dataJsonParser(json);
                            mAdapter.setData(mModelListInfo);
                        } catch (JSONException e) {
                            Toast.makeText(ManagerModelActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        Toast.makeText(ManagerModelActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void dataJsonParser(String jsonStr) throws JSONException {
        // A null body leaves the list unchanged, and the adapter is then set with whatever the
        // list already holds.
        if (jsonStr == null) return;

        JSONObject result = new JSONObject(jsonStr);
        // Only the code "10000" takes the success path. Any other code is passed with msg to
        // loadMsgToast, and no entries are added.
        if (result.getString("code").equals("10000")) {
            JSONArray tempObjectList = result.getJSONArray("data");
            for (int j = 0; j < tempObjectList.length(); j++) {
                // Each element must hold duration, id, level and money readable as strings. A
                // missing key throws JSONException after the earlier elements have already been
                // appended, so a partial list stays in memory.
                JSONObject tempObject = tempObjectList.getJSONObject(j);
                ModelListInfo data = new ModelListInfo();
                data.setDuration(tempObject.getString("duration"));
                data.setId(tempObject.getString("id"));
                data.setLevel(tempObject.getString("level"));
                data.setMoney(tempObject.getString("money"));
                mModelListInfo.add(data);
            }
        } else {
            loadMsgToast(result.getString("code"), result.getString("msg"));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 查找从1开始第一个未被占用的模式序号
     */
    private int getModelIndex() {
        // Scans upward from 1 and checks each candidate against every entry's level, which must
        // parse as an integer. Example: levels 1, 2 and 4 give 3, and an empty list gives 1. The
        // loop always ends because a finite list cannot hold every number.
        int i = 1;
        while (true) {
            boolean flag = false;
            for (ModelListInfo info : mModelListInfo) {
                if (i == Integer.valueOf(info.getLevel())) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                return i;
            }
            i++;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add) {
            // The free index is computed once for the dialog and again for its label. Both calls
            // read the same unchanged list, so they return the same number.
            final AddModelDialog modelDialog = new AddModelDialog(this, getModelIndex());
            modelDialog.setModelContent("模式" + getModelIndex());
            modelDialog.setOnEditListener(new AddModelDialog.OnSaveContentListener() {
                @Override
                public void onSave(String model, String money, String time) {
                    // A null id makes addModelData send an empty id. This is the path the add
                    // button uses, as opposed to the non-null id sent from a settings click.
                    addModelData(null, model, money, time);
                }
            });
            modelDialog.show();
        }
    }

    private void deleteModelData(final String id) {
        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        params.put("macid", mCurEquipmentData.getmEquipmentId());
        // Unlike the fetch, this request adds the id of the entry to remove.
        params.put("id", id);

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        fh.post("https://chair.example/chair/chairmodel.php", params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        mProgressDialog = UiUtils.buildProgressDialog(ManagerModelActivity.this, null, "正在删除模式……");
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
                            if (result.getString("code").equals("10000")) {
                                // On success, only the first entry with a matching id is removed
                                // and the adapter is refreshed. The method returns at once, so the
                                // loop never continues over the shortened list. If no entry
                                // matches, the list stays as it is and nothing is shown.
                                for (int i = 0; i < mModelListInfo.size(); i++) {
                                    if (id.equals(mModelListInfo.get(i).getId())) {
                                        mModelListInfo.remove(mModelListInfo.get(i));
                                        mAdapter.setData(mModelListInfo);
                                        return;
                                    }
                                }
                            } else {
                                loadMsgToast(result.getString("code"), result.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // An unparsable response shows a data error rather than the retry
                            // message used for network failures.
                            Toast.makeText(ManagerModelActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        Toast.makeText(ManagerModelActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void addModelData(String id, String model, String money, String time) {

        AjaxParams params = new AjaxParams();
        params.put("token", AccountKeeper.getToken(this));
        params.put("macid", mCurEquipmentData.getmEquipmentId());
        params.put("money", money);
        params.put("duration", time);
        params.put("level", model);
        // A null id is sent as an empty string so the id field is always present in the request.
        if (id == null) {
            params.put("id", "");
        } else {
            params.put("id", id);
        }

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(60000);
        fh.post("https://chair.example/chair/chairmodel.php", params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        mProgressDialog = UiUtils.buildProgressDialog(ManagerModelActivity.this, null, getString(R.string.loading_data));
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
                            if (result.getString("code").equals("10000")) {
                                Toast.makeText(ManagerModelActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                // The list is cleared before the refetch because dataJsonParser
                                // appends. Without this, every entry would appear twice after a
                                // successful save.
                                mModelListInfo.clear();
                                obtainModelData();
                            } else {
                                loadMsgToast(result.getString("code"), result.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // Nothing is refetched when the response cannot be parsed, so the list
                            // keeps its earlier contents.
                            Toast.makeText(ManagerModelActivity.this, R.string.data_error_spase, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        Toast.makeText(ManagerModelActivity.this, R.string.load_error_and_retry, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
