/*
 * Drives the add-device flows end to end under Robolectric against TestBackEnd. A test starts
 * either from the device tab's add button, which goes through the management-password dialog to
 * the type picker, or from AddNormalDeviceActivity built directly. The picker leads to the wifi
 * path (a normal host), the 4G path (a stack host with slave chairs) and the PAD path; the direct
 * route batch-adds ordinary chairs for a given merchant. Each test resets the back end first, then
 * checks what the screens show (toasts, texts, next activities) and what landed in back-end state
 * through DeviceSteps' chair and find lookups. Results from helper activities such as the scanner
 * and the place list are fed back by hand with receiveResult.
 */
package com.brinera.massagechaircomm.ui.function;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.Screens;
import com.brinera.massagechaircomm.ui.commdialog.AddNormalDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommMsgDialog3;
import com.brinera.massagechaircomm.ui.commdialog.PadAddDialog;
import com.brinera.massagechaircomm.ui.function.device.AddNormalDeviceActivity;
import com.brinera.massagechaircomm.ui.function.device.AddPadSuccessActivity;
import com.brinera.massagechaircomm.ui.function.device.AddSuccessActivity;
import com.brinera.massagechaircomm.ui.function.device.BaseAddDevActivity;
import com.brinera.massagechaircomm.ui.function.device.PyAddFromsActivity;
import com.brinera.massagechaircomm.ui.function.device.PyAddHostActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.TestBackEnd;

import static com.brinera.massagechaircomm.ui.function.DeviceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    /** add (after the password) offers the device types; a normal host is added by typed MAC and by scan. */
    @Test
    public void normalHostByMacAndScan() {
        TestBackEnd.reset();
        // The add button asks for the management password first, and the type picker opens only
        // once the right one is answered.
        DeviceListTest.deviceTab(Screens.login("brinera", "chair2024")).findViewById(R.id.btn_add).performClick();
        answer(CommEditDialog.class, "admin888");
        AddDevSelectActivity select = Screens.next(AddDevSelectActivity.class);
        Screens.click(select, R.id.image_wifi);
        BaseAddDevActivity add = Screens.next(BaseAddDevActivity.class);
        Screens.click(add, R.id.img_num);
        // Chooses the first model in the list that img_num opens; the scan run below picks index
        // 1, and the back end then stores modelid 2.
        pick(0);
        // Eight hex digits are too short for a MAC, so OK is refused with a format-error toast.
        // typeMac then enters the full twelve-digit address.
        Screens.type(add, R.id.et_mac, "ACCF2300");
        Screens.click(add, R.id.Button_ok);
        toast("MAC地址格式错误");
        typeMac(add, "ACCF23000201");
        Screens.click(add, R.id.Button_ok);
        toast("添加设备成功");
        assertEquals("设备MAC:ACCF23000201", Screens.text(Screens.next(ManagerModelActivity.class), R.id.Text_id));
        // The new chair is stored under the logged-in account's merchant id, 1001 in the seed.
        assertEquals("1001", chair("ACCF23000201").get("shanghuid").getAsString());

        Screens.click(select, R.id.image_wifi);
        BaseAddDevActivity byScan = Screens.next(BaseAddDevActivity.class);
        Screens.click(byScan, R.id.img_mac);
        // The scan button only starts an intent. The test builds ScanActivity from that same
        // intent, after granting the camera permission the scanner needs.
        Intent scan = Screens.nextIntent();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        // The QR text is a URL whose id parameter carries the MAC. The scanner must reduce it to
        // that MAC and return it with RESULT_OK.
        scanner.handleResult(new Result("http://chair.example/c?id=ACCF23000202", null, null, BarcodeFormat.QR_CODE));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Hands the scanner's result intent to the add screen as if the started activity had
        // returned, which fills the MAC field.
        shadowOf(byScan).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("ACCF23000202", Screens.text(byScan, R.id.et_mac));
        // Scanning only fills the field; the back end knows the chair only after OK.
        assertNull(chair("ACCF23000202"));
        Screens.click(byScan, R.id.img_num);
        pick(1);
        Screens.click(byScan, R.id.Button_ok);
        Screens.next(ManagerModelActivity.class);
        assertEquals("2", chair("ACCF23000202").get("modelid").getAsString());
        // TestBackEnd must have seen no plain request to the device-insert action.
        assertFalse(TestBackEnd.sentPlain("//cloudserver.example/CommonWebProject/bus_asy_insertDevice.action"));
    }

    /** a level-4 merchant adds a stack host, joins the chairs its module reports plus one typed in, and moves a store host. */
    @Test
    public void stackHostAndSlaves() {
        TestBackEnd.reset();
        // JsonParser is lenient, so unquoted keys and single-quoted values parse. Adding this
        // level-4 merchant (flag '4', parent 1002) to the seeded accounts lets it log in; its
        // adminpwd is the password answered below.
        JsonObject shop = new JsonParser().parse("{username:row4,password:row2024,adminpwd:row888,shanghuid:'1005',shanghuname:row4,"
                + "flag:'4',parent:'1002',special:0,withdraw:'0',view:'0',pushswitch:'1',mobile:'',areaid:'',shengid:'',shiid:'',weak:false}").getAsJsonObject();
        JsonArray reported = new JsonParser().parse("['ACCF23000311','ACCF23000312']").getAsJsonArray();
        // Back-end state is shared with the server thread, so direct edits are made under its
        // lock, as the other direct reads and writes in these tests are.
        synchronized (TestBackEnd.state()) {
            TestBackEnd.state().getAsJsonArray("accounts").add(shop);
            // joinReports maps a host MAC to the slave MACs its module reports; the auto-join
            // button lists them later.
            TestBackEnd.state().getAsJsonObject("joinReports").add("ACCF23000301", reported);
        }
        DeviceListTest.deviceTab(Screens.login("row4", "row2024")).findViewById(R.id.btn_add).performClick();
        answer(CommEditDialog.class, "row888");
        AddDevSelectActivity select = Screens.next(AddDevSelectActivity.class);
        Screens.click(select, R.id.image_4G);
        PyAddHostActivity host = Screens.next(PyAddHostActivity.class);
        // Waits for the host screen's model name to load before the form is filled.
        TestBackEnd.waitFor(() -> Screens.text(host, R.id.et_num).equals("经典款"));
        typeMac(host, "ACCF23000301");
        Screens.click(host, R.id.Button_ok);
        PyAddFromsActivity slaves = Screens.next(PyAddFromsActivity.class);
        // Button_zd fetches the two reported slaves into the unselected list. addAll moves them to
        // the selected side, and Button_sd adds a third typed by hand, so the selected count is 3.
        Screens.click(slaves, R.id.Button_zd);
        TestBackEnd.waitFor(() -> Screens.text(slaves, R.id.id_unselected_num).equals("2"));
        Screens.click(slaves, R.id.id_unselected_addAll);
        Screens.click(slaves, R.id.Button_sd);
        answer(CommEditDialog.class, "ACCF23000313");
        assertEquals("3", Screens.text(slaves, R.id.id_selected_num));
        Screens.click(slaves, R.id.Button_ok);
        toast("入网成功!");
        Screens.next(AddSuccessActivity.class);
        // Every joined slave's fid must equal the host's stackChairId, which ties the three chairs
        // to that stack.
        String stack = chair("ACCF23000301").get("stackChairId").getAsString();
        for (String mac : new String[]{"ACCF23000311", "ACCF23000312", "ACCF23000313"}) {
            assertEquals(stack, chair(mac).get("fid").getAsString());
        }

        // Reopening the host screen with the already-added MAC shows address 1, and OK goes on to
        // the slave screen, which loads the three chairs already joined.
        PyAddHostActivity edit = Robolectric.buildActivity(PyAddHostActivity.class).setup().get();
        typeMac(edit, "ACCF23000301");
        assertEquals("1", Screens.text(edit, R.id.et_addr1));
        Screens.click(edit, R.id.Button_ok);
        PyAddFromsActivity joined = Screens.next(PyAddFromsActivity.class);
        TestBackEnd.waitFor(() -> Screens.text(joined, R.id.id_selected_num).equals("3"));

        PyAddHostActivity move = Robolectric.buildActivity(PyAddHostActivity.class).setup().get();
        // ACCF23000102 is a seeded store host of another merchant. Moving it asks for its
        // operating password; a wrong one is refused with a toast naming the MAC, and the right
        // one reassigns the host to 1005.
        typeMac(move, "ACCF23000102");
        assertEquals("1", Screens.text(move, R.id.et_addr1));
        Screens.click(move, R.id.Button_ok);
        answer(CommEditDialog.class, "111111");
        toast("ACCF23000102 需要正确的运营密码");
        Screens.click(move, R.id.Button_ok);
        answer(CommEditDialog.class, "666666");
        Screens.next(PyAddFromsActivity.class);
        assertEquals("1005", chair("ACCF23000102").get("shanghuid").getAsString());
        assertFalse(TestBackEnd.sentPlain("//cloudserver.example/CommonWebProject/bus_asy_insertDevice.action"));
    }

    /** PAD tablets are checked (a bound one after the password), placed in a place of this merchant and submitted. */
    @Test
    public void padTablets() {
        TestBackEnd.reset();
        DeviceListTest.deviceTab(Screens.login("brinera", "chair2024")).findViewById(R.id.btn_add).performClick();
        answer(CommEditDialog.class, "admin888");
        Screens.click(Screens.next(AddDevSelectActivity.class), R.id.image_pad);
        AddPadDevActivity pads = Screens.next(AddPadDevActivity.class);
        // Submitting before a place is chosen is refused with a toast.
        Screens.click(pads, R.id.id_add_pad_btn);
        toast("请选择场地");
        Screens.click(pads, R.id.id_add_pad_place);
        Intent placeIntent = Screens.nextIntent();
        // The place list is built from the started intent. Row 1 of its two places is tapped and
        // its result handed back, which sets the place label.
        PadPalceListActivity places = Robolectric.buildActivity(PadPalceListActivity.class, placeIntent).setup().get();
        RecyclerView placeList = places.findViewById(R.id.id_pad_place_list);
        TestBackEnd.waitFor(() -> placeList.getAdapter() != null);
        assertEquals(2, placeList.getAdapter().getItemCount());
        row(placeList, 1).findViewById(R.id.id_item_pad_place).performClick();
        shadowOf(pads).receiveResult(placeIntent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("brinera-二楼", Screens.text(pads, R.id.id_add_pad_place));

        // PAD0003 is refused because it is not networked. PAD0002 is bound already, so it asks for
        // the management password before it joins the list, leaving two pairs once the password is
        // answered.
        addPad(pads, "PAD0003", "ACCF23000001");
        toast("请先将PAD联网");
        addPad(pads, "PAD0001", "ACCF23000001");
        addPad(pads, "PAD0002", "ACCF23000004");
        answer(CommEditDialog.class, "admin888");
        RecyclerView pairs = pads.findViewById(R.id.id_add_pad_list);
        TestBackEnd.waitFor(() -> pairs.getAdapter() != null && pairs.getAdapter().getItemCount() == 2);
        Screens.click(pads, R.id.id_add_pad_btn);
        Screens.next(AddPadSuccessActivity.class);
        JsonObject pad = find("pads", "serialNumber", "PAD0002");
        // The stored PAD keeps the MAC it was paired with and the group id P2.
        assertEquals("ACCF23000004/P2", pad.get("mac").getAsString() + "/" + pad.get("groupId").getAsString());
        assertEquals("ACCF23000001", find("pads", "serialNumber", "PAD0001").get("mac").getAsString());
        assertFalse(TestBackEnd.sentPlain("//admin.example/chair/adminpwd.php"));
    }

    /**
     * Opens the PAD dialog from the add row, fills the serial number and MAC, and confirms. Any
     * toast or password prompt that follows is left to the caller.
     */
    private static void addPad(AddPadDevActivity pads, String pad, String mac) {
        Screens.click(pads, R.id.id_add_pad_layout);
        PadAddDialog d = dialog(PadAddDialog.class);
        ((TextView) d.findViewById(R.id.et_Content)).setText(pad);
        ((TextView) d.findViewById(R.id.et_mac)).setText(mac);
        d.findViewById(R.id.tv_Ok).performClick();
    }

    /** ordinary chairs batch-added for a merchant with a model and a gear; one already bound shows the failure dialog. */
    @Test
    public void ordinaryChairsForMerchant() {
        TestBackEnd.reset();
        Screens.login("special", "spec2024");
        // The activity is built directly with the merchant's id and name in its intent, skipping
        // the selection screens; the login of the 'special' account supplies the session.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNormalDeviceActivity.class)
                .putExtra("shanghuid", "1002").putExtra("shanghuname", "shop-east");
        AddNormalDeviceActivity add = Robolectric.buildActivity(AddNormalDeviceActivity.class, intent).setup().get();
        Screens.click(add, R.id.id_add_normal_device_btn);
        // Submitting without a model is refused.
        toast("请选择型号");
        Screens.click(add, R.id.id_add_normal_device_model);
        pick(1);
        Screens.click(add, R.id.id_add_normal_device_gear);
        // The gear list is tapped through its R.id.layout rows, and its first entry reads as gear
        // 1.
        pick(0, R.id.layout);
        assertEquals("档位：1", Screens.text(add, R.id.id_add_normal_device_gear));
        // ACCF23000401 is new while ACCF23000001 is already bound. The batch therefore ends in the
        // failure dialog naming ACCF23000001, yet the new chair is still added.
        for (String mac : new String[]{"ACCF23000401", "ACCF23000001"}) {
            Screens.click(add, R.id.id_add_normal_device_layout);
            AddNormalDialog d = dialog(AddNormalDialog.class);
            ((TextView) d.findViewById(R.id.et_mac)).setText(mac);
            d.findViewById(R.id.tv_Ok).performClick();
        }
        Screens.click(add, R.id.id_add_normal_device_btn);
        CommMsgDialog3 failed = dialog(CommMsgDialog3.class);
        assertTrue(((TextView) failed.findViewById(R.id.TextView_Dialog_Content)).getText().toString().contains("ACCF23000001"));
        JsonObject chair = chair("ACCF23000401");
        assertEquals("1002/2", chair.get("shanghuid").getAsString() + "/" + chair.get("modelid").getAsString());
        // Model 2 gives the new chair three price modes, the second at 15.
        assertEquals("[1, 2, 3]", DeviceListTest.levels(chair));
        assertEquals("15", chair.getAsJsonArray("modes").get(1).getAsJsonObject().get("money").getAsString());
        // The chair that was already bound keeps its merchant, 1002.
        assertEquals("1002", chair("ACCF23000001").get("shanghuid").getAsString());
    }
}
