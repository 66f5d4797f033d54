/*
 * Checks the card wallet list and unbinding. The seed's two accounts are listed: the Alipay
 * account shows its full number and the bank card is masked to its last four digits. Unbinding the
 * bank card through RemoveCardActivty and the password dialog leaves only the Alipay entry at the
 * e-bank.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class CardWalletTest {

    /** the card wallet lists the accounts (bank cards masked); unbinding one removes it at the e-bank. */
    @Test
    public void listAndUnbind() {
        WithdrawMagCardActivity cards = Wallet.menu(Wallet.wallet(Wallet.home()), 3, WithdrawMagCardActivity.class);
        ListView list = cards.findViewById(R.id.RecyclerView_List);
        TestBackEnd.waitFor(() -> list.getAdapter().getCount() == 2);
        // Each row is built straight from the adapter with getView, so its text can be read
        // without laying out the list.
        assertEquals("2088102000000001", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text_num)).getText().toString());
        View card = list.getAdapter().getView(1, null, list);
        // Only the last four digits of the bank card stay readable.
        assertEquals("**** **** **** 4567", ((TextView) card.findViewById(R.id.text_num)).getText().toString());
        card.findViewById(R.id.jiebang).performClick();
        RemoveCardActivty remove = Wallet.open(RemoveCardActivty.class, Screens.started(RemoveCardActivty.class));
        assertEquals("中国工商银行", Screens.text(remove, R.id.name));
        Screens.click(remove, R.id.Button_next);
        Wallet.answer("135790");
        // Waiting for the success dialog makes sure the removal has reached the e-bank before its
        // state is read.
        Wallet.dialog(R.id.content, "解除绑定成功！");
        assertEquals(1, Wallet.bank().getAsJsonArray("cards").size());
        assertEquals("ALiPay", Wallet.bank().getAsJsonArray("cards").get(0).getAsJsonObject().get("bankType").getAsString());
    }
}
