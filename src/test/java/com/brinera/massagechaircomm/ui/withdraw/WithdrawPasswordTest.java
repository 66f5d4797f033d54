/*
 * Checks the withdraw password flow when the e-bank holds none. An empty payPwd makes the home
 * gate open the phone check, whose SMS code leads to WithdrawSetPswActivity and then to the wallet
 * with the new password stored. Menu item 2 then resets the password with a second SMS code,
 * replacing it at the e-bank.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import static org.junit.Assert.assertEquals;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.Screens;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WithdrawPasswordTest {

    /** the SMS check stores the e-bank's key (the next calls need it) and leads to setting the password; a reset by SMS replaces it. */
    @Test
    public void smsCheckSetAndResetPassword() {
        MainActivity main = Wallet.home();
        // With payPwd empty the gate must open the phone check instead of the wallet.
        Wallet.change(b -> b.addProperty("payPwd", ""));
        WithdrawPhoneVaildActivity check = Wallet.open(WithdrawPhoneVaildActivity.class, Wallet.gate(main, WithdrawPhoneVaildActivity.class));
        Screens.click(check, R.id.text_vaild_time);
        // The code goes to the seed account's phone and is read back from the e-bank's sms map.
        Screens.type(check, R.id.EditText_vaild, Wallet.sms("13800001001"));
        Screens.click(check, R.id.Button_next);
        WithdrawSetPswActivity set = Wallet.open(WithdrawSetPswActivity.class, Screens.started(WithdrawSetPswActivity.class));   // 8500
        Screens.type(set, R.id.EditText_psw, "246800");
        Screens.type(set, R.id.EditText_psw1, "246800");
        Screens.click(set, R.id.Button_next);
        IncomeWithdrawNewActivity wallet = Wallet.open(IncomeWithdrawNewActivity.class, Screens.started(IncomeWithdrawNewActivity.class));
        // The password typed twice is now the e-bank's payPwd.
        assertEquals("246800", Wallet.bank().get("payPwd").getAsString());

        WithdrawChangePswActivity reset = Wallet.menu(wallet, 2, WithdrawChangePswActivity.class);
        Screens.click(reset, R.id.text_vaild_time);
        Screens.type(reset, R.id.EditText_vaild, Wallet.sms("13800001001"));
        Screens.type(reset, R.id.EditText_psw, "112233");
        Screens.type(reset, R.id.EditText_psw1, "112233");
        Screens.click(reset, R.id.Button_next);
        Wallet.dialog(R.id.content, "操作成功！");
        // The reset overwrites the earlier 246800.
        assertEquals("112233", Wallet.bank().get("payPwd").getAsString());
    }
}
