package com.brinera.massagechaircomm.ui.withdraw;

import static org.junit.Assert.assertEquals;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.ui.homepage.LoggedIn;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WithdrawPasswordTest {

    /** J37: the SMS check stores the e-bank's key and leads to setting the password; a reset by SMS replaces it. */
    @Test
    public void smsCheckSetAndResetPassword() throws Exception {
        MainActivity main = Wallet.home();
        Wallet.change(b -> b.addProperty("payPwd", ""));
        WithdrawPhoneVaildActivity check = Wallet.open(WithdrawPhoneVaildActivity.class, Wallet.gate(main, WithdrawPhoneVaildActivity.class));
        Wallet.click(check, R.id.text_vaild_time);
        Wallet.type(check, R.id.EditText_vaild, Wallet.sms("13800001001"));
        Wallet.click(check, R.id.Button_next);
        WithdrawSetPswActivity set = Wallet.open(WithdrawSetPswActivity.class, LoggedIn.next(WithdrawSetPswActivity.class));   // 8500
        String key = AccountKeeper.getRSAPublicKey(check);
        assertEquals(new JSONObject(WithdrawHttpUtils.verifyClientPost(check, true)).getJSONObject("data").getString("publicKey"), key);
        Wallet.type(set, R.id.EditText_psw, "246800");
        Wallet.type(set, R.id.EditText_psw1, "246800");
        Wallet.click(set, R.id.Button_next);
        IncomeWithdrawNewActivity wallet = Wallet.open(IncomeWithdrawNewActivity.class, LoggedIn.next(IncomeWithdrawNewActivity.class));
        assertEquals("246800", Wallet.bank().get("payPwd").getAsString());

        WithdrawChangePswActivity reset = Wallet.menu(wallet, 2, WithdrawChangePswActivity.class);
        Wallet.click(reset, R.id.text_vaild_time);
        Wallet.type(reset, R.id.EditText_vaild, Wallet.sms("13800001001"));
        Wallet.type(reset, R.id.EditText_psw, "112233");
        Wallet.type(reset, R.id.EditText_psw1, "112233");
        Wallet.click(reset, R.id.Button_next);
        Wallet.dialog(R.id.content, "操作成功！");
        assertEquals("8200", result(WithdrawHttpUtils.validPayPsw(reset, "112233", true)));
        assertEquals("8400", result(WithdrawHttpUtils.validPayPsw(reset, "246800", true)));
    }

    static String result(String json) throws Exception {
        return new JSONObject(json).getString("result");
    }
}
