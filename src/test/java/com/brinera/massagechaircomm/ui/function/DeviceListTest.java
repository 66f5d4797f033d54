/*
 * Exercises the main screen's device tab against TestBackEnd. It covers chairs grouped by owning
 * account and paged with the more button, deleting a chair behind the management password, and a
 * chair's price modes being listed, added, edited and deleted. The static helpers are shared with
 * AddDeviceTest: deviceTab opens the tab and returns its view, while levels and money read stored
 * price modes under the back-end lock because the server thread writes the same JSON.
 */
package com.brinera.massagechaircomm.ui.function;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.Screens;
import com.brinera.massagechaircomm.ui.commdialog.AddModelDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommMsgDialog;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.TestBackEnd;

import static com.brinera.massagechaircomm.ui.function.DeviceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    /** chairs by owner, a page at a time; deleting needs the management password and removes the chair. */
    @Test
    public void listPagesAndDelete() {
        TestBackEnd.reset();
        View tab = deviceTab(Screens.login("brinera", "chair2024"));
        ExpandableListView list = tab.findViewById(R.id.ExpandableListView);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // Groups load asynchronously, so the test waits for the count instead of asserting at
        // once. The first page holds two owners, the first with two chairs.
        TestBackEnd.waitFor(() -> groups.getGroupCount() == 2);
        assertEquals("shop-east", name(groups, 0));
        assertEquals(2, groups.getChildrenCount(0));
        assertEquals("special", name(groups, 1));

        // More fetches the next page, adding a third owner. A further press is answered with data
        // the app cannot parse, and it shows its parse-error toast without adding a group.
        tab.findViewById(R.id.more_textview).performClick();
        TestBackEnd.waitFor(() -> groups.getGroupCount() == 3);
        assertEquals("weakling", name(groups, 2));
        tab.findViewById(R.id.more_textview).performClick();
        toast("数据解析错误");

        // The child row is drawn straight from the adapter rather than through layout; its
        // bottom_wrapper on the first owner's second chair starts the delete.
        View row = groups.getChildView(0, 1, false, null, list);
        row.findViewById(R.id.bottom_wrapper).performClick();
        // A wrong password is refused and leaves the chair in place. After the right one, only OK
        // in the confirm dialog deletes the chair, which drops it from both the group and the back
        // end.
        answer(CommEditDialog.class, "wrong");
        toast("管理密码错误");
        assertNotNull(chair("ACCF23000002"));
        row.findViewById(R.id.bottom_wrapper).performClick();
        answer(CommEditDialog.class, "admin888");
        dialog(CommMsgDialog.class).findViewById(R.id.TextView_Ok).performClick();
        toast("删除设备成功");
        assertEquals(1, groups.getChildrenCount(0));
        assertNull(chair("ACCF23000002"));
        assertFalse(TestBackEnd.sentPlain("//service.example/chair/adminpwd.php"));   // the password goes over https
    }

    /** a chair's price modes from its row (after the password): listed, added, edited and deleted. */
    @Test
    public void priceModes() {
        TestBackEnd.reset();
        ExpandableListView list = deviceTab(Screens.login("brinera", "chair2024")).findViewById(R.id.ExpandableListView);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        TestBackEnd.waitFor(() -> groups.getGroupCount() == 2);
        // The edit area of the first chair, after the password, opens the price-mode manager for
        // that MAC, which loads three modes.
        groups.getChildView(0, 0, false, null, list).findViewById(R.id.id_edit_ll).performClick();
        answer(CommEditDialog.class, "admin888");
        ManagerModelActivity models = Screens.next(ManagerModelActivity.class);
        assertEquals("设备MAC:ACCF23000001", Screens.text(models, R.id.Text_id));
        ListView rows = models.findViewById(R.id.ListView);
        TestBackEnd.waitFor(() -> rows.getAdapter().getCount() == 3);

        Screens.click(models, R.id.btn_add);
        AddModelDialog add = dialog(AddModelDialog.class);
        ((TextView) add.findViewById(R.id.et_Content_2)).setText("25");
        ((TextView) add.findViewById(R.id.et_Content_3)).setText("40");
        add.findViewById(R.id.tv_Ok).performClick();
        toast("操作成功");
        TestBackEnd.waitFor(() -> rows.getAdapter().getCount() == 4);
        assertEquals("[1, 2, 3, 4]", levels(chair("ACCF23000001")));

        // The money text is changed in a freshly drawn row, and its use button sends that value,
        // so mode 0 is stored with 12.
        View first = rows.getAdapter().getView(0, null, rows);
        ((TextView) first.findViewById(R.id.TextView_money)).setText("12");
        first.findViewById(R.id.TextView_use).performClick();
        TestBackEnd.waitFor(() -> money(chair("ACCF23000001"), 0).equals("12"));

        // Deleting the fourth row removes level 4, leaving levels 1 to 3.
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.TextView_delete).performClick();
        TestBackEnd.waitFor(() -> rows.getAdapter().getCount() == 3);
        assertEquals("[1, 2, 3]", levels(chair("ACCF23000001")));
    }

    /**
     * Idling runs the pending fragment transaction, so the fragment tagged "device" exists and has
     * a view when it is looked up.
     */
    static View deviceTab(MainActivity main) {
        main.findViewById(R.id.LinearLayout_Control_Device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("device").getView();
    }

    /**
     * Returns the levels in List.toString form, e.g. "[1, 2, 3]", so tests can compare them with a
     * literal.
     */
    static String levels(JsonObject chair) {
        List<String> l = new ArrayList<>();
        synchronized (TestBackEnd.state()) {
            for (JsonElement m : chair.getAsJsonArray("modes")) l.add(m.getAsJsonObject().get("level").getAsString());
        }
        return l.toString();
    }

    static String money(JsonObject chair, int i) {
        synchronized (TestBackEnd.state()) {
            return chair.getAsJsonArray("modes").get(i).getAsJsonObject().get("money").getAsString();
        }
    }

    static String name(ExpandableListAdapter groups, int g) {
        // Groups are EquipmentListInfo objects, and their user name is the owner shown in the
        // group header.
        return ((com.brinera.massagechaircomm.protocol.EquipmentListInfo) groups.getGroup(g)).getUserName();
    }
}
