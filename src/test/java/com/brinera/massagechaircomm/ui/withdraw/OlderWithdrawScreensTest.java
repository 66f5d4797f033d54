/*
 * Walks several withdrawal screens, each opened directly through the Wallet helper, against the
 * e-bank state the backend keeps. The steps run in order on that shared state, so each step's
 * assertions depend on the ones before it. The withdrawal drops the balance from 1000.00 to
 * 900.00, and the password set later becomes 555666. The phone set on WithdrawSetPhoneActivity is
 * the one the change screen then replaces.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class OlderWithdrawScreensTest {

    /** the older withdraw screens open by intent and complete their e-bank call. */
    @Test
    public void olderScreens() {
        Wallet.wallet(Wallet.home());                                   // the device holds the e-bank's key now
        IncomeWithdrawActivity old = Wallet.open(IncomeWithdrawActivity.class, null);
        // The balance loads after the screen opens, so the test waits for it before clicking.
        TestBackEnd.waitFor(() -> Screens.text(old, R.id.TextView_value).equals("1000.00"));
        Screens.click(old, R.id.ImageView_Save);
        Screens.click(old, R.id.Button_withdraw);
        // The list passed as bankInfo holds two entries.
        assertEquals(2, ((List<?>) Screens.started(WithdrawActivity.class).getSerializableExtra("bankInfo")).size());
        Screens.click(old, R.id.Text_daily);                            // 手机管理: the withdraw password, then the phone screen
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.RecyclerView_List);
        // Item 2 of the popup list is picked, and the password typed into the prompt is passed on
        // as payPsw.
        menu.performItemClick(null, 2, 2);
        Wallet.answer("135790");
        assertEquals("135790", Screens.started(WithdrawChangePhoneActivity.class).getStringExtra("payPsw"));

        WithdrawNewActivity pending = Wallet.open(WithdrawNewActivity.class, intent(WithdrawNewActivity.class).putExtra("total", "1000.00"));
        Screens.type(pending, R.id.text_money, ".123");                 // a pasted amount gets its 0 and is cut to cents
        assertEquals("0.12", Screens.text(pending, R.id.text_money));
        Screens.type(pending, R.id.text_money, "100");
        Screens.click(pending, R.id.Button_next);                        // the preset 100, agreement ticked above
        Wallet.answer("135790");
        Wallet.dialog(R.id.content, "操作成功!");
        // Withdrawing 100 from the 1000.00 total leaves 900.00 as the e-bank balance.
        assertEquals("900.00", Wallet.bank().get("balance").getAsString());

        SetApplePswActivity apply = Wallet.open(SetApplePswActivity.class, null);
        Screens.type(apply, R.id.EditText_psw, "555666");
        Screens.type(apply, R.id.EditText_psw1, "555666");
        Screens.click(apply, R.id.Button_next);
        Screens.started(IncomeWithdrawNewActivity.class);
        assertEquals("555666", Wallet.bank().get("payPwd").getAsString());

        WithdrawSetPhoneActivity phone = Wallet.open(WithdrawSetPhoneActivity.class, null);
        Screens.type(phone, R.id.EditText_num, "13900002222");
        Screens.click(phone, R.id.text_vaild_time);
        // The code the backend sent to that number is read back and typed in, so the phone is
        // stored only after the code check.
        Screens.type(phone, R.id.EditText_vaild, Wallet.sms("13900002222"));
        Screens.click(phone, R.id.Button_next);
        Screens.started(WithdrawSetPswActivity.class);
        assertEquals("13900002222", Wallet.bank().get("phone").getAsString());

        WithdrawChangePhoneActivity change = Wallet.open(WithdrawChangePhoneActivity.class, intent(WithdrawChangePhoneActivity.class).putExtra("payPsw", "555666"));
        // A code for the current number goes into the first field and one for the new number into
        // the second, and the stored phone changes only after both.
        Screens.type(change, R.id.EditText_vaild1, Wallet.sms("13900002222"));
        Screens.type(change, R.id.EditText_num, "13700003333");
        Screens.click(change, R.id.text_vaild_time);
        Screens.type(change, R.id.EditText_vaild, Wallet.sms("13700003333"));
        Screens.click(change, R.id.Button_next);
        Wallet.dialog(R.id.content, "操作成功！");
        assertEquals("13700003333", Wallet.bank().get("phone").getAsString());
    }

    /**
     * Builds an explicit intent bound to the test application, for screens that need extras when
     * they start.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }
}
