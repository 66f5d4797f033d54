/*
 * Checks the income screens' figures against the test back end, which is reset before every test.
 * The range test feeds the income screen a date range as if TabLayoutQueryActivity returned it,
 * then follows the total, the branch list and two charts. The paging test adds 21 usage records
 * and steps through the log with the more button. The last test logs in as a sub-merchant, then
 * swaps in a token the back end does not know. Helpers for reading rows, texts and chart values
 * come from IncomeJobsTest.
 */
package com.brinera.massagechaircomm.ui.function;

import static com.brinera.massagechaircomm.ui.Screens.click;
import static com.brinera.massagechaircomm.ui.function.IncomeJobsTest.chart;
import static com.brinera.massagechaircomm.ui.function.IncomeJobsTest.openIncome;
import static com.brinera.massagechaircomm.ui.function.IncomeJobsTest.rows;
import static com.brinera.massagechaircomm.ui.function.IncomeJobsTest.rowWith;
import static com.brinera.massagechaircomm.ui.function.IncomeJobsTest.texts;
import static com.brinera.massagechaircomm.ui.function.IncomeJobsTest.values;
import static com.brinera.massagechaircomm.ui.function.IncomeJobsTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.protocol.OwnerIncomeInfo;
import com.brinera.massagechaircomm.ui.Screens;
import com.brinera.massagechaircomm.ui.homepage.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.HomeApi;
import backend.TestBackEnd;

/** Rules of the income figures: date ranges, per-chair averages, paging, the caller's own branch, an expired session. */
@RunWith(RobolectricTestRunner.class)
public class IncomeRulesTest {

    @Before
    public void seed() {
        // Every test starts from the same seed, so records a test adds and tokens it changes do
        // not carry over to the next test.
        TestBackEnd.reset();
    }

    /** A picked range (3 and 2 days ago, both ends included) narrows the total, the list and the charts; the average is per chair. */
    @Test
    public void rangeNarrowsTotalsListAndCharts() {
        QueryInComeActivity q = openIncome();
        // 60.0 is the total before any range is picked; waiting for it makes sure the first load
        // has finished before the range is applied.
        waitText(q, R.id.loading_total_text, "60.0");
        // HomeApi.day(n) gives the date n days back. The range covers both ends, so it spans two
        // days.
        Intent range = new Intent().putExtra("start_time", HomeApi.day(3)).putExtra("end_time", HomeApi.day(2));
        click(q, R.id.Toolbar_daily);
        // The query picker is never driven: the test waits for its start, then hands a result
        // straight back to the income screen as onActivityResult would receive it.
        shadowOf(q).receiveResult(Screens.started(TabLayoutQueryActivity.class), Activity.RESULT_OK, range);
        // 18.0 is the income of the two days in the range.
        waitText(q, R.id.loading_total_text, "18.0");
        ListView list = q.findViewById(R.id.ListView);
        // Waits until the list has two rows and shop-east's row shows 18.0, which means all of the
        // range's income is in that branch.
        TestBackEnd.waitFor(() -> rows(list).size() == 2 && texts(rowWith(list, "shop-east")).contains("18.0"));
        // The special branch stays in the list with 0.0, so a branch with no income in the range
        // is still listed.
        assertTrue(texts(rowWith(list, "special")).contains("0.0"));
        // Chart 2 holds one value per day, 10 and 8, which add up to the 18.0 total.
        assertEquals(Arrays.asList(10f, 8f), values(chart(q, 2)));
        // Chart 3 divides each day's income by the chair count. With these numbers that count is
        // 4: 10/4 = 2.5 and 8/4 = 2.
        assertEquals(Arrays.asList(2.5f, 2f), values(chart(q, 3)));
    }

    /** The usage log comes 20 records a page until a page is empty. */
    @Test
    public void usageLogPages() {
        // Only logs in; the log screen is then opened directly with its own extras.
        Screens.logIn("brinera", "chair2024");
        synchronized (TestBackEnd.state()) {
            // Adds 21 records for merchant 1002 dated today. The list ends at 22 rows, so one more
            // record for that day comes from the seed: a full page of 20, then 2.
            for (int i = 0; i < 21; i++) {
                JsonObject r = new JsonObject();
                r.addProperty("macid", "5002");
                r.addProperty("shanghuid", "1002");
                r.addProperty("money", "10");
                // %02d keeps the minutes at two digits, so i = 5 gives 10:05:00.
                r.addProperty("time", HomeApi.day(0) + String.format(" 10:%02d:00", i));
                r.addProperty("duration", "10");
                TestBackEnd.state().getAsJsonArray("income").add(r);
            }
        }
        OwnerIncomeInfo shop = new OwnerIncomeInfo();
        shop.setId("1002");
        DeviceUseDetailActivity log = Robolectric.buildActivity(DeviceUseDetailActivity.class, new Intent().putExtra("incomeInfo", shop)
                .putExtra("starttime", HomeApi.day(0)).putExtra("endtime", HomeApi.day(0))).setup().get();
        ListView uses = log.findViewById(R.id.ListView_daily);
        // The first page holds exactly 20 rows.
        TestBackEnd.waitFor(() -> rows(uses).size() == 20);
        click(log, R.id.more_textview);
        TestBackEnd.waitFor(() -> rows(uses).size() == 22);
        // The third page comes back empty, so the button switches to the no-more text and no row
        // is added.
        click(log, R.id.more_textview);
        waitText(log, R.id.more_textview, log.getString(R.string.data_no_more));
        assertEquals(22, rows(uses).size());
    }

    /** A sub-merchant sees only its own branch; a session the server no longer knows leads back to the login screen. */
    @Test
    public void ownBranchOnlyAndExpiredSession() {
        // shop-east is a sub-merchant, so its total and its list cover only its own branch.
        Screens.logIn("shop-east", "east2024");
        QueryInComeActivity q = Robolectric.buildActivity(QueryInComeActivity.class).setup().get();
        waitText(q, R.id.loading_total_text, "50.0");
        ListView list = q.findViewById(R.id.ListView);
        TestBackEnd.waitFor(() -> rows(list).size() == 1);
        assertTrue(texts(rows(list).get(0)).containsAll(Arrays.asList("weakling", "17.0")));

        // Replaces the stored token with one the back end rejects; the next screen's request
        // should then lead to the load_timeout toast and the login screen.
        AccountKeeper.setToken(RuntimeEnvironment.getApplication(), "expired");
        Robolectric.buildActivity(QueryInComeActivity.class).setup();
        // started skips any other screens started on the way until LoginActivity appears.
        Screens.started(LoginActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.load_timeout), ShadowToast.getTextOfLatestToast());
    }
}
