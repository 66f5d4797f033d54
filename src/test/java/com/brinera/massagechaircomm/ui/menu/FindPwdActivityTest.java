/*
 * Checks the forgotten-password flow from the login screen. It enters a username and phone number,
 * requests an SMS code, and reads the code TestBackEnd stored under smsCodes. It then types the
 * code in and sets a new password on NewPswResetActivity. The stored password for shop-east must
 * change once the reset screen finishes.
 */
package com.brinera.massagechaircomm.ui.menu;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.homepage.LoginActivity;
import com.brinera.massagechaircomm.ui.homepage.NewPswResetActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.brinera.massagechaircomm.ui.Screens.click;
import static com.brinera.massagechaircomm.ui.Screens.next;
import static com.brinera.massagechaircomm.ui.Screens.type;
import static org.junit.Assert.assertEquals;

import backend.HomeApi;
import backend.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

    @Before
    public void setUp() {
        TestBackEnd.start();
        TestBackEnd.reset();
    }

    @Test
    public void forgottenPasswordIsReplacedThroughTheSmsCode() {
        // The login screen is built directly, with no one logged in, since the flow starts before
        // login.
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(loginScreen, R.id.TextView_Find_Pwd);
        FindPwdActivity find = next(FindPwdActivity.class);
        type(find, R.id.EditText_name, "shop-east");
        type(find, R.id.EditText_num, "13800001002");
        // text_vaild_time requests the code. The request is asynchronous, so the test waits until
        // an entry for the username appears.
        click(find, R.id.text_vaild_time);
        // The smsCodes object is fetched once and checked repeatedly. This works only if the
        // backend adds entries into that same object.
        JsonObject sms = TestBackEnd.state().getAsJsonObject("smsCodes");
        TestBackEnd.waitFor(() -> sms.has("shop-east"));
        type(find, R.id.EditText_vaild, sms.getAsJsonObject("shop-east").get("code").getAsString());
        // The code read from the backend is typed as the user would type it from the SMS, and
        // Button_next moves on to the reset screen.
        click(find, R.id.Button_next);

        NewPswResetActivity reset = next(NewPswResetActivity.class);
        type(reset, R.id.EditText_psw, "east2025");
        type(reset, R.id.EditText_psw1, "east2025");
        click(reset, R.id.Button_next);
        // The reset posts asynchronously and then finishes the screen. The stored password is read
        // only after that.
        TestBackEnd.waitFor(reset::isFinishing);
        assertEquals("east2025", HomeApi.findAccount(TestBackEnd.state(), "username", "shop-east").get("password").getAsString());
    }
}
