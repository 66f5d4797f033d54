/*
 * Checks rules the e-bank enforces itself. A stored public key the e-bank did not issue, and an
 * empty one, each bring the expired-certificate toast and a return to MainActivity. A wrong SMS
 * code leaves the devices list empty, so setting a password is refused and leads back to phone
 * verification. An amount one cent over the balance is refused by the e-bank, and the balance
 * stays 1000.00.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.ui.Screens;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPairGenerator;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class WithdrawRulesTest {

    /** A body the e-bank can't read (a key it didn't hand out, or none stored: the built-in one) is answered 9000: re-authenticate. */
    @Test
    public void staleKeyExpires() throws Exception {
        // The wallet step trusts the device first, so inside the loop only the stored key changes.
        Wallet.wallet(Wallet.home());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // Two passes: a newly generated 1024-bit RSA public key the e-bank never issued, and an
        // empty string; each must make the new wallet screen fail.
        for (String key : new String[]{Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded()), ""}) {
            // The stored key is overwritten before each wallet opens, so each pass sees only its
            // own key.
            AccountKeeper.saveRSAPublicKey(RuntimeEnvironment.getApplication(), key);
            Wallet.open(IncomeWithdrawNewActivity.class, null);
            Wallet.waitToast("证书已过期，需要从新进行认证！");
            Screens.started(MainActivity.class);
        }
    }

    /** A wrong SMS code leaves the device unchecked; setting a password from an unchecked device is sent to re-verify the phone. */
    @Test
    public void uncheckedDeviceMustVerify() {
        MainActivity main = Wallet.home();
        WithdrawPhoneVaildActivity check = Wallet.open(WithdrawPhoneVaildActivity.class, Wallet.gate(main, WithdrawPhoneVaildActivity.class));
        Screens.click(check, R.id.text_vaild_time);
        // The sent code is awaited but not used; 000000 is typed instead, so the check fails.
        Wallet.sms("13800001001");
        Screens.type(check, R.id.EditText_vaild, "000000");
        Screens.click(check, R.id.Button_next);
        Wallet.waitToast("加载错误");
        // Neither the trust step nor a correct code ran, so the devices list is still empty.
        assertEquals(0, Wallet.bank().getAsJsonArray("devices").size());
        WithdrawSetPswActivity set = Wallet.open(WithdrawSetPswActivity.class, null);
        Screens.type(set, R.id.EditText_psw, "246800");
        Screens.type(set, R.id.EditText_psw1, "246800");
        Screens.click(set, R.id.Button_next);
        // Setting a password from the unchecked device is refused and leads to
        // WithdrawSetActivity.
        WithdrawSetActivity again = Wallet.open(WithdrawSetActivity.class, Screens.started(WithdrawSetActivity.class));
        // The seed password 135790 is left unchanged.
        assertEquals("135790", Wallet.bank().get("payPwd").getAsString());
        Screens.click(again, R.id.Button_next);
        Screens.started(WithdrawSetPhoneActivity.class);
    }

    /** The e-bank itself refuses an amount over the balance (the pending-approval screen checks no upper bound). */
    @Test
    public void amountOverBalanceRefused() {
        Wallet.wallet(Wallet.home());
        // WithdrawNewActivity is opened directly with the total passed as an extra, so only the
        // e-bank can refuse the amount.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawNewActivity.class).putExtra("total", "1000.00");
        WithdrawNewActivity w = Wallet.open(WithdrawNewActivity.class, intent);
        Screens.click(w, R.id.ImageView_Save);
        Screens.type(w, R.id.text_money, "1000.01");
        Screens.click(w, R.id.Button_next);
        Wallet.answer("135790");
        // The refusal comes after the correct password, and the balance is left untouched.
        Wallet.waitToast("提现金额不正确");
        assertEquals("1000.00", Wallet.bank().get("balance").getAsString());
    }
}
