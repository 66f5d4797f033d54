package com.brinera.massagechaircomm.ui.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.Screens;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class WithdrawGateTest {

    /** the withdraw button goes where the e-bank's verify answer says; the wallet shows the balance. */
    @Test
    public void gateFollowsVerifyAnswer() {
        MainActivity main = Wallet.home();
        assertEquals("13800001001", Wallet.gate(main, WithdrawPhoneVaildActivity.class).getStringExtra("phone"));   // 8300
        Wallet.wallet(main);                                                                        // 8200, balance shown
        // The removed cards are held in a one-slot array because a lambda can only capture
        // effectively final locals; they are restored before the next gate, so only the emptied
        // payPwd decides that outcome.
        JsonArray[] cards = new JsonArray[1];
        Wallet.change(b -> cards[0] = b.remove("cards").getAsJsonArray());
        Wallet.change(b -> b.add("cards", new JsonArray()));
        Wallet.gate(main, IncomeWithdrawNewActivity.class);                                         // 8700: no account yet
        Wallet.change(b -> {
            b.add("cards", cards[0]);
            b.addProperty("payPwd", "");
        });
        Wallet.gate(main, WithdrawSetPswActivity.class);                                            // 8500
        Wallet.change(b -> b.addProperty("phone", ""));
        main.findViewById(R.id.btn_withdraw).performClick();                                        // 8600: admin password
        Wallet.answer("admin888");
        Screens.started(WithdrawSetActivity.class);
        // sentPlain matches by substring against targets that arrived without CONNECT, so this
        // passes only when the request came through the TLS tunnel.
        assertFalse(TestBackEnd.sentPlain("//chair.example/chair/adminpwd.php"));   // the password goes over https
    }
}
