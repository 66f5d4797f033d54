package com.brinera.massagechaircomm.ui.withdraw;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class TradeRecordTest {

    /** J34: the history lists the withdrawals, newest first; a row opens its detail. */
    @Test
    public void historyAndDetail() {
        TradeRecordActivity record = Wallet.menu(Wallet.wallet(Wallet.home()), 1, TradeRecordActivity.class);
        ListView list = record.findViewById(R.id.ListView);
        TestBackEnd.waitFor(() -> list.getAdapter().getCount() == 3);          // two withdrawals and the footer
        list.performItemClick(null, 0, 0);
        TradeDetailActivity detail = Wallet.open(TradeDetailActivity.class, Screens.started(TradeDetailActivity.class));
        assertEquals("W0002", Screens.text(detail, R.id.text_id1));
        assertEquals("¥50.00", Screens.text(detail, R.id.text_money));
        assertEquals("支付宝brinera", Screens.text(detail, R.id.text_add1));
        list.performItemClick(null, 1, 1);
        detail = Wallet.open(TradeDetailActivity.class, Screens.started(TradeDetailActivity.class));
        assertEquals("中国工商银行(4567)张三", Screens.text(detail, R.id.text_add1));
    }
}
