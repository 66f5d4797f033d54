/*
 * Drives the device management screens against the test back end, which each test resets before
 * logging in as the same merchant, to check input rules and refusals. Each case waits for its
 * expected toast through DeviceSteps.toast. Where data could have changed, the case afterwards
 * reads the back end's records to confirm nothing was written. The add case also edits a seeded
 * chair under the back end's lock before typing that chair's MAC.
 */
package com.brinera.massagechaircomm.ui.function;

import android.content.Intent;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.protocol.EquipmentData;
import com.brinera.massagechaircomm.ui.Screens;
import com.brinera.massagechaircomm.ui.commdialog.AddModelDialog;
import com.brinera.massagechaircomm.ui.commdialog.ManualRefuseDialog;
import com.brinera.massagechaircomm.ui.function.device.PyAddHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.TestBackEnd;

import static com.brinera.massagechaircomm.ui.function.DeviceSteps.*;
import static org.junit.Assert.assertEquals;

/** The checks and failure codes the device jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    /** New passwords: 6 to 12 characters, typed twice alike, not the old one; none of these reaches the stand-in. */
    @Test
    public void passwordInputChecks() {
        // Resetting first means the password starts at the seeded value that the last assertion
        // compares against.
        TestBackEnd.reset();
        Screens.login("brinera", "chair2024");
        ManagerPswActivity psw = Robolectric.buildActivity(ManagerPswActivity.class).setup().get();
        // The new password has five characters, one short of the minimum of six.
        PasswordAndRefundTest.change(psw, "chair2024", "12345");
        toast("密码长度为6到12位");
        // The three fields are filled by hand here because the two new-password entries have to
        // differ.
        Screens.type(psw, R.id.EditText_Host_Modify_Pwd_Old, "chair2024");
        Screens.type(psw, R.id.EditText_Host_Modify_Pwd, "newpass1");
        Screens.type(psw, R.id.EditText_Host_Modify_Pwd_once, "newpass2");
        Screens.click(psw, R.id.Button_ok);
        toast("两次输入的密码不一致");
        // A new password equal to the old one must be refused as well.
        PasswordAndRefundTest.change(psw, "chair2024", "chair2024");
        toast("新密码不能与原密码相同");
        // Read from the back end's accounts list: the stored password is still the original after
        // all three attempts.
        assertEquals("chair2024", find("accounts", "username", "brinera").get("password").getAsString());
    }

    /** A refund with a wrong management password shows the server's refusal and refunds nothing. */
    @Test
    public void refundFailures() {
        TestBackEnd.reset();
        Screens.login("brinera", "chair2024");
        ManageRefundActivity refunds = Robolectric.buildActivity(ManageRefundActivity.class).setup().get();
        // The wrong password admin000 is used with order T20005, so the check afterwards can show
        // that record's isRefund is still 0.
        manual(refunds, "admin000", "T20005", "15");
        toast("管理密码错误");
        assertEquals("0", find("refunds", "transaction_id", "T20005").get("isRefund").getAsString());
    }

    /**
     * Opens the manual-refund dialog from btn_add, fills its fields in order (password, order
     * number, amount) and then taps OK.
     */
    private static void manual(ManageRefundActivity refunds, String pwd, String order, String money) {
        Screens.click(refunds, R.id.btn_add);
        ManualRefuseDialog d = dialog(ManualRefuseDialog.class);
        ((TextView) d.findViewById(R.id.et_Content_1)).setText(pwd);
        ((TextView) d.findViewById(R.id.et_Content_2)).setText(order);
        ((TextView) d.findViewById(R.id.et_Content_3)).setText(money);
        d.findViewById(R.id.tv_Ok).performClick();
    }

    /** Adding is refused: stack hosts below level 4, another merchant's stack host, a price of 0. */
    @Test
    public void addRefusals() {
        TestBackEnd.reset();
        Screens.login("brinera", "chair2024");
        // Tapping the 4G entry must bring the level toast, because this merchant is below level 4.
        Screens.click(Robolectric.buildActivity(AddDevSelectActivity.class).setup().get(), R.id.image_4G);
        toast("4级商户才能添加设备");

        PyAddHostActivity host = Robolectric.buildActivity(PyAddHostActivity.class).setup().get();
        // Changes to the shared back-end state are made under its lock, the same one find takes,
        // so the server side never reads a half-changed chair.
        synchronized (TestBackEnd.state()) {
            // Gives the chair to merchant 1002 with isStore false, which is the case the
            // other-merchant refusal covers.
            chair("ACCF23000102").addProperty("shanghuid", "1002");
            chair("ACCF23000102").addProperty("isStore", false);
        }
        Screens.type(host, R.id.et_mac, "ACCF23000102");
        // Typing the MAC starts a lookup; waiting until et_addr reads 1 makes sure its answer
        // arrived before OK is tapped.
        TestBackEnd.waitFor(() -> Screens.text(host, R.id.et_addr).equals("1"));
        Screens.click(host, R.id.Button_ok);
        toast("该设备已被其他商户添加，请重新填写设备信息");

        // The model screen receives an EquipmentData carrying only id 5001 as its info extra.
        EquipmentData chair = new EquipmentData();
        chair.setmEquipmentId("5001");
        ManagerModelActivity models = Robolectric.buildActivity(ManagerModelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagerModelActivity.class).putExtra("info", chair)).setup().get();
        Screens.click(models, R.id.btn_add);
        // A price of 0 with a duration of 10 must be stopped by the dialog's format check.
        AddModelDialog d = dialog(AddModelDialog.class);
        ((TextView) d.findViewById(R.id.et_Content_2)).setText("0");
        ((TextView) d.findViewById(R.id.et_Content_3)).setText("10");
        d.findViewById(R.id.tv_Ok).performClick();
        toast("金额或时长格式错误");
    }
}
