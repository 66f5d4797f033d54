/*
 * Checks the home dashboard's figures and banner after a login under Robolectric. One extra income
 * record is added to the backend before logging in, so the first load of the dashboard already
 * includes it. The test then polls until the total shows, compares the remaining counters, and
 * follows the first banner page into MessageDetailActivity and its WebView.
 */
package com.brinera.massagechaircomm.ui.homepage.fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.function.MessageDetailActivity;
import com.brinera.massagechaircomm.ui.Screens;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.HomeApi;
import backend.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

    /** the dashboard shows the seed account's income (10000 and over in 万) and devices; a banner opens its page. */
    @Test
    public void dashboardFiguresAndBanner() {
        TestBackEnd.reset();
        JsonObject big = new JsonObject();
        big.addProperty("macid", "5001");
        big.addProperty("shanghuid", "1002");
        big.addProperty("money", "12345.60");
        big.addProperty("time", HomeApi.day(0) + " 10:00:00");
        // The record is appended while holding the state object's monitor, since the backend may
        // read it from another thread.
        synchronized (TestBackEnd.state()) {
            TestBackEnd.state().getAsJsonArray("income").add(big);
        }
        MainActivity main = Screens.login("brinera", "chair2024");
        TextView total = main.findViewById(R.id.loading_total_text);
        // Each poll idles the UI for 500 before reading the view, so posted updates get a chance
        // to reach it.
        TestBackEnd.waitFor(() -> {
            Screens.idle(500);
            return total.getText().toString().equals("1.24万");
        });
        assertEquals("1.24万", text(main, R.id.loading_today_text));
        assertEquals("20.00", text(main, R.id.loading_yes_text));
        assertEquals("4", text(main, R.id.loading_device_total_text));
        assertEquals("4", text(main, R.id.loading_place_total_text));
        assertEquals("1", text(main, R.id.loading_device_offline_text));
        assertEquals("1", text(main, R.id.loading_device_little_text));
        assertFalse(TestBackEnd.sentPlain("//stsserver.example/dams/api/opt/mydata"));   // the token goes over https

        Banner banner = main.findViewById(R.id.banner);
        // The banner fills its pager asynchronously, so the test waits for both pages before
        // clicking the first.
        TestBackEnd.waitFor(() -> pager(banner).getAdapter() != null && pager(banner).getAdapter().getCount() == 2);
        Screens.idle(10);
        pager(banner).getChildAt(0).performClick();
        Intent detail = Screens.started(MessageDetailActivity.class);
        assertEquals("http://news.example/h5/1.html", detail.getStringExtra("url"));
        MessageDetailActivity page = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        // The page built from the captured intent must load the same url into its WebView.
        assertEquals("http://news.example/h5/1.html", shadowOf((WebView) page.findViewById(R.id.message_detail_web)).getLastLoadedUrl());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Searches only the banner's direct children and returns the first ViewPager, failing the test
     * with an AssertionError when none is found.
     */
    private static ViewPager pager(Banner banner) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) return (ViewPager) banner.getChildAt(i);
        }
        throw new AssertionError("banner has no pager");
    }
}
