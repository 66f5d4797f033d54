/*
 * Checks binding an Alipay account from the withdraw screen when the wallet has none, using an
 * AuthTask result the test sets. With no result the bind is refused; with a success result the
 * returned user id becomes the bound account.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.AuthTask;
import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.Screens;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class AlipayBindTest {

    @After
    public void notAuthorised() {
        // Clears the stubbed AuthTask result after each test so the success map set here cannot
        // carry over into other tests.
        AuthTask.setResult(null);
    }

    /** with no Alipay account the row binds one through AuthTask: refused unless Alipay authorises. */
    @Test
    public void bindAlipay() {
        IncomeWithdrawNewActivity wallet = Wallet.wallet(Wallet.home());
        Wallet.change(b -> b.getAsJsonArray("cards").remove(0));          // drop the seed's Alipay account
        WithdrawActivity w = Wallet.menu(wallet, 0, WithdrawActivity.class);
        TestBackEnd.waitFor(() -> Screens.text(w, R.id.text_num).equals("点击绑定支付宝"));
        Screens.click(w, R.id.layout1);
        // No result was set, so authorisation fails and cards keeps its one remaining entry.
        Wallet.waitToast("授权失败");
        assertEquals(1, Wallet.bank().getAsJsonArray("cards").size());

        Map<String, String> ok = new HashMap<>();
        ok.put("resultStatus", "9000");
        // Status 9000 with a result string carrying auth_code and user_id; the quoted user_id is
        // what the screen and the stored account take.
        ok.put("result", "success=true&result_code=200&auth_code=\"A7\"&user_id=\"2088000000000099\"");
        AuthTask.setResult(ok);
        Screens.click(w, R.id.layout1);
        TestBackEnd.waitFor(() -> Screens.text(w, R.id.text_num).equals("2088000000000099的支付宝"));
        // The auth info handed to AuthTask must carry a target_id parameter.
        assertTrue(AuthTask.lastAuthInfo.contains("&target_id="));
        // The new account is appended after the remaining seed card, at index 1.
        JsonObject bound = Wallet.bank().getAsJsonArray("cards").get(1).getAsJsonObject();
        assertEquals("ALiPay", bound.get("bankType").getAsString());
        assertEquals("2088000000000099", bound.get("cardNo").getAsString());
    }
}
