/*
 * Covers the income and status screens reached from the main screen. These are the income overview
 * with totals, a paged sub-merchant list and charts; the filter that narrows by merchant or date;
 * a shop's per-device income and usage log; full-screen charts and their saved picture; the date
 * picker; live device status with the merchant tree; the merchant pickers; income by address,
 * profit history and the alarm log; and the customer-service chat. Tests act as a user does, and
 * since loads finish later they wait on visible results through TestBackEnd.waitFor. Started
 * activities are read with Screens.started, built from that intent, and answered with
 * receiveResult.
 */
package com.brinera.massagechaircomm.ui.function;

import static com.brinera.massagechaircomm.ui.Screens.click;
import static com.brinera.massagechaircomm.ui.Screens.text;
import static com.brinera.massagechaircomm.ui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.protocol.ChartDetailData;
import com.brinera.massagechaircomm.protocol.TotalIncomeData;
import com.brinera.massagechaircomm.ui.function.adpater.IncomeNextPagerAdapter;
import com.brinera.massagechaircomm.ui.function.fragement.DataSelecteFragement;
import com.brinera.massagechaircomm.ui.Screens;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import backend.HomeApi;
import backend.TestBackEnd;

/**
 * Income jobs. Seed (stubs/server/seed.json): income of 15 (40 days ago), 10 (3 days ago), 8, 5+15
 * (yesterday), 10+12 (today); shop-east (1002) holds three chairs with weakling (1004) below it, special
 * (1003) one chair.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeJobsTest {

    /**
     * The date range fields on DataSelecteFragement are static, so building a new activity does
     * not reset them. They are cleared together with the back end before each test so that a range
     * picked earlier cannot narrow the next test's totals.
     */
    @Before
    public void seed() {
        TestBackEnd.reset();
        DataSelecteFragement.mDataStartTime = null;
        DataSelecteFragement.mDataEndTime = null;
    }

    /** totals, charts and the paged sub-merchant list of the last week; the filter narrows by merchant and by date. */
    @Test
    public void incomeOverviewAndFilter() {
        QueryInComeActivity q = openIncome();
        // From the seed, the week totals 10+8+20+22 = 60, today is 10+12 = 22 and yesterday is
        // 5+15 = 20; the income from 40 days ago falls outside.
        waitText(q, R.id.loading_total_text, "60.0");
        assertEquals("22.0", text(q, R.id.loading_today_text));
        assertEquals("20.0", text(q, R.id.loading_yes_text));
        ListView list = q.findViewById(R.id.ListView);
        TestBackEnd.waitFor(() -> rows(list).size() == 2);
        // shop-east's row holds its week total 50, yesterday 20, today 12 and three devices, and
        // special's row holds 10, which together make the 60.
        assertTrue(texts(rows(list).get(0)).containsAll(Arrays.asList("shop-east", "50.0", "20.0", "12.0", "设备数：（3）")));
        assertTrue(texts(rows(list).get(1)).containsAll(Arrays.asList("special", "10.0")));
        assertEquals(q.getString(R.string.more_data_loading), text(q, R.id.more_textview));
        // Only one page of sub-merchants exists, so pressing more switches the footer to the
        // no-more text and the row count stays two.
        click(q, R.id.more_textview);
        waitText(q, R.id.more_textview, q.getString(R.string.data_no_more));
        assertEquals(2, rows(list).size());
        // The area chart puts places on x and their week income on y; 25+8+17+10 = 60, the same
        // week total.
        LineData area = chart(q, 1);
        assertEquals(Arrays.asList("东城店一楼", "东城店二楼", "西站候车厅", "南湖商场"), area.getXVals());
        assertEquals(Arrays.asList(25f, 8f, 17f, 10f), values(area));

        click(q, R.id.Toolbar_daily);
        Intent filter = Screens.started(TabLayoutQueryActivity.class);
        TabLayoutQueryActivity tabs = Robolectric.buildActivity(TabLayoutQueryActivity.class, filter).setup().get();
        ((TabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView tree = tabs.findViewById(R.id.ListView);
        node(tree, "brinera").findViewById(R.id.iv_arrow).performClick();    // the account's node holds its children from the first load
        node(tree, "shop-east").findViewById(R.id.tv_name).performClick();
        Intent picked = result(tabs);
        assertEquals("1002", picked.getStringExtra("shanghuid"));
        assertEquals("1", picked.getStringExtra("flag"));
        // Returning that pick narrows the overview to shop-east: the total becomes 50, and the
        // only sub-merchant row is weakling with 17.
        shadowOf(q).receiveResult(filter, Activity.RESULT_OK, picked);
        waitText(q, R.id.loading_total_text, "50.0");
        TestBackEnd.waitFor(() -> rows(list).size() == 1 && texts(rows(list).get(0)).containsAll(Arrays.asList("weakling", "17.0")));

        click(q, R.id.Toolbar_daily);
        filter = Screens.started(TabLayoutQueryActivity.class);
        tabs = Robolectric.buildActivity(TabLayoutQueryActivity.class, filter).setup().get();
        // The today shortcut returns a one-day range. The total becomes today's 12, and the
        // yesterday field shows dashes instead of a number.
        click(tabs, R.id.text_today);
        shadowOf(q).receiveResult(filter, Activity.RESULT_OK, result(tabs));
        waitText(q, R.id.loading_total_text, "12.0");
        assertEquals("----", text(q, R.id.loading_yes_text));
        assertFalse(TestBackEnd.sentPlain("//api.example/chair/totalIncome.php"));      // the token goes over https
    }

    /** a shop's income per device, then its usage log between two dates. */
    @Test
    public void shopIncomeAndUsageLog() {
        QueryInComeActivity q = openIncome();
        ListView list = q.findViewById(R.id.ListView);
        TestBackEnd.waitFor(() -> rows(list).size() == 2);
        // Tapping the shop row starts the next-level screen, which the test builds from the
        // started intent; the title is the shop's name.
        rowWith(list, "shop-east").findViewById(R.id.item_layout).performClick();
        Intent shopIntent = Screens.started(IncomeNextLevelActivity.class);
        IncomeNextLevelActivity shop = Robolectric.buildActivity(IncomeNextLevelActivity.class, shopIntent).setup().get();
        assertEquals("shop-east", text(shop, R.id.Toolbar_title));
        ListView devices = shop.findViewById(R.id.ListView);
        TestBackEnd.waitFor(() -> rows(devices).size() == 3);
        assertTrue(texts(rowWith(devices, "ACCF23000001")).containsAll(Arrays.asList("25.0", "15.0")));

        click(shop, R.id.Toolbar_daily);
        // The range from day(2) to day(1) is handed back as the date picker's result without
        // building the picker; the started intent is read only to match the request.
        Intent range = new Intent().putExtra("start_time", HomeApi.day(2)).putExtra("end_time", HomeApi.day(1));
        shadowOf(shop).receiveResult(Screens.started(DataSelecteActivity.class), Activity.RESULT_OK, range);
        // Within that range ACCF23000003 shows 5 and ACCF23000001 shows 15.
        TestBackEnd.waitFor(() -> texts(rowWith(devices, "ACCF23000003")).contains("5.0"));
        assertTrue(texts(rowWith(devices, "ACCF23000001")).contains("15.0"));

        // The detail button passes the current range on, so the usage log starts at the picked
        // start date.
        click(shop, R.id.btn_detail);
        Intent logIntent = Screens.started(DeviceUseDetailActivity.class);
        assertEquals(HomeApi.day(2), logIntent.getStringExtra("starttime"));
        DeviceUseDetailActivity log = Robolectric.buildActivity(DeviceUseDetailActivity.class, logIntent).setup().get();
        ListView uses = log.findViewById(R.id.ListView_daily);
        TestBackEnd.waitFor(() -> rows(uses).size() == 3);
        // The first of the three log rows is the 15 on ACCF23000001 at 19:00 on the range's end
        // day, marked as started successfully.
        assertTrue(texts(rows(uses).get(0)).containsAll(Arrays.asList("设备ID:ACCF23000001", HomeApi.day(1) + " 19:00:00", "15", "启动成功")));
        assertTrue(texts(rows(uses).get(2)).contains("设备ID:ACCF23000002"));
        assertFalse(TestBackEnd.sentPlain("//income.example/"));

        IncomeNextPagerAdapter pages = new IncomeNextPagerAdapter(shop, 2);   // single-head points leave the total chart's points alone
        pages.setmTotalIncomeData(Arrays.asList(point("2026-12-01")));
        pages.setmSingleIncomeData(Arrays.asList(point("2026-12-02")));
        // instantiateItem builds page 1 into a throwaway FrameLayout, so its views can be read
        // without a ViewPager; its date text comes from the total-income data.
        View page = (View) pages.instantiateItem(new FrameLayout(shop), 1);
        assertEquals("2026-12-01", ((TextView) page.findViewById(R.id.text_data)).getText().toString());
    }

    /**
     * Builds one chart point with a date and fixed x and y strings; only the date is read back.
     */
    private static ChartDetailData point(String date) {
        ChartDetailData p = new ChartDetailData();
        p.setDate(date);
        p.setPoint_x("08");
        p.setPoint_y("5");
        return p;
    }

    /** the time chart opens full screen and saves a picture; its values list shows the week's points. */
    @Test
    public void chartFullScreenSaveAndValues() {
        QueryInComeActivity q = openIncome();
        // The time chart has one point per day of the last seven, ending today. Its last four
        // values, 10, 8, 20 and 22, match the seed, and the earlier days are zero.
        LineData time = chart(q, 2);
        assertEquals(7, time.getXVals().size());
        // substring(5) drops the leading year and its dash from day(0), leaving month and day as
        // the axis shows them.
        assertEquals(HomeApi.day(0).substring(5), time.getXVals().get(6));
        assertEquals(Arrays.asList(0f, 0f, 0f, 10f, 8f, 20f, 22f), values(time));

        chartPage(q, 2).findViewById(R.id.image_show).performClick();
        // ChartShowActivity is built from the intent the show button started, so it draws the same
        // x values.
        ChartShowActivity show = Robolectric.buildActivity(ChartShowActivity.class, Screens.started(ChartShowActivity.class)).setup().get();
        LineChart full = show.findViewById(R.id.chart);
        assertEquals(time.getXVals(), full.getData().getXVals());
        click(show, R.id.ImageView_save);
        // Saving writes exactly one non-empty .png into the image cache folder under external
        // storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "MassageChairBrinera/cache/image").listFiles();
        assertNotNull(saved);
        assertTrue(saved.length == 1 && saved[0].getName().endsWith(".png") && saved[0].length() > 0);

        chartPage(q, 2).findViewById(R.id.image_detail).performClick();
        ChartDetailActivity detail = Robolectric.buildActivity(ChartDetailActivity.class, Screens.started(ChartDetailActivity.class)).setup().get();
        // The detail screen's first column header is the time string, and it lists the same seven
        // points, the last one today's 22.0.
        assertEquals(detail.getString(R.string.time), text(detail, R.id.Text_bar_1));
        List<View> points = rows(detail.findViewById(R.id.ListView_daily));
        assertEquals(7, points.size());
        assertTrue(texts(points.get(6)).containsAll(Arrays.asList(HomeApi.day(0).substring(5), "22.0")));
    }

    /** the month header reads year 年 month 月; today / week / month shortcuts return their ranges; a missing date and a start after the end are refused. */
    @Test
    public void datePickerShortcutsAndRefusals() {
        DataSelecteActivity pick = Robolectric.buildActivity(DataSelecteActivity.class).setup().get();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to match the header's month number.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(pick, R.id.tv_date));
        // Tapping day 2 and then day 1 makes the start later than the end, which OK refuses. The
        // second OK is refused as empty, so no dates remain selected after the first refusal, and
        // the picker stays open.
        day(pick, 2);
        day(pick, 1);
        click(pick, R.id.btn_ok);
        assertEquals("结束时间必须晚于开始时间！", ShadowToast.getTextOfLatestToast());
        click(pick, R.id.btn_ok);
        assertEquals("开始结束时间不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isFinishing());

        int[] shortcuts = {R.id.text_today, R.id.text_week, R.id.text_month};
        // Expected ranges: today is day(0) to day(0), week is day(6) to day(-1), month is day(29)
        // to day(-1). Each shortcut gets a fresh picker because it finishes the one used.
        String[][] ranges = {{HomeApi.day(0), HomeApi.day(0)}, {HomeApi.day(6), HomeApi.day(-1)}, {HomeApi.day(29), HomeApi.day(-1)}};
        for (int i = 0; i < 3; i++) {
            pick = Robolectric.buildActivity(DataSelecteActivity.class).setup().get();
            click(pick, shortcuts[i]);
            Intent r = result(pick);
            assertEquals(ranges[i][0], r.getStringExtra("start_time"));
            assertEquals(ranges[i][1], r.getStringExtra("end_time"));
        }
    }

    /** live device status, offline filter and MAC search; the merchant tree loads children on demand and returns the pick. */
    @Test
    public void deviceStatusAndMerchantTree() {
        MainActivity main = Screens.login("brinera", "chair2024");
        // main_menu starts DailyActivity, the live status list of the account's four chairs.
        main.findViewById(R.id.main_menu).performClick();
        Intent dailyIntent = Screens.started(DailyActivity.class);
        DailyActivity daily = Robolectric.buildActivity(DailyActivity.class, dailyIntent).setup().get();
        ListView list = daily.findViewById(R.id.ListView_daily);
        TestBackEnd.waitFor(() -> rows(list).size() == 4);
        // Menu entry 1 keeps only offline chairs, here the single ACCF23000002; entry 0 shows all
        // four again.
        menu(daily, 1);
        assertEquals(1, rows(list).size());
        assertTrue(texts(rows(list).get(0)).containsAll(Arrays.asList("ACCF23000002", "离线")));
        menu(daily, 0);
        assertEquals(4, rows(list).size());
        // Searching for a MAC fragment narrows the list to the one matching chair.
        type(daily, R.id.EditText_find, "000003");
        click(daily, R.id.id_search_btn);
        TestBackEnd.waitFor(() -> rows(list).size() == 1 && texts(rows(list).get(0)).contains("ACCF23000003"));
        assertFalse(TestBackEnd.sentPlain("//chair.example/chair/alarm.php"));

        click(daily, R.id.Toolbar_menu);
        Intent treeIntent = Screens.started(MyMerchantActivity.class);
        MyMerchantActivity tree = Robolectric.buildActivity(MyMerchantActivity.class, treeIntent).setup().get();
        // Searching with an empty name is refused with a toast before anything is loaded.
        click(tree, R.id.id_search_btn);
        assertEquals("请输入商户名", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = tree.findViewById(R.id.ListView);
        // The tree starts with one root node. Expanding it adds two children, and expanding
        // shop-east adds weakling, for four rows.
        TestBackEnd.waitFor(() -> rv.getAdapter() != null && holders(rv).size() == 1);
        holders(rv).get(0).findViewById(R.id.iv_arrow).performClick();
        TestBackEnd.waitFor(() -> holders(rv).size() == 3);
        holderWith(rv, "shop-east").findViewById(R.id.iv_arrow).performClick();
        TestBackEnd.waitFor(() -> holders(rv).size() == 4);
        holderWith(rv, "weakling").findViewById(R.id.tv_name).performClick();
        Intent picked = result(tree);
        assertEquals("1004", picked.getStringExtra("shanghuid"));
        // The pick sets the status screen's title to weakling and narrows its list to weakling's
        // one chair at 西站候车厅.
        shadowOf(daily).receiveResult(treeIntent, Activity.RESULT_OK, picked);
        assertEquals("weakling", text(daily, R.id.Toolbar_title));
        TestBackEnd.waitFor(() -> rows(list).size() == 1 && texts(rows(list).get(0)).contains("西站候车厅"));
    }

    /** the filter's merchant tab loads a merchant's children from subNext.php and searches by name; QueryActivity's sub.php tree returns its pick and searches by pinyin. */
    @Test
    public void merchantPickers() {
        // A copy of weakling's account under id 1005 with a Chinese shop name is added for the
        // searches below; deepCopy keeps the seeded account itself unchanged.
        JsonObject shop = HomeApi.findAccount(TestBackEnd.state(), "shanghuid", "1004").deepCopy();
        shop.addProperty("shanghuid", "1005");
        shop.addProperty("username", "dongcheng");
        shop.addProperty("shanghuname", "东城按摩店");
        synchronized (TestBackEnd.state()) {
            TestBackEnd.state().getAsJsonArray("accounts").add(shop);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QueryInComeActivity q = openIncome();
        click(q, R.id.Toolbar_daily);
        Intent filter = Screens.started(TabLayoutQueryActivity.class);
        TabLayoutQueryActivity tabs = Robolectric.buildActivity(TabLayoutQueryActivity.class, filter).setup().get();
        ((TabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView tree = tabs.findViewById(R.id.ListView);
        node(tree, "brinera").findViewById(R.id.iv_arrow).performClick();
        node(tree, "shop-east").findViewById(R.id.iv_arrow).performClick();   // shop-east's children come from subNext.php
        // node waits until the added shop is drawn as shop-east's child.
        node(tree, "东城按摩店");
        // The name search "weak" finds only weakling. Tapping that hit returns id 1004 with flag
        // 2, and the overview then totals 17.
        type(tabs, R.id.EditText_find, "weak");
        click(tabs, R.id.id_search_btn);
        ListView hits = tabs.findViewById(R.id.auto_list);
        TestBackEnd.waitFor(() -> hits.getVisibility() == View.VISIBLE);
        assertEquals(1, rows(hits).size());
        hits.performItemClick(null, 0, 0);
        Intent picked = result(tabs);
        assertEquals(Arrays.asList("1004", "2"), Arrays.asList(picked.getStringExtra("shanghuid"), picked.getStringExtra("flag")));
        shadowOf(q).receiveResult(filter, Activity.RESULT_OK, picked);
        waitText(q, R.id.loading_total_text, "17.0");

        // QueryActivity is built without an intent; days 1 and then 2 of the shown month become
        // the start and end.
        QueryActivity host = Robolectric.buildActivity(QueryActivity.class).setup().get();
        day(host, 1);
        day(host, 2);
        click(host, R.id.Text_bar_merchant);
        ListView list = host.findViewById(R.id.ListView);
        // The merchant list shows five rows once loaded.
        TestBackEnd.waitFor(() -> rows(list).size() == 5);
        ListView found = host.findViewById(R.id.auto_list);
        // Typing is repeated inside the wait because the auto-complete list can match only after
        // the merchant data has arrived; "dcamd" finds 东城按摩店 by its pinyin initials.
        TestBackEnd.waitFor(() -> {
            type(host, R.id.EditText_find, "dcamd");
            return rows(found).size() == 1;
        });
        assertTrue(texts(rows(found).get(0)).contains("东城按摩店"));
        rowWith(list, "special").findViewById(R.id.layout).performClick();
        picked = result(host);
        // month is the year-month prefix of today with its trailing dash, so month + "01" and
        // month + "02" are the full dates of days 1 and 2.
        String month = HomeApi.day(0).substring(0, 8);
        assertEquals(Arrays.asList(month + "01", month + "02", "1003", "special", "1"), Arrays.asList(picked.getStringExtra("start_time"),
                picked.getStringExtra("end_time"), picked.getStringExtra("shanghuid"), picked.getStringExtra("shanghuname"), picked.getStringExtra("flag")));
    }

    /** income by address, profit history and the alarm log show their records. */
    @Test
    public void addressIncomeProfitHistoryAlarmLog() {
        Screens.logIn("brinera", "chair2024");
        TotalIncomeData total = new TotalIncomeData();
        total.setTotalMoney("75.00");
        // The total comes from the TotalIncomeData in the intent rather than from the back end, so
        // 75.00 reads back unchanged.
        ManagerIncomeActivity byAddress = Robolectric.buildActivity(ManagerIncomeActivity.class,
                new Intent().putExtra("total_income", total)).setup().get();
        ExpandableListView groups = byAddress.findViewById(R.id.ListView);
        // Two address groups load; the first holds one shop, shop-east, with 65.00.
        TestBackEnd.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(texts(groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups)).containsAll(Arrays.asList("shop-east", "65.00")));
        assertEquals("75.00", text(byAddress, R.id.loading_total_text));
        View group = groups.getExpandableListAdapter().getGroupView(0, false, null, groups);
        group.performClick();                                            // expands the group; its rebound view shows the up arrow
        // The group view is drawn again with the current expanded state and the old view to
        // rebind, so its arrow reflects the click.
        group = groups.getExpandableListAdapter().getGroupView(0, groups.isGroupExpanded(0), group, groups);
        assertEquals(R.drawable.arrow_up, shadowOf(((ImageView) group.findViewById(R.id.ImageView)).getDrawable()).getCreatedFromResId());

        IncomeDailyActivity history = Robolectric.buildActivity(IncomeDailyActivity.class).setup().get();
        ListView records = history.findViewById(R.id.income_daily_list);
        // Profit history lists seven records; the first is 15 on ACCF23000001 paid with 微信支付.
        TestBackEnd.waitFor(() -> rows(records).size() == 7);
        assertTrue(texts(rows(records).get(0)).containsAll(Arrays.asList("ACCF23000001", "15¥", "微信支付")));
        assertFalse(TestBackEnd.sentPlain("//server.example/chair/ProfitHistory.php"));

        WarmDailyActivity alarms = Robolectric.buildActivity(WarmDailyActivity.class).setup().get();
        ListView log = alarms.findViewById(R.id.ListView_message);
        TestBackEnd.waitFor(() -> rows(log).size() == 3);
        assertTrue(texts(rows(log).get(0)).containsAll(Arrays.asList("东城店一楼", "设备离线", HomeApi.day(0))));
        assertTrue(texts(rows(log).get(1)).contains("门锁异常"));
        // The more button sits in the adapter's last row, so that row is drawn to reach it.
        TextView more = log.getAdapter().getView(log.getAdapter().getCount() - 1, null, log).findViewById(R.id.more_textview);
        more.performClick();                                             // the next page is empty: no more
        TestBackEnd.waitFor(() -> !more.isEnabled());
        // The refresh listener is read from SwipeRefreshLayout's private field and called directly
        // instead of swiping. The refresh reloads the three alarms and enables more again.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(alarms.findViewById(R.id.main_RefreshLayout), "mListener").onRefresh();
        TestBackEnd.waitFor(() -> rows(log).size() == 3);
        assertTrue(more.isEnabled());
    }

    /** the chat sends text (the service answers) and a picked image, refuses an empty message; the viewer shows the image. */
    @Test
    public void customerServiceChatAndImageViewer() throws Exception {
        MoreActivity chat = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ListView list = chat.findViewById(R.id.chatmsg_listview);
        // An empty message is refused with the massage_null string.
        click(chat, R.id.massage_send_btn);
        assertEquals(chat.getString(R.string.massage_null), ShadowToast.getTextOfLatestToast());
        type(chat, R.id.massage_text, "椅子不启动");
        click(chat, R.id.massage_send_btn);
        // After sending, the list holds two rows with the sent text at index 1; once
        // Screens.idle(800) has run, the service's reply is the third row.
        assertEquals(2, rows(list).size());
        assertTrue(texts(rows(list).get(1)).contains("椅子不启动"));
        Screens.idle(800);
        assertTrue(texts(rows(list).get(2)).contains("此功能暂未开放，有问题请拨打服务热线：4000-000-000！"));

        // An 8 by 8 PNG is written to the cache dir, and the album result points at that file.
        File photo = new File(chat.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(chat, R.id.massage_add);
        click(chat, R.id.massage_photo);
        // The photo button asks for content with ACTION_GET_CONTENT. Returning the file URI as its
        // data puts a visible image in the fourth row.
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        View image = rows(list).get(3).findViewById(R.id.sendMsg_imageView);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        Intent viewer = Screens.started(ImageShowActivity.class);
        ImageShowActivity shown = Robolectric.buildActivity(ImageShowActivity.class, viewer).setup().get();
        // Tapping the image opens the viewer with the file's path as image_path, and the viewer
        // shows a drawable for it.
        assertEquals(photo.getPath(), viewer.getStringExtra("image_path"));
        assertNotNull(((ImageView) shown.findViewById(R.id.imageView)).getDrawable());
    }

    // ---- what a user does and sees ----

    static QueryInComeActivity openIncome() {
        MainActivity main = Screens.login("brinera", "chair2024");
        main.findViewById(R.id.btn_earnings).performClick();
        return Robolectric.buildActivity(QueryInComeActivity.class, Screens.started(QueryInComeActivity.class)).setup().get();
    }

    /** Opens the all / offline / online menu and picks an entry. */
    static void menu(DailyActivity daily, int pos) {
        // search_text opens the popup, and its list is clicked at pos with the id also set to pos.
        click(daily, R.id.search_text);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.RecyclerView_List)).performItemClick(null, pos, pos);
    }

    static void waitText(Activity a, int id, String s) {
        TestBackEnd.waitFor(() -> text(a, id).equals(s));
    }

    /**
     * The activity must be finishing with RESULT_OK before its result intent is returned.
     */
    static Intent result(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    /** Rows of a list as drawn by its adapter (footers left out). */
    static List<View> rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // Lists with header or footer views wrap their adapter, so unwrapping makes index i data
        // item i. A null adapter gives an empty list.
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        List<View> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.getCount(); i++) l.add(a.getView(i, null, lv));
        return l;
    }

    static View rowWith(ListView lv, String s) {
        // Matches a row only when one of its TextViews holds exactly s; a substring is not enough,
        // because List.contains compares whole strings.
        for (View v : rows(lv)) if (texts(v).contains(s)) return v;
        throw new AssertionError("no row with " + s);
    }

    /** The drawn row of a merchant tree (TwoMerchantFragement's RecyclerView) that shows s, once it shows. */
    static View node(RecyclerView tree, String s) {
        // The one-slot array lets the lambda store its find, and later matches overwrite earlier
        // ones. Unlike holders it forces no layout, so it sees only children the RecyclerView has
        // already laid out.
        View[] row = new View[1];
        TestBackEnd.waitFor(() -> {
            for (int i = 0; i < tree.getChildCount(); i++) if (texts(tree.getChildAt(i)).contains(s)) row[0] = tree.getChildAt(i);
            return row[0] != null;
        });
        return row[0];
    }

    /** Texts of all TextViews in a view tree. */
    static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        // Texts are collected depth-first, each view before its children.
        if (v instanceof TextView) l.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return l;
    }

    static List<View> holders(RecyclerView rv) {
        // Measures and lays out at a fixed 480 by 800 so the RecyclerView attaches holders; only
        // rows that fit that size are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        List<View> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) l.add(rv.getChildAt(i));
        return l;
    }

    static View holderWith(RecyclerView rv, String s) {
        for (View v : holders(rv)) if (texts(v).contains(s)) return v;
        throw new AssertionError("no tree row with " + s);
    }

    /** Taps a day of the shown month in the calendar. */
    static void day(Activity a, int d) {
        for (View v : all(a.findViewById(R.id.calendar))) {
            // Only clickable TextViews count, so a non-clickable cell showing the same number is
            // skipped; the first match in tree order is tapped.
            if (v instanceof TextView && v.isClickable() && ((TextView) v).getText().toString().equals(String.valueOf(d))) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no day " + d);
    }

    static List<View> all(View v) {
        // Lists v itself first, then every descendant depth-first.
        List<View> l = new ArrayList<>(Arrays.asList(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return l;
    }

    /** The chart page of the income pager whose buttons carry tag (1 area, 2 time, 3 average), once loaded. */
    static View chartPage(QueryInComeActivity q, int tag) {
        ViewPager pager = q.findViewById(R.id.Image_Banner);
        // Moving to the page makes the pager create it, but the page is then found by its show
        // button's tag rather than its position.
        pager.setCurrentItem(tag);
        View[] page = new View[1];
        TestBackEnd.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View show = pager.getChildAt(i).findViewById(R.id.image_show);
                LineChart c = pager.getChildAt(i).findViewById(R.id.chart);
                // A page counts only once its chart has data, because charts fill after their load
                // finishes.
                if (show != null && Integer.valueOf(tag).equals(show.getTag()) && c.getData() != null) page[0] = pager.getChildAt(i);
            }
            return page[0] != null;
        });
        return page[0];
    }

    static LineData chart(QueryInComeActivity q, int tag) {
        return ((LineChart) chartPage(q, tag).findViewById(R.id.chart)).getData();
    }

    static List<Float> values(LineData d) {
        List<Float> l = new ArrayList<>();
        // Reads the y values of the first data set in entry order.
        for (Entry e : d.getDataSets().get(0).getYVals()) l.add(e.getVal());
        return l;
    }
}
