/*
 * Checks how BaseActivity.loadMsgToast reacts to server result codes, using AboutLuxconActivity as
 * a concrete screen. Codes 10001 and 10002 must show the load_timeout text, turn auto-login off,
 * finish the screen and open LoginActivity. Code 9000 shows the certificate message, keeps
 * auto-login on and opens MainActivity. Another code such as 11001 just toasts the message passed
 * in.
 */
package com.brinera.massagechaircomm.ui;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.CommSpMgr;
import com.brinera.massagechaircomm.ui.homepage.LoginActivity;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;
import com.brinera.massagechaircomm.ui.menu.AboutLuxconActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** BaseActivity.loadMsgToast's codes. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private static BaseActivity screen() {
        return Robolectric.buildActivity(AboutLuxconActivity.class).setup().get();
    }

    @Test
    public void tokenCodesLogOutAndStopAutoLogin() {
        // Each code gets a fresh screen with auto-login switched on first, so the asserts show
        // only what that one code changed.
        for (String code : new String[]{"10001", "10002"}) {
            BaseActivity a = screen();
            CommSpMgr.setAutoLogin(a, true);
            // For these codes the message argument must not show: the toast has to be the app's
            // own load_timeout string.
            a.loadMsgToast(code, "ignored");
            assertEquals(a.getString(R.string.load_timeout), ShadowToast.getTextOfLatestToast());
            assertFalse(CommSpMgr.isAutoLogin(a));
            assertTrue(a.isFinishing());
            // nextIntent removes the started intent it returns, so the next pass of the loop waits
            // for a new one.
            assertEquals(LoginActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
        }
    }

    @Test
    public void certificateCodeReturnsToMainAndOtherCodesShowTheMessage() {
        BaseActivity a = screen();
        a.loadMsgToast("9000", "ignored");
        assertEquals("证书已过期，需要从新进行认证！", ShadowToast.getTextOfLatestToast());
        assertTrue(CommSpMgr.isAutoLogin(a));
        assertEquals(MainActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());

        BaseActivity b = screen();
        b.loadMsgToast("11001", "用户名或密码错误");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // An ordinary code leaves the screen open and only shows the message it was given.
        assertFalse(b.isFinishing());
    }
}
