/*
 * Shows a web page listing the current merchant's low-turnover devices for today and lets the user
 * share that page to WeChat through the Umeng share SDK. onCreate binds the views, builds the page
 * URL from the stored merchant id and today's date, loads it, and prepares the UMWeb share object.
 * Tapping the top image, wired through the generated binding, opens the share panel with that
 * object. The listener reports the share outcome with toasts.
 */
package com.brinera.massagechaircomm.ui.homepage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.brinera.massagechaircomm.utils.TimeTool;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class LittleMoneyDeviceActivity extends AppCompatActivity {
    @BindView(R.id.id_top_title)
    TextView idTopTitle;
    @BindView(R.id.id_top_img)
    ImageView idTopImg;
    @BindView(R.id.id_top_layout)
    Toolbar toolbar;
    @BindView(R.id.id_little_money_device_web)
    WebView webView;
    private WebSettings settings;
    private String url;
    /**
     * Built in onCreate and read by onViewClicked, so sharing depends on onCreate having finished.
     */
    UMWeb umWeb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_little_money_device);
        // Must run before the bound fields below are used, or they are still null.
        ButterKnife.bind(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        idTopTitle.setText("低营业额设备");
        idTopImg.setImageResource(R.mipmap.icon_excel);

        // The date is formatted yyyy-MM-dd, so the requested list changes each day.
        url = "http://pms.chairvendor.example/home/manage/lowDeviceList/merId/"+ AccountKeeper.getShanghuId(this)
                +"/time/"+TimeTool.getDateWithFormats("yyyy-MM-dd" )+".html";
        Log.i("TAG", "onCreate: =="+url);
        settings = webView.getSettings();
        // Wide viewport together with overview mode fits the page to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // Skips the cache so every opening fetches current figures.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(url);
        //点击分享
        UMImage image = new UMImage(this,R.mipmap.ic_launcher);
       // The shared link is the same URL the WebView loaded.
       umWeb = new UMWeb(url);
        umWeb.setTitle("低营业额设备数量");//标题
        umWeb.setThumb(image);  //缩略图
        umWeb.setDescription("近7天营业额小于10元");//描述
    }
    /**
     * onStart does nothing; success, failure and cancellation each show a long toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(LittleMoneyDeviceActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(LittleMoneyDeviceActivity.this, "分享失败", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(LittleMoneyDeviceActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    @OnClick(R.id.id_top_img)
    public void onViewClicked() {
        // Only WeChat is offered in the share panel.
        new ShareAction(this).withMedia(umWeb)
                .setDisplayList(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener).open();

    }
}
