/*
 * Checks RemindActivity's two settings. The instant-message switch posts its new state to
 * TestBackEnd and mirrors it in CommSpMgr and the row icon. The offline-time picker keeps the
 * chosen row across a new instance of the screen. Each test resets the backend and logs in as
 * brinera first.
 */
package com.brinera.massagechaircomm.ui.menu;

import static com.brinera.massagechaircomm.ui.Screens.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.CommSpMgr;
import com.brinera.massagechaircomm.ui.Screens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.HomeApi;
import backend.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class RemindActivityTest {

    /** the instant-message switch posts push.php and shows the answer; a server already in that state answers "synced". */
    @Test
    public void instantMessageSwitch() {
        TestBackEnd.reset();
        // Only the login's side effect is needed. RemindActivity is built without the returned
        // intent.
        Screens.logIn("brinera", "chair2024");
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
        // The switch starts on, as shown by the selected icon.
        assertEquals(R.drawable.select_icon, icon(remind.findViewById(R.id.ImageView_Remind_Real)));
        // The account object is fetched once, and later checks read it directly. This relies on
        // the backend changing this same object.
        JsonObject account = HomeApi.findAccount(TestBackEnd.state(), "username", "brinera");

        remind.findViewById(R.id.RelativeLayout_Remind_Real).performClick();
        String done = remind.getString(R.string.modify_push_succ);
        // The toast arrives asynchronously. The stored switch then reads "0", the local preference
        // is off, and the icon is unselected.
        TestBackEnd.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", account.get("pushswitch").getAsString());
        assertFalse(CommSpMgr.isReceiveInstantMsg(remind));
        assertEquals(R.drawable.unselect_icon, icon(remind.findViewById(R.id.ImageView_Remind_Real)));

        // switched back on elsewhere: the server already holds "1" and answers 20000
        synchronized (TestBackEnd.state()) {
            // The server copy is set back to "1" under the state's lock while the screen still
            // believes the switch is off.
            account.addProperty("pushswitch", "1");
        }
        // The screen now asks to switch on, a state the server already holds. The sync toast
        // follows, and the local preference and icon return to on.
        remind.findViewById(R.id.RelativeLayout_Remind_Real).performClick();
        TestBackEnd.waitFor(() -> "状态同步成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(CommSpMgr.isReceiveInstantMsg(remind));
        assertEquals(R.drawable.select_icon, icon(remind.findViewById(R.id.ImageView_Remind_Real)));
    }

    /** tapping a row of the offline-time picker (not its icon) keeps that choice across reopening the screen. */
    @Test
    public void offlineTimePickedByRow() {
        TestBackEnd.reset();
        Screens.logIn("brinera", "chair2024");
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
        // The picker opens as a popup, so its list is taken from the application's latest popup
        // window.
        remind.findViewById(R.id.RelativeLayout_Remind_Offline).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.RecyclerView_List);
        // Row 3 is built without a convertView, and its layout view is clicked rather than its
        // icon. The popup must close after the choice.
        list.getAdapter().getView(3, null, list).findViewById(R.id.layout).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // A new instance reads the saved choice, so the label must be that of row 3.
        RemindActivity again = Robolectric.buildActivity(RemindActivity.class).setup().get();
        assertEquals("15分钟", Screens.text(again, R.id.tv_time));
    }
}
