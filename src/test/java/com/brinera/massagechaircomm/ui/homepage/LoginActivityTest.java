/*
 * Exercises the login screen under Robolectric against TestBackEnd, which setUp starts and resets
 * before each test so the backend's session map starts empty. Each test enters credentials through
 * typeAndLogin or by hand. It then checks three places: the next screen or toast, the values
 * AccountKeeper and AccoutInfoDao kept on the device, and the sessions the backend created. The
 * cases cover a plain and an automatic login, refusal of empty or wrong input, the
 * remember-password flag, and replacing a weak password through an SMS code.
 */
package com.brinera.massagechaircomm.ui.homepage;

import android.app.Dialog;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.data.AccoutInfo;
import com.brinera.massagechaircomm.data.AccoutInfoDao;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.brinera.massagechaircomm.ui.Screens.click;
import static com.brinera.massagechaircomm.ui.Screens.next;
import static com.brinera.massagechaircomm.ui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.HomeApi;
import backend.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        TestBackEnd.start();
        TestBackEnd.reset();
    }

    /**
     * Sessions are keyed by token, and each successful login adds one entry.
     */
    private static JsonObject sessions() {
        return TestBackEnd.state().getAsJsonObject("sessions");
    }

    /**
     * Builds a fresh LoginActivity on each call, so the returned instance is the one whose
     * finishing state and stored values the caller inspects.
     */
    private LoginActivity typeAndLogin(String user, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.EditText_Mobile, user);
        type(login, R.id.EditText_Login_Pwd, pwd);
        click(login, R.id.Button_Login);
        return login;
    }

    @Test
    public void seedAccountLogsInAndLogsInAgainByItselfOnTheNextStart() throws Exception {
        LoginActivity login = typeAndLogin("brinera", "chair2024");
        next(MainActivity.class);
        assertTrue(login.isFinishing());
        String token = AccountKeeper.getToken(login);
        assertEquals("brinera", sessions().getAsJsonObject(token).get("username").getAsString());
        assertEquals("1001", AccountKeeper.getShanghuId(login));
        assertEquals("0", AccountKeeper.getShanghuLevel(login));
        List<AccoutInfo> saved = new AccoutInfoDao(login).queryAll();
        assertEquals(1, saved.size());
        assertEquals("1001", saved.get(0).getShanghuid());

        // The second screen gets no input, so reaching MainActivity shows it logged in from the
        // saved account, opening a second session under a new token.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        next(MainActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(2, sessions().size());
        assertFalse(token.equals(AccountKeeper.getToken(again)));
    }

    @Test
    public void emptyNameIsRefusedBeforeAnyRequestAndAWrongPasswordShowsTheServersMessage() {
        LoginActivity empty = typeAndLogin("", "chair2024");
        // Toasts are posted through the main looper, so it is idled before the latest one is read.
        ShadowLooper.idleMainLooper();
        assertEquals(empty.getString(R.string.acc_pls_input_username), ShadowToast.getTextOfLatestToast());
        // No dialog appears for the empty name, in line with the refusal happening before any
        // request.
        assertNull(ShadowDialog.getLatestDialog());

        LoginActivity login = typeAndLogin("brinera", "wrong");
        TestBackEnd.waitFor(() -> ShadowToast.showedToast("用户名或密码错误"));
        // After a failed login the stored password is empty and no session exists.
        assertEquals("", AccountKeeper.getPwd(login));
        assertFalse(login.isFinishing());
        assertEquals(0, sessions().size());
    }

    @Test
    public void passwordIsNotKeptWhenRememberingIsOff() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clicking ImageView_Save_Pwd switches remembering off before logging in, so the stored
        // password stays empty.
        click(login, R.id.ImageView_Save_Pwd);
        type(login, R.id.EditText_Mobile, "brinera");
        type(login, R.id.EditText_Login_Pwd, "chair2024");
        click(login, R.id.Button_Login);
        next(MainActivity.class);
        assertEquals("", AccountKeeper.getPwd(login));
        AccoutInfo account = new AccoutInfoDao(login).isExists("1001");   // saved again with remembering on, the flags follow
        assertFalse(account.isSavePwd());
        account.setSavePwd(true);
        // Saving the same record with the flag set to true overwrites it, as the lookup by
        // merchant id 1001 afterwards shows.
        new AccoutInfoDao(login).saveCarmera(account);
        assertTrue(new AccoutInfoDao(login).isExists("1001").isSavePwd());
    }

    /** code 11007 opens the weak-password dialog; the SMS code lets the user set a new password. */
    @Test
    public void weakPasswordIsReplacedThroughTheSmsCodeAndTheNewOneLogsIn() {
        typeAndLogin("weakling", "123456");
        TestBackEnd.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("密码过于简单，请及时修改！", ((TextView) dialog.findViewById(R.id.TextView_Dialog_Content)).getText().toString());
        // The weak-password reply creates no session, and only the later login with the new
        // password reaches MainActivity.
        assertEquals(0, sessions().size());

        dialog.findViewById(R.id.TextView_Ok).performClick();
        UserVaildPhoneActivity vaild = next(UserVaildPhoneActivity.class);
        JsonObject sms = TestBackEnd.state().getAsJsonObject("smsCodes");
        TestBackEnd.waitFor(() -> sms.has("weakling") && ShadowToast.showedToast("验证码发送成功！"));
        assertEquals("13800001004", sms.getAsJsonObject("weakling").get("mobile").getAsString());
        String code = sms.getAsJsonObject("weakling").get("code").getAsString();

        // Dropping the first character gives a wrong code, which keeps the user on this screen
        // with a toast.
        type(vaild, R.id.EditText_vaild, code.substring(1));
        click(vaild, R.id.Button_next);
        assertEquals("请先输入正确验证码！", ShadowToast.getTextOfLatestToast());
        type(vaild, R.id.EditText_vaild, code);
        click(vaild, R.id.Button_next);
        NewPswResetActivity reset = next(NewPswResetActivity.class);
        type(reset, R.id.EditText_psw, "Strong2024");
        type(reset, R.id.EditText_psw1, "Strong2024");
        click(reset, R.id.Button_next);
        TestBackEnd.waitFor(reset::isFinishing);
        JsonObject account = HomeApi.findAccount(TestBackEnd.state(), "username", "weakling");
        assertEquals("Strong2024", account.get("password").getAsString());
        // The reset stores the new password and clears the account's weak flag in backend state.
        assertFalse(account.get("weak").getAsBoolean());

        typeAndLogin("weakling", "Strong2024");
        next(MainActivity.class);
    }
}
