/*
 * Shows a paged list of messages fetched by HTTP POST and tracks which ones the user has opened.
 * onCreateView builds the views and requests page 0. The "more" footer increments mPageIndex and
 * appends the next page, while the refresh image resets the index to 0 so the success callback
 * clears the list first. dataJsonParserShow fills messageInfoList, which is shared with the
 * adapter, and marks each entry read when mMessageDataDao holds its create time; opening an entry
 * stores that marker. onStop saves the create time of the last loaded entry through AccountKeeper.
 */
package com.brinera.massagechaircomm.ui.homepage.fragement;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.data.MessageData;
import com.brinera.massagechaircomm.data.MessageDataDao;
import com.brinera.massagechaircomm.protocol.MessageInfo;
import com.brinera.massagechaircomm.ui.function.MessageDetailActivity;
import com.brinera.massagechaircomm.ui.homepage.adapter.MessageAdpter;
import com.brinera.massagechaircomm.utils.UiUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */
public class MessageFragement extends Fragment implements View.OnClickListener{

    /**
     * Built in the request's onStart, then dismissed and set to null in onSuccess or onFailure.
     */
    private Dialog progressDialog;
    private ListView mListView;
    private MessageAdpter mMessageAdpter;
    private RelativeLayout mSpaceLayout;
    private RelativeLayout mListLayout;
    //数据集合
    private List<MessageInfo> messageInfoList;
    private View mContentView;
    /**
     * Zero-based page number sent as news.pageIndex with a fixed page size of 10.
     */
    private int mPageIndex = 0;
    /**
     * Local store of read markers, keyed by a message's create time string.
     */
    private MessageDataDao mMessageDataDao;
    /**
     * List footer holding the "more" text and the scroll-to-top button; the "more" text is
     * disabled once every message is loaded.
     */
    private View mFooterView;

    public MessageFragement() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_message, null);
        initView();
        // Reset each time the view is created, so a recreated view starts again from page 0 with
        // an empty list.
        mPageIndex = 0;
        messageInfoList = new ArrayList<>();
        mMessageDataDao = new MessageDataDao(getActivity());
        obainMessageHandler();
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the list to the adapter again, so read flags changed while the detail screen was
        // open are shown on return.
        mMessageAdpter.setData(messageInfoList);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Skips an empty list; otherwise saves the create time of the last entry in list order,
        // which is the last entry loaded.
        if(messageInfoList != null && messageInfoList.size() >0){
            String time=messageInfoList.get(messageInfoList.size()-1).getCreateTime();
            AccountKeeper.saveMsgTime(getActivity(),time);
        }

    }

    private void initView() {
        mListView = (ListView) mContentView.findViewById(R.id.ListView);
        mMessageAdpter = new MessageAdpter(getActivity());
        mSpaceLayout = (RelativeLayout) mContentView.findViewById(R.id.layout_space);
        mListLayout = (RelativeLayout) mContentView.findViewById(R.id.layout_list);
        mListView.setAdapter(mMessageAdpter);
        mFooterView = getActivity().getLayoutInflater().inflate(R.layout.loading_layout, null);
        mListView.addFooterView(mFooterView);

        mFooterView.findViewById(R.id.more_textview).setOnClickListener(this);
        mFooterView.findViewById(R.id.top_but).setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row takes the position just after the data rows, so with 10 messages
                // it is position 10 and fails this check.
                if(position < messageInfoList.size()){
                    Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                    MessageInfo ifo = messageInfoList.get(position);
                    // Only the in-memory flag changes here; the stored marker below keeps the
                    // entry read on later loads.
                    messageInfoList.get(position).setRead(true);

                    // Only the create time is saved; dataJsonParserShow later matches on it
                    // through isExists.
                    MessageData data = new MessageData();
                    data.setDate(ifo.getCreateTime());
                    try {
                        mMessageDataDao.save(data);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    // The message's content link is passed as the page to load.
                    intent.putExtra("url", ifo.getContent());
                    intent.putExtra("title", ifo.getTitle());
                    startActivity(intent);
                }
            }
        });
        mContentView.findViewById(R.id.refresh_image).setOnClickListener(this);
    }

    public void obainMessageHandler() {
        AjaxParams params = new AjaxParams();
        params.put("news.pageCount","10");
        params.put("news.pageIndex",""+mPageIndex);
        params.put("merchant.name",AccountKeeper.getShanghuName(getActivity()));
        FinalHttp fh = new FinalHttp();
        // Requests time out after 8000 ms.
        fh.configTimeout(8000);
        fh.post("http://cloudserver.chairvendor.example/CommonWebProject/news_asy_newsList.action", params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                progressDialog = UiUtils.buildProgressDialog(getActivity(), null,
                        getString(R.string.loading_data));
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // Set to null so the next request builds a new dialog rather than reusing a
                // dismissed one.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                try {
                    // Page 0 means a first load or a refresh, so the old entries are replaced;
                    // later pages are appended.
                    if (mPageIndex == 0) messageInfoList.clear(); // "more" pages append
                    MessageFragement.this.dataJsonParserShow(json);
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.get_data_fail, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // The fragment may be detached by the time the response arrives.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.get_data_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns true when entries were shown and false when the empty layout was shown.
     */
    private boolean dataJsonParserShow(String jsonStr) throws JSONException {
        Log.i("TAG", "dataJsonParserShow: ==" + jsonStr);
        JSONObject result = new JSONObject(jsonStr);
        // newsCount is compared as a string: "5".compareTo("0") is positive, so the list path
        // runs, while "0" or a missing key shows the empty layout.
        if (result.has("newsCount") && result.getString("newsCount").compareTo("0") > 0) {
            JSONArray temp = result.getJSONArray("list");
            for (int i = 0; i < temp.length(); i++) {
                JSONObject data = temp.getJSONObject(i);
                MessageInfo info = new MessageInfo();
                if (data.has("title")) {
                    info.setTitle(data.getString("title"));
                }
                // Fields missing from an element are left unset on its MessageInfo.
                if (data.has("content_link")) {
                    info.setContent(data.getString("content_link"));
                }
                if (data.has("create_time")) {
                    info.setCreateTime(data.getString("create_time"));
                    // An entry counts as read only if a marker with the same create time was saved
                    // earlier.
                    if(mMessageDataDao.isExists(data.getString("create_time"))){
                        info.setRead(true);
                    }else {
                        info.setRead(false);
                    }
                }
                messageInfoList.add(info);
            }

            mSpaceLayout.setVisibility(View.GONE);
            mListLayout.setVisibility(View.VISIBLE);
            mMessageAdpter.setData(messageInfoList);

            // Example: with newsCount "23", pages 0, 1 and 2 bring the list to 23 entries, so the
            // footer reads as finished and stops taking clicks.
            if (messageInfoList.size() >= Integer.valueOf(result.getString("newsCount"))) {
                TextView textView = (TextView) mFooterView.findViewById(R.id.more_textview);
                textView.setText("无更多数据~");
                textView.setEnabled(false);
            }
            return true;
        } else {
            // Entries already in the list are kept; only the visible layout changes.
            mSpaceLayout.setVisibility(View.VISIBLE);
            mListLayout.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_textview:
                // The index is advanced before the request, so the request asks for the next page.
                mPageIndex++;
                obainMessageHandler();
                break;
            case R.id.refresh_image:
                // Back to page 0, so onSuccess clears the list before parsing.
                mPageIndex = 0;
                obainMessageHandler();
                break;
            case R.id.top_but:
                mListView.smoothScrollToPosition(0);
                break;
        }
    }
}
