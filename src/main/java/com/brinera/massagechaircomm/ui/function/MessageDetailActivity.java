/*
 * Shows one message as a web page inside the activity. The toolbar title comes from the launching
 * intent or falls back to a fixed label. The page at the intent's URL loads once in onCreate, with
 * scripts on and the page fitted to the screen width. The navigation arrow simply finishes the
 * activity.
 */
package com.brinera.massagechaircomm.ui.function;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseActivity;

/**
 * 消息详情：标题为 extra "title"，网页为 extra "url"
 */
public class MessageDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing "title" extra gives null, which the next line replaces with the default label.
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.Toolbar_title)).setText(title == null ? "消息详情" : title);
        WebView webView = (WebView) findViewById(R.id.message_detail_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // With a plain WebViewClient set, links opened by the page load in this view instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
