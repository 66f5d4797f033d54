package com.brinera.massagechaircomm.ui.function;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.Screens;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommMsgDialog;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.TestBackEnd;

import static com.brinera.massagechaircomm.ui.function.DeviceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    /** J13: chairs by owner, a page at a time; deleting needs the management password and removes the chair. */
    @Test
    public void listPagesAndDelete() {
        TestBackEnd.reset();
        MainActivity main = Screens.login("brinera", "chair2024");
        main.findViewById(R.id.LinearLayout_Control_Device).performClick();
        View tab = main.getSupportFragmentManager().findFragmentByTag("device").getView();
        ExpandableListView list = tab.findViewById(R.id.ExpandableListView);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        TestBackEnd.waitFor(() -> groups.getGroupCount() == 2);
        assertEquals("shop-east", name(groups, 0));
        assertEquals(2, groups.getChildrenCount(0));
        assertEquals("special", name(groups, 1));

        tab.findViewById(R.id.more_textview).performClick();
        TestBackEnd.waitFor(() -> groups.getGroupCount() == 3);
        assertEquals("weakling", name(groups, 2));
        tab.findViewById(R.id.more_textview).performClick();
        toast("数据解析错误");

        View row = groups.getChildView(0, 1, false, null, list);
        row.findViewById(R.id.bottom_wrapper).performClick();
        answer(CommEditDialog.class, "wrong");
        toast("管理密码错误");
        assertNotNull(chair("ACCF23000002"));
        row.findViewById(R.id.bottom_wrapper).performClick();
        answer(CommEditDialog.class, "admin888");
        dialog(CommMsgDialog.class).findViewById(R.id.TextView_Ok).performClick();
        toast("删除设备成功");
        assertEquals(1, groups.getChildrenCount(0));
        assertNull(chair("ACCF23000002"));
    }

    static String name(ExpandableListAdapter groups, int g) {
        return ((com.brinera.massagechaircomm.protocol.EquipmentListInfo) groups.getGroup(g)).getUserName();
    }
}
