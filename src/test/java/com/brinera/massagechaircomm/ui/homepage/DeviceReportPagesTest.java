/*
 * Checks the two report pages reached from the dashboard, the offline-device page and the
 * low-income page. Each page's WebView must load a URL built from merchant id 1001 and today's
 * date. The test clicks a dashboard row, takes the intent it started, and hands that intent to
 * openAndShare. openAndShare builds the page from the intent, checks sharing and the back arrow,
 * and returns the loaded URL for an exact-match assertion.
 */
package com.brinera.massagechaircomm.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.Screens;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.HomeApi;
import backend.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class DeviceReportPagesTest {

    /** the dashboard's offline and low-income rows open their report pages for this merchant and day, which share to WeChat. */
    @Test
    public void offlineAndLowIncomePages() {
        TestBackEnd.reset();
        MainActivity main = Screens.login("brinera", "chair2024");

        main.findViewById(R.id.id_home_device_offline_layout).performClick();
        String offline = openAndShare(Screens.started(OfflineDeviceActivity.class), OfflineDeviceActivity.class, R.id.id_offline_device_web);
        // HomeApi.day(0) gives today's date in the form the page is expected to place in the URL.
        // 1001 is the merchant id of the brinera account.
        assertEquals("http://pms.vendor.example/home/manage/devices/merId/1001/type/1/time/" + HomeApi.day(0) + ".html", offline);

        main.findViewById(R.id.id_home_device_littleMoney_layout).performClick();
        // The low-income page has a different path and carries no type segment.
        String low = openAndShare(Screens.started(LittleMoneyDeviceActivity.class), LittleMoneyDeviceActivity.class, R.id.id_little_money_device_web);
        assertEquals("http://pms.chairvendor.example/home/manage/lowDeviceList/merId/1001/time/" + HomeApi.day(0) + ".html", low);
    }

    /** Opens the page, taps share and returns the URL its WebView loaded (also the one shared). */
    private static String openAndShare(Intent intent, Class<? extends Activity> screen, int web) {
        // The page is built from the intent the dashboard started, so it gets the same extras the
        // app passed.
        Activity page = Robolectric.buildActivity(screen, intent).setup().get();
        // The URL is read before any click, so it is the one the page loaded on setup.
        String url = shadowOf((WebView) page.findViewById(web)).getLastLoadedUrl();
        // id_top_img is the share button. After the click, ShareAction.lastShare holds the share
        // it made.
        page.findViewById(R.id.id_top_img).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.getPlatform());
        // The shared link must be exactly the page's own URL.
        assertEquals(url, ShareAction.lastShare.getMedia().toUrl());
        // The toast text confirms the share finished.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        ((Toolbar) page.findViewById(R.id.id_top_layout)).getChildAt(0).performClick(); // the back arrow
        // The Toolbar's first child is taken as the back arrow, and tapping it must finish the
        // page.
        assertTrue(page.isFinishing());
        return url;
    }
}
