/*
 * Checks tab switching and the red dot on the messages tab across three MainActivity instances.
 * All three are built from the same login intent, so unread state can only carry over through what
 * the app stores. The dot must be red after login, then cleared once the messages tab has been
 * read. A new MainActivity must show the default icon, and it turns red again only after a newer
 * message is added to TestBackEnd's messages array.
 */
package com.brinera.massagechaircomm.ui.homepage;

import static com.brinera.massagechaircomm.ui.Screens.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.Screens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.HomeApi;
import backend.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /** tabs switch after login; the messages tab is red only while the stand-in has a message newer than the last one read. */
    @Test
    public void tabsAndNewMessageDot() {
        TestBackEnd.reset();
        // Screens.logIn yields the intent for MainActivity. It is reused for each instance so all
        // three start the same way.
        Intent main = Screens.logIn("brinera", "chair2024");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, main).setup();
        MainActivity a = first.get();
        // The tab starts red because a seeded message is newer than the last one read.
        TestBackEnd.waitFor(() -> icon(a.findViewById(R.id.ImageView_Control_More)) == R.drawable.tab_news_red);

        a.findViewById(R.id.LinearLayout_Control_User).performClick();
        // The user fragment is looked up by its "user" tag. It must exist and be visible, while
        // the "main" fragment is hidden rather than removed.
        TestBackEnd.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("user") != null
                && a.getSupportFragmentManager().findFragmentByTag("user").isVisible());
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("main").isHidden());
        assertEquals("brinera", ((TextView) a.findViewById(R.id.user_name)).getText().toString());
        assertEquals(R.drawable.tab_my_sel, icon(a.findViewById(R.id.ImageView_Control_User)));

        // reading the messages tab marks the newest message as the last one read
        a.findViewById(R.id.LinearLayout_Control_More).performClick();
        // The icon switches to the selected drawable as soon as the tab is tapped, before any data
        // arrives.
        assertEquals(R.drawable.tab_news_pre, icon(a.findViewById(R.id.ImageView_Control_More)));
        // The "no more data" text means the message list has finished loading. The test waits for
        // it before leaving, so the read marker is stored by then.
        TestBackEnd.waitFor(() -> ((TextView) a.findViewById(R.id.more_textview)).getText().toString().equals("无更多数据~"));
        // The first activity is paused and stopped before the next one is built, as when the app
        // is left.
        first.pause().stop();

        MainActivity b = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // settle lets b's message request finish. The default icon then shows nothing newer than
        // the read marker.
        Screens.settle();
        assertEquals(R.drawable.tab_news_default, icon(b.findViewById(R.id.ImageView_Control_More)));

        JsonObject news = new JsonObject();
        news.addProperty("title", "新消息");
        news.addProperty("content_link", "http://news.example/notice/9.html");
        // A time of today at 23:59:59 is later than the message marked read, so the next check has
        // something unread.
        news.addProperty("create_time", HomeApi.day(0) + " 23:59:59");
        // The shared state is only changed while holding its lock.
        synchronized (TestBackEnd.state()) {
            TestBackEnd.state().getAsJsonArray("messages").add(news);
        }
        // A third instance must fetch the list again and turn red because of the added message.
        MainActivity c = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TestBackEnd.waitFor(() -> icon(c.findViewById(R.id.ImageView_Control_More)) == R.drawable.tab_news_red);
    }
}
