package com.brinera.massagechaircomm.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.brinera.massagechaircomm.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import backend.HomeApi;
import backend.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class DeviceReportPagesTest {

    /** J9: the dashboard's offline and low-income rows open their report pages, which list the right chairs and share to WeChat. */
    @Test
    public void offlineAndLowIncomePages() throws Exception {
        TestBackEnd.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoggedIn.logIn("brinera", "chair2024")).setup().get();

        main.findViewById(R.id.id_home_device_offline_layout).performClick();
        String offline = openAndShare(LoggedIn.next(OfflineDeviceActivity.class), OfflineDeviceActivity.class, R.id.id_offline_device_web);
        assertEquals("http://pms.vendor.example/home/manage/devices/merId/1001/type/1/time/" + HomeApi.day(0) + ".html", offline);
        assertTrue(page(offline).contains("ACCF23000002"));

        main.findViewById(R.id.id_home_device_littleMoney_layout).performClick();
        String low = openAndShare(LoggedIn.next(LittleMoneyDeviceActivity.class), LittleMoneyDeviceActivity.class, R.id.id_little_money_device_web);
        assertEquals("http://pms.chairvendor.example/home/manage/lowDeviceList/merId/1001/time/" + HomeApi.day(0) + ".html", low);
        String lowPage = page(low);
        assertTrue(lowPage.contains("ACCF23000002") && !lowPage.contains("ACCF23000001"));
    }

    /** Opens the page, taps share and returns the URL its WebView loaded (also the one shared). */
    private static String openAndShare(Intent intent, Class<? extends Activity> screen, int web) {
        Activity page = Robolectric.buildActivity(screen, intent).setup().get();
        String url = shadowOf((WebView) page.findViewById(web)).getLastLoadedUrl();
        page.findViewById(R.id.id_top_img).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.getPlatform());
        assertEquals(url, ShareAction.lastShare.getMedia().toUrl());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        return url;
    }

    /** What the WebView would show: the page fetched through the app's proxy settings. */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
