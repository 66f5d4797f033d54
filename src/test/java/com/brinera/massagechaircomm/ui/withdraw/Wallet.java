package com.brinera.massagechaircomm.ui.withdraw;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.commdialog.CommEditDialog;
import com.brinera.massagechaircomm.ui.commdialog.CommListDialog;
import com.brinera.massagechaircomm.ui.Screens;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;
import com.brinera.massagechaircomm.utils.CommUtils;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import backend.TestBackEnd;

/** Steps of the withdraw tests: log in, pass the home screen's withdraw gate, use the wallet's menu and dialogs. */
final class Wallet {
    private Wallet() {
    }

    /** Fresh seed, logged in as the seed merchant; returns the home screen. */
    static MainActivity home() {
        // start, then reset: every test begins from the same seed whatever earlier tests changed.
        TestBackEnd.start();
        TestBackEnd.reset();
        // trust() reads the device IMEI, which needs this permission; granted before login.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Screens.login("brinera", "chair2024");
    }

    /** Marks this device as SMS-checked at the e-bank. */
    static void trust() {
        // A null IMEI is stored as an empty string so the device list never holds JSON null.
        String imei = CommUtils.getSysIMEI(RuntimeEnvironment.getApplication());
        // Same lock as change() and sms(), so edits to the shared state don't interleave.
        synchronized (TestBackEnd.state()) {
            bank().getAsJsonArray("devices").add(imei == null ? "" : imei);
        }
    }

    static JsonObject bank() {
        return TestBackEnd.state().getAsJsonObject("ebank");
    }

    /** Taps the home screen's withdraw button and returns the screen it opens. */
    static Intent gate(MainActivity main, Class<?> expected) {
        // Where this lands depends on the e-bank's verify answer (see WithdrawGateTest); the
        // returned intent is the one started for expected.
        main.findViewById(R.id.btn_withdraw).performClick();
        return Screens.started(expected);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the lifecycle through resume, so the screen's load calls have been issued
        // when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Home → wallet (IncomeWithdrawNewActivity) of a checked device, with the balance shown. */
    static IncomeWithdrawNewActivity wallet(MainActivity main) {
        // trust() must come first: without it the gate sends the device to the SMS check instead
        // of the wallet.
        trust();
        IncomeWithdrawNewActivity wallet = open(IncomeWithdrawNewActivity.class, gate(main, IncomeWithdrawNewActivity.class));
        // 1000.00 is the seed balance; seeing it means the wallet's load has finished.
        TestBackEnd.waitFor(() -> Screens.text(wallet, R.id.TextView_value).equals("1000.00"));
        return wallet;
    }

    /** Picks item pos of the wallet's top-right menu and opens the screen it starts. */
    static <T extends Activity> T menu(IncomeWithdrawNewActivity wallet, int pos, Class<T> type) {
        // Opens the popup menu. Positions used: 0 withdraw, 1 trade record, 2 password reset, 3
        // card wallet.
        wallet.findViewById(R.id.Text_daily).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = pop.getContentView().findViewById(R.id.RecyclerView_List);
        list.performItemClick(null, pos, pos);
        return open(type, Screens.started(type));
    }

    /** Types into the edit dialog (CommEditDialog) once it shows and taps OK. */
    static void answer(String text) {
        // Waits for an edit dialog that is showing, so an earlier dismissed one is never typed
        // into.
        TestBackEnd.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommEditDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_Content)).setText(text);
        dialog.findViewById(R.id.tv_Ok).performClick();
    }

    /** Taps row pos of the list dialog (CommListDialog) once it shows. */
    static void pick(int pos) {
        TestBackEnd.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommListDialog && ShadowDialog.getLatestDialog().isShowing());
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView)).performItemClick(null, pos, pos);
    }

    /** Waits until a dialog shows text in view id; returns it. */
    static Dialog dialog(int id, String text) {
        TestBackEnd.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The view is null-checked because the latest dialog may have no view with that id.
            return d != null && d.isShowing() && d.findViewById(id) != null && text.equals(((TextView) d.findViewById(id)).getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Changes the e-bank's state. */
    static void change(Consumer<JsonObject> edit) {
        synchronized (TestBackEnd.state()) {
            edit.accept(bank());
        }
    }

    static void waitToast(String text) {
        // Only the latest toast is compared.
        TestBackEnd.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The SMS code the e-bank last sent to phone. */
    static String sms(String phone) {
        // A one-element array, because the lambda cannot assign a local.
        String[] code = new String[1];
        TestBackEnd.waitFor(() -> {
            synchronized (TestBackEnd.state()) {
                JsonObject sms = bank().getAsJsonObject("sms");
                // Null until the e-bank has sent a code to that phone, which keeps the wait going.
                return (code[0] = sms.has(phone) ? sms.get(phone).getAsString() : null) != null;
            }
        });
        return code[0];
    }
}
