/*
 * Drives four device-adding screens under Robolectric, each opened straight from an intent rather
 * than reached by navigation, and checks what TestBackEnd recorded after each one. The backend is
 * reset and logged in once, so all four steps share one session and one backend state. The chairs
 * added in the second step supply the MAC and stack id that the third step's host record carries.
 * Field entry and list choices go through the Screens and DeviceSteps helpers, and each step ends
 * by checking the next screen or intent and the saved chair fields.
 */
package com.brinera.massagechaircomm.ui.function;

import android.content.Intent;
import android.widget.ListView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.protocol.DevHostInfo;
import com.brinera.massagechaircomm.ui.Screens;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.function.device.PyAddFromActivity;
import com.brinera.massagechaircomm.ui.function.device.PyAddHostActivity;
import com.brinera.massagechaircomm.ui.function.device.PyAreaOrGroupActivity;
import com.brinera.massagechaircomm.protocol.PyGroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.TestBackEnd;

import static com.brinera.massagechaircomm.ui.function.DeviceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class OlderAddScreensTest {

    /** the add screens nothing starts, opened by intent, each completes an addition against the stand-in. */
    @Test
    public void olderAddScreens() {
        TestBackEnd.reset();
        Screens.login("brinera", "chair2024");
        AddDeviceActivity add = open(AddDeviceActivity.class, new Intent());
        Screens.type(add, R.id.et_mac, "ACCF23000501");
        Screens.click(add, R.id.et_addr);
        choose(0, 0, 0);
        Screens.click(add, R.id.et_num);
        pick(0);
        Screens.click(add, R.id.Button_ok);
        Screens.next(ManagerModelActivity.class);
        // The new chair is filed under merchant 1001, the id the login step gives this account.
        assertEquals("1001", chair("ACCF23000501").get("shanghuid").getAsString());
        // sentPlain must be false for the add endpoint, so that request may not appear among those
        // the backend saw over a plain connection.
        assertFalse(TestBackEnd.sentPlain("//chair.service.example/chair/newaddchair.php"));

        Add4GDeviceActivity g4 = open(Add4GDeviceActivity.class, new Intent());
        Screens.type(g4, R.id.et_mac, "ACCF23000511");
        // A click on a disabled view does nothing, so the test waits until Button_sd is enabled
        // after the MAC is typed.
        TestBackEnd.waitFor(() -> g4.findViewById(R.id.Button_sd).isEnabled());
        Screens.click(g4, R.id.et_addr);
        choose(0, 0, 0);
        Screens.click(g4, R.id.et_num);
        pick(1);
        Screens.click(g4, R.id.Button_sd);
        answer(CommEditDialog.class, "ACCF23000512");
        Screens.click(g4, R.id.Button_ok);
        Screens.next(Add4GSuccActivity.class);
        String stack = chair("ACCF23000511").get("stackChairId").getAsString();
        // The MAC given in the dialog is added as a follower of the first chair, so its fid must
        // equal the first chair's stackChairId.
        assertEquals(stack, chair("ACCF23000512").get("fid").getAsString());
        assertFalse(TestBackEnd.sentPlain("//device-api.example/chair/joinnet/joinnet.php"));

        DevHostInfo host = new DevHostInfo();
        host.setMacaddr("ACCF23000511");
        host.setStackChairId(stack);
        host.setXinghaoid("2");
        host.setNextSeat("1_3");
        PyAddFromActivity from = open(PyAddFromActivity.class, new Intent().putExtra("DevHostInfo", host));
        // The joinOpen count is read before the click so the wait below can tell a new entry from
        // earlier ones.
        int open = TestBackEnd.state().getAsJsonArray("joinOpen").size();
        Screens.click(from, R.id.Button_zd);                             // the automatic search asks the server to open joining
        TestBackEnd.waitFor(() -> TestBackEnd.state().getAsJsonArray("joinOpen").size() > open);
        assertFalse(TestBackEnd.sentPlain("//chairserver.example/chair/joinnet/askPermission.php"));
        Screens.click(from, R.id.Button_sd);
        answer(CommEditDialog.class, "ACCF23000513");
        Screens.click(from, R.id.Button_ok);
        Screens.next(Add4GSuccActivity.class);
        // The added chair takes the nextSeat value set on the host above.
        assertEquals("1_3", chair("ACCF23000513").get("seat").getAsString());

        PyAreaOrGroupActivity area = open(PyAreaOrGroupActivity.class, new Intent());
        ListView areas = area.findViewById(R.id.ListView_area);
        TestBackEnd.waitFor(() -> areas.getAdapter().getCount() == 2);
        areas.performItemClick(null, 0, 0);
        ListView groups = area.findViewById(R.id.ListView_group);
        TestBackEnd.waitFor(() -> groups.getAdapter().getCount() == 2);
        Screens.type(area, R.id.EditText_find, "第二");
        // Typing into the search field filters the two groups down to one, which the click at
        // position 0 then picks.
        TestBackEnd.waitFor(() -> groups.getAdapter().getCount() == 1);
        groups.performItemClick(null, 0, 0);
        Intent next = Screens.nextIntent();
        assertEquals(PyAddHostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("第二排", ((PyGroupInfo) next.getSerializableExtra("CurPyGroupInfo")).getGroupName());
    }

    /**
     * Sets the intent's component to the requested class so Robolectric builds that activity, runs
     * setup through resume and returns the instance, while extras already on the intent stay in
     * place.
     */
    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }
}
