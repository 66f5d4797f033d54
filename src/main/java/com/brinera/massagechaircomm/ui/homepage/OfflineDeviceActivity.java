/*
 * Shows a merchant's offline-device page in a WebView and lets the user share that page's link
 * through the share panel. onCreate builds the URL from the merchant id and today's date and loads
 * it without cache. It also builds a UMWeb share item with the same URL. Clicking the top image
 * opens the panel with that item, and the listener reports success, error or cancel with a toast.
 */
package com.brinera.massagechaircomm.ui.homepage;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.ui.BaseActivity;
import com.brinera.massagechaircomm.utils.TimeTool;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class OfflineDeviceActivity extends BaseActivity {


    @BindView(R.id.id_top_title)
    TextView idTopTitle;
    @BindView(R.id.id_top_img)
    ImageView idTopImg;
    @BindView(R.id.id_top_layout)
    Toolbar toolbar;
    @BindView(R.id.id_offline_device_web)
    WebView webView;
    private WebSettings settings;
    /**
     * The same url is loaded in the WebView and wrapped in umWeb, so the shared link always points
     * at the page being shown.
     */
    private String url;
    /**
     * Built in onCreate; onViewClicked uses it, which is fine because the click can only happen
     * after onCreate has run.
     */
    UMWeb umWeb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_device);
        // Must follow setContentView so the views exist; it fills the four annotated fields and
        // wires the top image's click to onViewClicked.
        ButterKnife.bind(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        idTopTitle.setText("断网设备");
        idTopImg.setImageResource(R.mipmap.icon_excel);

        // The path is built from the merchant id plus the date formatted as yyyy-MM-dd, so the
        // page differs per day. For merchant id 42 it ends in
        // "/merId/42/type/1/time/<yyyy-MM-dd>.html".
        url = "http://pms.vendor.example/home/manage/devices/merId/" + AccountKeeper.getShanghuId(this) + "/type/1/time/"+ TimeTool.getDateWithFormats("yyyy-MM-dd") +".html";
        Log.i("TAG", "onCreate: =="+url);
        settings = webView.getSettings();
        // A wide viewport together with overview mode lets the page lay out at its own width and
        // then zoom out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);  //开启javascript

        // Skipping the cache fetches the current device list each time the screen opens, rather
        // than a stored copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //加载策略（不使用缓存）
        webView.loadUrl(url);
         UMImage image = new UMImage(this, R.mipmap.ic_launcher);
        umWeb = new UMWeb(url);
        umWeb.setTitle("离线设备数量");//标题
        umWeb.setThumb(image);  //缩略图
        umWeb.setDescription("断网48小时以上");//描述
    }


    /**
     * Called through the binding's debouncing click listener on the top image; only the WEIXIN
     * target is offered in the panel.
     */
    @OnClick(R.id.id_top_img)
    public void onViewClicked() {
        new ShareAction(this)
                .withMedia(umWeb)
                .setDisplayList(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener).open();
    }

    /**
     * Only result, error and cancel give feedback; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {//分享将要开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // 分享成功的回调
            Toast.makeText(OfflineDeviceActivity.this, "分享成功", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // 分享失败的回调
            Toast.makeText(OfflineDeviceActivity.this, "分享失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            // 分享取消的回调
            Toast.makeText(OfflineDeviceActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };
}
