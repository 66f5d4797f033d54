/*
 * Drives the merchant's user tab in Robolectric against TestBackEnd. changePasswords changes the
 * login password and then the management password, and checks the stored account and a fresh
 * login. refundAnOrder refunds one order from the refund list, which is grouped by merchant, and
 * checks both the stored refund record and a reopened list. Both tests reset TestBackEnd first, so
 * they start from the seeded accounts and refunds. The static userTab helper is shared by both
 * tests, and change fills the password form.
 */
package com.brinera.massagechaircomm.ui.function;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.Screens;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommSuccDialog;
import com.brinera.massagechaircomm.ui.homepage.LoginActivity;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.TestBackEnd;

import static com.brinera.massagechaircomm.ui.function.DeviceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordAndRefundTest {

    /** the login and the management password are changed; the old login password then fails, the new one works. */
    @Test
    public void changePasswords() {
        // The reset restores the seeded credentials, login "chair2024" and management "admin888",
        // which the rest of this test relies on.
        TestBackEnd.reset();
        ManagerPswActivity psw = tap(userTab(Screens.login("brinera", "chair2024")), R.id.manager_pwd_text, ManagerPswActivity.class);
        // A wrong old password goes first. It must be refused with a toast and leave the stored
        // password alone, so the next call can still use "chair2024".
        change(psw, "wrong", "newpass1");
        toast("原密码错误");
        change(psw, "chair2024", "newpass1");
        // The form answers asynchronously. The test treats layout_2 becoming visible as the sign
        // that the change went through, so it waits for that before switching forms.
        TestBackEnd.waitFor(() -> psw.findViewById(R.id.layout_2).getVisibility() == View.VISIBLE);
        // Text_bar_2 switches the form to the management password. change then fills the same
        // three fields again, this time with the old management password.
        Screens.click(psw, R.id.Text_bar_2);
        change(psw, "admin888", "admin999");
        TestBackEnd.waitFor(() -> psw.findViewById(R.id.layout_2).getVisibility() == View.VISIBLE);
        // Only adminpwd is read from the stored account. The new login password is proved by the
        // real logins below.
        assertEquals("admin999", find("accounts", "username", "brinera").get("adminpwd").getAsString());

        // A bare LoginActivity is built here so a login that must fail can be typed by hand and
        // its toast checked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.type(login, R.id.EditText_Mobile, "brinera");
        Screens.type(login, R.id.EditText_Login_Pwd, "chair2024");
        Screens.click(login, R.id.Button_Login);
        toast("用户名或密码错误");
        // The new login password is accepted.
        Screens.login("brinera", "newpass1");
    }

    /**
     * The same value goes into the new and confirm fields, so the only check the form can fail is
     * the old password. The helper does not wait for the reply; callers wait on the toast or on
     * layout_2.
     */
    static void change(ManagerPswActivity psw, String old, String pwd) {
        Screens.type(psw, R.id.EditText_Host_Modify_Pwd_Old, old);
        Screens.type(psw, R.id.EditText_Host_Modify_Pwd, pwd);
        Screens.type(psw, R.id.EditText_Host_Modify_Pwd_once, pwd);
        Screens.click(psw, R.id.Button_ok);
    }

    /** refunds listed by merchant; one refunded with the management password shows refunded after reloading. */
    @Test
    public void refundAnOrder() {
        // After the reset, the order whose refund record is T20005 has not been refunded yet.
        TestBackEnd.reset();
        MainActivity main = userTab(Screens.login("brinera", "chair2024"));
        ManageRefundActivity refunds = tap(main, R.id.manager_refund_text, ManageRefundActivity.class);
        ExpandableListView list = refunds.findViewById(R.id.ExpandableListView);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // The list fills asynchronously. The test expects two merchant groups, and group 1 holds
        // three orders; the third of these is already refunded, so its refund button is disabled.
        TestBackEnd.waitFor(() -> groups.getGroupCount() == 2);
        assertEquals(3, groups.getChildrenCount(1));
        assertFalse(groups.getChildView(1, 2, false, null, list).findViewById(R.id.Button_refuse).isEnabled());
        // getChildView is called without a convertView, so each call builds a row from the
        // adapter's current data.
        View order = groups.getChildView(1, 0, false, null, list);
        assertEquals("ACCF23000001", ((TextView) order.findViewById(R.id.TextView_id)).getText().toString());
        order.findViewById(R.id.Button_refuse).performClick();
        // The management password is typed into the edit dialog. The success dialog must follow,
        // and only then is the stored isRefund flag of T20005 checked to be "1".
        answer(CommEditDialog.class, "admin888");
        dialog(CommSuccDialog.class);
        assertEquals("1", find("refunds", "transaction_id", "T20005").get("isRefund").getAsString());

        // The screen is opened again so the list is built from reloaded data. The refunded order
        // stays at index 0 of group 1 with its button disabled, while order 1 is still refundable.
        ManageRefundActivity again = tap(main, R.id.manager_refund_text, ManageRefundActivity.class);
        ExpandableListView reloaded = again.findViewById(R.id.ExpandableListView);
        TestBackEnd.waitFor(() -> reloaded.getExpandableListAdapter().getGroupCount() == 2);
        assertFalse(reloaded.getExpandableListAdapter().getChildView(1, 0, false, null, reloaded).findViewById(R.id.Button_refuse).isEnabled());
        assertTrue(reloaded.getExpandableListAdapter().getChildView(1, 1, false, null, reloaded).findViewById(R.id.Button_refuse).isEnabled());
    }

    /**
     * Idling the main looper lets the tab switch finish, so callers can look up the user tab's
     * views straight away.
     */
    static MainActivity userTab(MainActivity main) {
        Screens.click(main, R.id.LinearLayout_Control_User);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
