/*
 * Checks the messages tab: paging, the read marker and the detail page. Eight older messages are
 * added to TestBackEnd before login, which gives twelve in all. The tab shows ten, the "more" row
 * loads the remaining two, and the row helpers rebuild views from the adapter so icon changes can
 * be seen. Clicking the last row must record its time in MessageDataDao, flip its icon to read,
 * and start MessageDetailActivity with the message URL.
 */
package com.brinera.massagechaircomm.ui.homepage.fragement;

import static com.brinera.massagechaircomm.ui.Screens.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.data.MessageDataDao;
import com.brinera.massagechaircomm.ui.function.MessageDetailActivity;
import com.brinera.massagechaircomm.ui.Screens;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.HomeApi;
import backend.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {

    /** the messages tab lists news 10 a page, "more" adds the next page, opening one marks it read and shows it. */
    @Test
    public void listPagesReadAndDetail() {
        TestBackEnd.reset();
        synchronized (TestBackEnd.state()) {
            // The eight added titles and links are numbered 0 to 7. All are dated twenty days back
            // with seconds 0 to 7, so every create_time is distinct.
            for (int i = 0; i < 8; i++) {
                JsonObject m = new JsonObject();
                m.addProperty("title", "旧通知" + i);
                m.addProperty("content_link", "http://news.example/old/" + i + ".html");
                m.addProperty("create_time", HomeApi.day(20) + " 08:00:0" + i);
                TestBackEnd.state().getAsJsonArray("messages").add(m);
            }
        }
        MainActivity main = Screens.login("brinera", "chair2024");
        main.findViewById(R.id.LinearLayout_Control_More).performClick();
        TestBackEnd.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("more") != null);
        View tab = main.getSupportFragmentManager().findFragmentByTag("more").getView();
        ListView list = tab.findViewById(R.id.ListView);
        TextView more = tab.findViewById(R.id.more_textview);
        // The count is ten message rows plus one extra row, which is the first page.
        TestBackEnd.waitFor(() -> list.getCount() == 10 + 1);
        assertEquals("旧通知0", title(list, 0));

        // Position 0 still holds the same message after the click, so the second page is appended
        // after the first rather than replacing it.
        more.performClick();
        // The second page brings the last two messages, so there are 12 plus the extra row. The
        // more text then reads the no-more-data message.
        TestBackEnd.waitFor(() -> list.getCount() == 12 + 1);
        assertEquals("旧通知0", title(list, 0));
        assertEquals("无更多数据~", more.getText().toString());
        // Row 11 is the last message, a seeded one that has not been read, so it shows the red
        // icon.
        View row = row(list, 11);
        assertEquals("系统维护通知", title(list, 11));
        assertEquals(R.drawable.icon_news_red, icon(row.findViewById(R.id.image_icon)));

        // The row's position is passed as its id too.
        list.performItemClick(row, 11, 11);
        Intent detail = Screens.started(MessageDetailActivity.class);
        assertEquals("http://news.example/notice/4.html", detail.getStringExtra("url"));
        // The clicked message's create_time, the day before today at 18:20:00, must now be stored
        // in MessageDataDao as read.
        assertTrue(new MessageDataDao(RuntimeEnvironment.getApplication()).isExists(HomeApi.day(1) + " 18:20:00"));
        // The row is rebuilt from the adapter, so the icon reflects the changed read state.
        assertEquals(R.drawable.icon_news, icon(row(list, 11).findViewById(R.id.image_icon)));
        // The detail page is built from the started intent. Its title and WebView URL both come
        // from the clicked message.
        MessageDetailActivity page = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        assertEquals("系统维护通知", ((TextView) page.findViewById(R.id.Toolbar_title)).getText().toString());
        assertEquals("http://news.example/notice/4.html", shadowOf((WebView) page.findViewById(R.id.message_detail_web)).getLastLoadedUrl());
    }

    /**
     * Passing a null convertView makes the adapter inflate a new row, so it shows current data
     * rather than a reused view.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The title is the text_name view of a freshly built row.
     */
    private static String title(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.text_name)).getText().toString();
    }
}
