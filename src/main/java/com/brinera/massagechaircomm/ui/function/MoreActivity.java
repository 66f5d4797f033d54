/*
 * Runs a help screen with two modes that changeTab switches between: a local chat list and a list
 * of articles. onCreate must fill both data lists and their adapters in setupData before findViews
 * looks up the widgets and changeTab(0) attaches the chat adapter. Header text views either open a
 * PopMenuView or start WebViewActivity with the target address in the "url" extra. Typed text,
 * album picks and camera shots are added to mChatMsgDataList as sent entries, and each text send
 * also queues a canned "host" reply 800 ms later through mHandler.
 */
package com.brinera.massagechaircomm.ui.function;

import android.app.Activity;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.global.AppConfig;
import com.brinera.massagechaircomm.global.ChatMsgEntityData;
import com.brinera.massagechaircomm.global.MassageShowData;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.ui.function.adpater.ChatMsgViewAdapter;
import com.brinera.massagechaircomm.ui.function.adpater.MassageShowAdapter;
import com.brinera.massagechaircomm.utils.GetPathFromUri4kitkat;
import com.brinera.massagechaircomm.utils.StorageUtils;
import com.brinera.massagechaircomm.view.PopMenuView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
    private ListView mMsgListView;
    private MassageShowAdapter mMsgViewAdapter;
    /**
     * Article entries shown in mMsgListView; the same list object is passed to MassageShowAdapter
     * in initMessageInfo.
     */
    private List<MassageShowData> mMsgDataList;

    /**
     * Drop-down menus for the header items; onCreate's path builds only popLifeMenuView and
     * popUsMenuView, and smart_home clicks open an address directly instead of a menu.
     */
    private PopMenuView popLifeMenuView;
    private PopMenuView popSmartMenuView;
    private PopMenuView popUsMenuView;

    private RelativeLayout massage_show_layout;
    private RelativeLayout massage_send_layout;
    private LinearLayout  massage_add_layout;
    private ListView      mChatListView;
    private EditText      msgEditText;
    private Button        mSendBtn;
    private ImageView     photoImage;
    private ImageView     cameraImage;
    private ImageView     image_input_down;
    private ImageView     image_input_up;
    private ChatMsgViewAdapter mChatMsgViewAdapter;
    /**
     * Every chat entry, received and sent, in display order; each add is followed by
     * notifyDataSetChanged so mChatListView redraws.
     */
    private List<ChatMsgEntityData> mChatMsgDataList;

    /**
     * Tracks whether massage_add_layout was last shown by the massage_add toggle; only that click
     * changes it.
     */
    private boolean     mAddCheck = false;
    /**
     * Request codes that onActivityResult uses to tell a camera result from an album result, so
     * the two values must differ.
     */
    final int           TAKE_PICTURE = 1;
    final int           TAKE_PHOTO_ALBUM = 2;

    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity, the
     * main thread, where the chat list and adapter may be touched.
     */
    private Handler     mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_more);
        // Must come before findViews and changeTab, because changeTab(0) calls setAdapter with
        // mChatMsgViewAdapter, which is still null until initChatInfo runs.
        setupData();
	    initTitle();
        findViews();
	    // Opens in chat mode with the seeded greeting visible.
	    changeTab(0);
    }

	/**
	 * 初始化Toolbar
	 */
	private void initTitle() {
		// The navigation icon only closes this screen.
		Toolbar mToolbar = (Toolbar) findViewById(R.id.Toolbar);
		(mToolbar).setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    private void setupData() {
        initChatInfo();
        initMessageInfo();
    }

    /**
     * Seeds the chat with one received text entry: setSendMsg(false) marks it as incoming,
     * setTextMsg(true) as text, and its timestamp is the moment the screen is created.
     */
    private void initChatInfo() {
        mChatMsgDataList = new ArrayList<ChatMsgEntityData>();

        ChatMsgEntityData data = new ChatMsgEntityData();
        data.setName("host");
        data.setMessage("请耐心等待，我们的客服会马上联系您！");
        data.setDate(getCurTime("yyyy-MM-dd HH:mm:ss"));
        data.setTextMsg(true);
        data.setSendMsg(false);
        mChatMsgDataList.add(data);

        mChatMsgViewAdapter = new ChatMsgViewAdapter(this, mChatMsgDataList);
    }

    /**
     * 初始化公众号文章列表
     */
    private void  initMessageInfo() {
        // Builds a one-entry article list with a fixed date label, title and address, and wraps it
        // in the article adapter.
        mMsgDataList = new ArrayList<MassageShowData>();

        MassageShowData data = new MassageShowData();
        data.setDate("9月20号");
        data.setTitle("智能按摩椅|遇到问题如何联系官方客服？");
        data.setUrl("http://mp.weixin.qq.com/s?__biz=MzAwMTc3NTIxMQ==&mid=516932955&idx=1&sn=88f25d0ca7a423b1859fe550d897116f#wechat_redirect");
        mMsgDataList.add(data);

        mMsgViewAdapter = new MassageShowAdapter(this, mMsgDataList);
      }

    /**
     * Looks up the widgets that both modes use and routes their clicks to onClick; the layouts
     * found here are the ones changeTab later shows and hides.
     */
    private void findViews() {
        mMsgListView = (ListView) findViewById(R.id.message_listview);
        TextView health_life = (TextView)findViewById(R.id.health_life);
        health_life.setOnClickListener(this);

        TextView smart_home = (TextView)findViewById(R.id.smart_home);
        smart_home.setOnClickListener(this);
        TextView about_us = (TextView)findViewById(R.id.about_us);
        about_us.setOnClickListener(this);

        massage_show_layout = (RelativeLayout) findViewById(R.id.massage_show_layout);
        massage_add_layout = (LinearLayout) findViewById(R.id.massage_add_layout);

        mChatListView = (ListView) findViewById(R.id.chatmsg_listview);

        ImageView mImageAdd = (ImageView) findViewById(R.id.massage_add);
        mImageAdd.setOnClickListener(this);
        msgEditText = (EditText) findViewById(R.id.massage_text);
        photoImage = (ImageView) findViewById(R.id.massage_photo);
        photoImage.setOnClickListener(this);
        cameraImage = (ImageView) findViewById(R.id.massage_camera);
        cameraImage.setOnClickListener(this);
        massage_send_layout = (RelativeLayout) findViewById(R.id.massage_send_layout);

        mSendBtn = (Button) findViewById(R.id.massage_send_btn);
        mSendBtn.setOnClickListener(this);

        image_input_down = (ImageView) findViewById(R.id.massage_input_down);
        image_input_down.setOnClickListener(this);
        image_input_up = (ImageView) findViewById(R.id.massage_input_up);
        image_input_up.setOnClickListener(this);


        // Only the about_us and health_life menus are built here; smart_home is handled in onClick
        // without a menu.
        aboutUsPopInit();
        healthLifePopInit();
    }

	/**
	 * Index 0 selects chat mode; any other value selects article mode. Both branches hide
	 * massage_add_layout and attach the adapter again each time, so switching back and forth shows
	 * the current lists.
	 */
	private void changeTab(int index){
		if (index == 0) {
            massage_add_layout.setVisibility(View.GONE);
            massage_show_layout.setVisibility(View.GONE);
            massage_send_layout.setVisibility(View.VISIBLE);
            mChatListView.setVisibility(View.VISIBLE);
            mMsgListView.setVisibility(View.GONE);
            mChatListView.setAdapter(mChatMsgViewAdapter);
        } else {
            massage_add_layout.setVisibility(View.GONE);
            massage_send_layout.setVisibility(View.GONE);
            massage_show_layout.setVisibility(View.VISIBLE);
            mChatListView.setVisibility(View.GONE);
            mMsgListView.setVisibility(View.VISIBLE);
            mMsgListView.setAdapter(mMsgViewAdapter);
        }
	}

    /**
     * Alternative setup that binds the article adapter to the list_view widget, wires the header
     * clicks, shows article mode and builds all three menus, including popSmartMenuView.
     */
    private void initViews() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.Toolbar);
        (mToolbar).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView mListView = (ListView) findViewById(R.id.list_view);
        mListView.setAdapter(mMsgViewAdapter);

		TextView health_life = (TextView)findViewById(R.id.health_life);
	    health_life.setOnClickListener(this);

        TextView smart_home = (TextView)findViewById(R.id.smart_home);
        smart_home.setOnClickListener(this);
        TextView about_us = (TextView)findViewById(R.id.about_us);
        about_us.setOnClickListener(this);

        findViewById(R.id.massage_send_layout).setVisibility(View.GONE);
        findViewById(R.id.massage_show_layout).setVisibility(View.VISIBLE);


        smarthomePopInit();
        aboutUsPopInit();
        healthLifePopInit();
    }

	/**
	 * 初始化头部弹出菜单
	 */
	private void  healthLifePopInit() {
		// The menu has a single item, so every click opens the same address.
		String[] healthLifeArray = { "科技视图" };
		popLifeMenuView = new PopMenuView(this);
		popLifeMenuView.addItems(healthLifeArray);
		popLifeMenuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The menu is closed before WebViewActivity starts, so it is not left open when
				// the user comes back.
				popLifeMenuView.dismiss();
                String url = "http://mp.weixin.qq.com/mp/homepage?__biz=MzAwMTc3NTIxMQ==&hid=4&sn=c61f8cb7c877c7a776a03544f024ffc4#wechat_redirect";
                jumpActivity(url);
			}
		});
	}

    /**
     * Starts WebViewActivity with the given address in the "url" extra; that extra is the only
     * data passed to it.
     */
    private void jumpActivity(String url){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Maps an index through getUrl first, so an index outside 0 to 11 sends an empty string as the
     * address.
     */
    private void jumpActivity(int index) {
        String url = getUrl(index);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }


    private void  smarthomePopInit() {
        String[] healthLifeArray = { "购买商城", "官方网站" };
        popSmartMenuView = new PopMenuView(this);
        popSmartMenuView.addItems(healthLifeArray);
        popSmartMenuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popSmartMenuView.dismiss();
                String url;
                // Position 0 picks the shop address; every other position picks the website.
                if (position == 0) {
                    url = "https://h5.koudaitong.com/v2/showcase/homepage?alias=ogpxs6md";
                } else {
                    url = "http://www.chair-vendor.example/";
                }
                jumpActivity(url);
            }
        });
    }

    private void  aboutUsPopInit() {
        String[] healthLifeArray = { "关于企业", "企业产品", "招商中心", "联系方式" };
        popUsMenuView = new PopMenuView(this);
        popUsMenuView.addItems(healthLifeArray);
        popUsMenuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popUsMenuView.dismiss();
                // Positions 0 to 3 map to the four menu items in order; any other position yields
                // an empty string.
                String url = getNextUrl(position);
                jumpActivity(url);
            }
        });
    }


    /**
     * Table from index 0 to 11 to an address; the default branch keeps the initial empty string,
     * e.g. getUrl(12) returns "".
     */
    private String getUrl(int curIndex) {
        String urlStr = "";
        switch (curIndex) {
            case 0:
                urlStr = "http://z.m.jd.com/project/details/56965.html?from=jr_search&type=0#";
                break;
            case 1:
                urlStr = "http://mp.weixin.qq.com/mp/homepage?__biz=MzAwMTc3NTIxMQ==&hid=2&sn=499e1099756f7423703354c2ee4039bc#wechat_redirect";
                break;
            case 2:
                urlStr = "http://mp.weixin.qq.com/s?__biz=MzAwMTc3NTIxMQ==&mid=516932985&idx=1&sn=6dfb33c0b8f0bb130efb3e4769bc5b53&scene=18#wechat_redirect";
                break;
            case 3:
                urlStr = "http://www.rabbitpre.com/m/mEJriyx";
                break;
            case 4:
                urlStr = "http://mp.weixin.qq.com/s?__biz=MzAwMTc3NTIxMQ==&mid=416932863&idx=1&sn=e7e04c5d0d2b6ab9c55aac52ba2d9573&scene=18#wechat_redirect";
                break;
            case 5:
                urlStr = "http://mp.weixin.qq.com/s?__biz=MzAwMTc3NTIxMQ==&mid=416928483&idx=1&sn=5f290201719ca8acefe4079970b30e2b&scene=18#wechat_redirect";
                break;
            case 6:
                urlStr = "http://mp.weixin.qq.com/s?__biz=MzAwMTc3NTIxMQ==&mid=416927185&idx=1&sn=ba595eb0b2d6dfb536164c64dfb81c09&scene=18#wechat_redirect";
                break;
            case 7:
                urlStr = "http://mp.weixin.qq.com/s?__biz=MzAwMTc3NTIxMQ==&mid=416914289&idx=1&sn=8556c6e926521df06aa9b216139d8f6b&scene=18#wechat_redirect";
                break;
            case 8:
                urlStr = "http://mp.weixin.qq.com/s?__biz=MzAwMTc3NTIxMQ==&mid=412173620&idx=1&sn=ff1b5306ca50c27ef77d84a5c127bc71&scene=18#wechat_redirect";
                break;
            case 9:
                urlStr = "http://mp.weixin.qq.com/s?__biz=MzAwMTc3NTIxMQ==&mid=412173925&idx=1&sn=8a342e3a4356a0dfea35f8c82a43b54b&scene=18#wechat_redirect";
                break;
            case 10:
                urlStr = "http://www.chair-vendor.example/";
                break;
            case 11:
                urlStr = "http://vendor-site.example/index.html?rd=0.04716445389203727";
                break;
            default:
                break;
        }
        return urlStr;
    }

    /**
     * Table from about_us menu position 0 to 3 to an address, in the same order as the items in
     * aboutUsPopInit; other values return "".
     */
    private String getNextUrl(int curIndex){
        String urlStr = "";
        switch (curIndex) {
            case 0:
                urlStr = "http://mp.weixin.qq.com/s/RqxxQbyLWcXcKjrEchvCcg";
                break;
            case 1:
                urlStr = "http://mp.weixin.qq.com/s?__biz=MzAwMTc3NTIxMQ==&mid=416932863&idx=1&sn=e7e04c5d0d2b6ab9c55aac52ba2d9573&scene=18#wechat_redirect";
                break;
            case 2:
                urlStr = "http://g.eqxiu.com/s/YgewRuBj";
                break;
            case 3:
                urlStr = "https://mmbiz.qlogo.cn/mmbiz_jpg/heUeR7ojd8pJhx99HgxVv64YuzeT1DlyRW23lEPg4aa9txnZRPgjxyROVoIBs7jCF1X03CGCWGXsNPTeT9Zo5A/0?wx_fmt=jpeg";
                break;
            default:
                break;
        }
        return urlStr;

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed fall to default and do nothing.
        int id = v.getId();
        switch (id){
            case R.id.health_life:
                popLifeMenuView.showAsDropDown(v, 1.2f); break;
            case R.id.smart_home: {
                String url = "http://www.chair-vendor.example/";
                jumpActivity(url);
            } break;
            case R.id.about_us : {
                popUsMenuView.showAsDropDown(v, 3.5f);
            } break;
            case R.id.massage_add :
                // Flips the flag and sets the panel to match, so taps alternate between showing
                // and hiding it.
                mAddCheck = !mAddCheck;
                if (mAddCheck) {
                    massage_add_layout.setVisibility(View.VISIBLE);
                }else
                    massage_add_layout.setVisibility(View.GONE);
                break;
            case R.id.massage_input_down:
                // The down arrow switches to chat mode and the up arrow to article mode.
                changeTab(0);
                break;
            case R.id.massage_input_up:
                changeTab(1);
                break;
            case R.id.massage_photo:
                getPhotoAblum();
                break;
            case R.id.massage_camera: {
                // No EXTRA_OUTPUT is set, so the camera app returns only a small thumbnail bitmap
                // in the "data" extra, which onActivityResult reads.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, TAKE_PICTURE);
			}
                break;
            case R.id.massage_send_btn:
                sendMassageHandler();
                break;
            default:
                break;
        }
    }


    /**
     * 获取相册图片
     */
    private void getPhotoAblum() {
        String IMAGE_TYPE = "image/*";
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(IMAGE_TYPE);
        startActivityForResult(intent, TAKE_PHOTO_ALBUM);
    }

    /**
     * 获取回调后的结果
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with RESULT_OK are handled; a cancelled camera or album request adds nothing to
        // the chat.
        if (requestCode == TAKE_PICTURE) {// 相机
            if (Activity.RESULT_OK == resultCode){
                Bitmap bm = (Bitmap) data.getExtras().get("data");
                // The pattern gives 14 digits plus ".jpg", so two shots taken within the same
                // second get the same name and the later write replaces the earlier file.
                String imageName = getCurTime("yyyyMMddHHmmss") + ".jpg";
                File div =  StorageUtils.getOwnCacheDirectory(this, AppConfig.CAMERA_IMAGE_CACHE_PATH);
                // The directory has to exist before FileOutputStream opens the file, otherwise the
                // open fails with FileNotFoundException.
                if (!div.exists()){
                    div.mkdirs();
                }
                String imagePath = Environment.getExternalStorageDirectory() + File.separator + AppConfig.CAMERA_IMAGE_CACHE_PATH
                        + File.separator + imageName;
                File myCaptureFile = new File(div, imageName);
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                    // Writes the bitmap as JPEG at quality 80 into the buffered stream; flush and
                    // close come before the chat entry is added.
                    bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                    bos.close();
                    // Reached only when the write succeeded; if either exception is thrown the
                    // stack trace is printed and no entry is added.
                    sendMassageImageHandler(imagePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == TAKE_PHOTO_ALBUM) {
			if (Activity.RESULT_OK == resultCode){
				// 获取相册图片返回的是图片的uri
				Uri originalUri = data.getData();
				// Tries the MediaStore DATA column first and falls back to GetPathFromUri4kitkat
				// only when that lookup returns null.
				String imagePath = getRealFilePath(originalUri);
                if (imagePath == null){
                    imagePath = GetPathFromUri4kitkat.getPath(this, originalUri);
                }
				// The path may still be null or empty here; sendMassageImageHandler shows a toast
				// in that case instead of adding an entry.
				sendMassageImageHandler(imagePath);
			}
		}
    }

    /**
     * 通过uri获取文件的绝对路径
     *
     * @param originalUri 图片的uri
     * @return 文件路径，查询不到时为null
     */
    public String getRealFilePath(Uri originalUri) {
        // A null Uri returns null at once, before any query is built.
        if (null == originalUri) {
            return null;
        }
        String[] projection = { MediaStore.Images.ImageColumns.DATA };
        CursorLoader loader = new CursorLoader(this, originalUri, projection, null, null, null);
        // loadInBackground runs the query on the calling thread, here the main thread, and returns
        // the cursor directly.
        Cursor cursor = loader.loadInBackground();
        if (cursor == null) {
            return null;
        }
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no DATA
            // column; the finally block still closes the cursor.
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // An empty result set gives null, which makes onActivityResult try the fallback
            // lookup.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(index);
        } finally {
            // Closes the cursor on every path once it has been obtained, including the early null
            // return and exceptions.
            cursor.close();
        }
    }

    private void sendMassageImageHandler(String imagePath) {
        // Rejects a missing or empty path with a toast, so no image entry without a path enters
        // the chat list.
        if (imagePath == null || imagePath.isEmpty()) {
            toastMsg(R.string.massage_null);
            return;
        }
        ChatMsgEntityData data = new ChatMsgEntityData();
        data.setDate(getCurTime("yyyy-MM-dd HH:mm:ss"));
        // Sent entries carry the account name stored by AccountKeeper as their sender.
        data.setName(AccountKeeper.getLastLoginName(this));
        data.setSendMsg(true);
        data.setLocalImagePath(imagePath);
        // Marks the entry as an image carrying a local path, with no message text set.
        data.setTextMsg(false);
        mChatMsgDataList.add(data);
        mChatMsgViewAdapter.notifyDataSetChanged();
    }

    private void sendMassageHandler() {
        final String msg = msgEditText.getText().toString();
        // Only an empty string is rejected; text made only of spaces passes and is sent.
        if (msg == null || msg.isEmpty()) {
            toastMsg(R.string.massage_null);
            return;
        }

        ChatMsgEntityData data = new ChatMsgEntityData();
        data.setDate(getCurTime("yyyy-MM-dd HH:mm:ss"));
        data.setName(AccountKeeper.getLastLoginName(this));
        data.setMessage(msg);
        data.setSendMsg(true);
        mChatMsgDataList.add(data);
        mChatMsgViewAdapter.notifyDataSetChanged();
        // The input is cleared only after the entry is added, so a rejected empty send leaves the
        // field as it was.
        msgEditText.setText("");

        // Each accepted send queues its own reply, so three quick sends produce three "host"
        // replies about 800 ms after each one.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatMsgEntityData data = new ChatMsgEntityData();
                data.setName("host");
                data.setMessage("此功能暂未开放，有问题请拨打服务热线：4000-000-000！");
                data.setDate(getCurTime("yyyy-MM-dd HH:mm:ss"));
                data.setTextMsg(true);
                // Marked as received and as text, the same way as the greeting from initChatInfo.
                data.setSendMsg(false);
                mChatMsgDataList.add(data);
                mChatMsgViewAdapter.notifyDataSetChanged();
            }
        },800);

    }

    /**
     * Formats the current time with the given pattern, e.g. "yyyy-MM-dd HH:mm:ss" for chat
     * timestamps and "yyyyMMddHHmmss" for image file names; a new SimpleDateFormat is built on
     * each call, so no formatter state is shared between calls.
     */
    private String getCurTime(String format){
        SimpleDateFormat   formatter   =   new   SimpleDateFormat(format);
        Date curDate =  new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        return str;

    }
}
