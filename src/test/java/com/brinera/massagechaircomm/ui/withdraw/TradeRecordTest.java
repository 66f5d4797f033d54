/*
 * Checks the withdrawal history screen against the e-bank's trades array. Rows come newest first,
 * the adapter counts a footer row after them, and a row click opens TradeDetailActivity. Pages
 * hold ten records. The paging test appends ten copies of the first seed trade with later times
 * and amounts 0 to 9, so page one is exactly those ten and page two is the two seed trades.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.Screens;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.HomeApi;
import backend.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class TradeRecordTest {

    /** the history lists the withdrawals, newest first; a row opens its detail. */
    @Test
    public void historyAndDetail() {
        TradeRecordActivity record = Wallet.menu(Wallet.wallet(Wallet.home()), 1, TradeRecordActivity.class);
        ListView list = record.findViewById(R.id.ListView);
        TestBackEnd.waitFor(() -> list.getAdapter().getCount() == 3);          // two withdrawals and the footer
        // Row 0 is the newest trade, the Alipay withdrawal of 50.00.
        list.performItemClick(null, 0, 0);
        TradeDetailActivity detail = Wallet.open(TradeDetailActivity.class, Screens.started(TradeDetailActivity.class));
        assertEquals("W0002", Screens.text(detail, R.id.text_id1));
        assertEquals("¥50.00", Screens.text(detail, R.id.text_money));
        assertEquals("支付宝brinera", Screens.text(detail, R.id.text_add1));
        // Row 1 is the older bank-card trade; its account shows bank name, last four digits and
        // holder.
        list.performItemClick(null, 1, 1);
        detail = Wallet.open(TradeDetailActivity.class, Screens.started(TradeDetailActivity.class));
        assertEquals("中国工商银行(4567)张三", Screens.text(detail, R.id.text_add1));
    }

    /** ten records a page; "more" adds the next page below the first, then the footer offers no more. */
    @Test
    public void pagesThroughHistory() {
        MainActivity home = Wallet.home();
        Wallet.change(bank -> {
            JsonArray trades = bank.getAsJsonArray("trades");
            for (int i = 0; i < 10; i++) {
                // Each copy is made from trade 0 so it keeps the seed's other fields; only money
                // and time differ.
                JsonObject t = trades.get(0).getAsJsonObject().deepCopy();
                t.addProperty("money", i + ".00");
                // With HomeApi.day(1) and times 09:00:00 to 09:00:09, the copies sort above the
                // seed trades and by i, so i = 9 comes first.
                t.addProperty("tradeTime", HomeApi.day(1) + " 09:00:0" + i);
                trades.add(t);
            }
        });
        TradeRecordActivity record = Wallet.menu(Wallet.wallet(home), 1, TradeRecordActivity.class);
        ListView list = record.findViewById(R.id.ListView);
        // Ten rows on page one plus the footer: eleven.
        TestBackEnd.waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals("¥9.00", money(list, 0));
        record.findViewById(R.id.more_textview).performClick();
        // The second page adds the two seed trades: twelve records plus the footer, thirteen.
        TestBackEnd.waitFor(() -> list.getAdapter().getCount() == 13);
        // Row 9, the last of page one, is the copy with i = 0; rows 10 and 11 are the seed trades,
        // newest first.
        assertEquals("¥0.00", money(list, 9));
        assertEquals("¥50.00", money(list, 10));
        assertEquals("¥200.00", money(list, 11));
        // The second page held fewer than ten records, so the footer is disabled.
        assertFalse(record.findViewById(R.id.more_textview).isEnabled());
        record.findViewById(R.id.update_image).performClick();          // a refresh starts again at page one
        TestBackEnd.waitFor(() -> list.getAdapter().getCount() == 11);
        assertTrue(record.findViewById(R.id.more_textview).isEnabled());
    }

    /**
     * Reads a row's amount text by building the row view from the adapter.
     */
    private static String money(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.text_value)).getText().toString();
    }
}
