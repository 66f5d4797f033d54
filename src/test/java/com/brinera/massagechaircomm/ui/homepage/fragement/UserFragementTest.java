/*
 * Checks actions on the user tab after logging in as brinera: log out, clear cache, about, and
 * withdrawal history. Each test starts TestBackEnd and resets it, and meTab performs the same
 * login and tab switch for both tests.
 */
package com.brinera.massagechaircomm.ui.homepage.fragement;

import android.app.Dialog;
import android.webkit.WebView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.ui.function.WebViewActivity;
import com.brinera.massagechaircomm.ui.homepage.LoginActivity;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;
import com.brinera.massagechaircomm.ui.menu.AboutLuxconActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.brinera.massagechaircomm.ui.Screens.click;
import static com.brinera.massagechaircomm.ui.Screens.login;
import static com.brinera.massagechaircomm.ui.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import backend.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class UserFragementTest {

    @Before
    public void setUp() {
        // start is called before reset, so the backend runs before its data is restored.
        TestBackEnd.start();
        TestBackEnd.reset();
    }

    private static MainActivity meTab() {
        MainActivity main = login("brinera", "chair2024");
        click(main, R.id.LinearLayout_Control_User);
        // Idling commits the tab change before any of the tab's buttons are clicked.
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void logOutReturnsToLoginWithoutLoggingInAgain() {
        MainActivity main = meTab();
        // After logout, the login screen must open with the stored password blanked and the login
        // flag cleared. No dialog may still be showing, and MainActivity must be finishing.
        click(main, R.id.Button_logout);
        LoginActivity loginScreen = next(LoginActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals("", AccountKeeper.getPwd(loginScreen));
        assertFalse(AccountKeeper.isLogin(loginScreen));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(main.isFinishing());
        // One session means only the login made by meTab, so the login screen did not log in again
        // on its own.
        assertEquals(1, TestBackEnd.state().getAsJsonObject("sessions").size());
    }

    @Test
    public void clearCacheAboutAndWithdrawHistory() throws Exception {
        MainActivity main = meTab();
        // A file is created in the cache directory so the clear can be observed. createNewFile
        // returns false if the file already exists, which would fail the test.
        File cached = new File(main.getCacheDir(), "old.png");
        assertTrue(cached.createNewFile());
        click(main, R.id.layout_clear_cache);
        // Clearing needs confirmation in a dialog, and the file is deleted only after TextView_Ok
        // is tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.TextView_Ok).performClick();
        assertFalse(cached.exists());
        assertEquals(main.getString(R.string.cache_success), ShadowToast.getTextOfLatestToast());

        click(main, R.id.layout_about_us);
        next(AboutLuxconActivity.class);

        click(main, R.id.layout_use_withdraw);
        WebViewActivity web = next(WebViewActivity.class);
        // The history page is loaded with the logged-in merchant's id, 1001, as the shanghuid
        // query parameter.
        assertEquals("https://chair.chairvendor.example/AppHistory/history.html?shanghuid=1001",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
