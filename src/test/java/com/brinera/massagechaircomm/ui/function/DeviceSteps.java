package com.brinera.massagechaircomm.ui.function;

import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.TestBackEnd;

import static org.robolectric.Shadows.shadowOf;

/** Device-area test steps: dialogs, pop-up lists, toasts and the stand-in's chairs. */
final class DeviceSteps {
    private DeviceSteps() {
    }

    /** Waits for a showing dialog of this class (the newest one). */
    @SuppressWarnings("unchecked")
    static <T extends Dialog> T dialog(Class<T> type) {
        Dialog[] found = new Dialog[1];
        TestBackEnd.waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) return (found[0] = shown.get(i)) != null;
            }
            return false;
        });
        return (T) found[0];
    }

    /** Types into a CommEditDialog-like dialog (et_Content) and taps OK. */
    static void answer(Class<? extends Dialog> type, String text) {
        Dialog d = dialog(type);
        ((TextView) d.findViewById(R.id.et_Content)).setText(text);
        d.findViewById(R.id.tv_Ok).performClick();
    }

    static void toast(String text) {
        TestBackEnd.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks row pos of the newest CommPopupWindow-style list (RecyclerView_List rows of list_item_single_text). */
    static void pick(int pos) {
        PopupWindow[] p = new PopupWindow[1];
        TestBackEnd.waitFor(() -> (p[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && p[0].isShowing());
        ListView list = p[0].getContentView().findViewById(R.id.RecyclerView_List);
        row(list.getAdapter(), pos, list).findViewById(R.id.ImageView_Main_Select).performClick();
    }

    static View row(Adapter adapter, int pos, android.view.ViewGroup parent) {
        return adapter.getView(pos, null, parent);
    }

    static JsonObject chair(String mac) {
        synchronized (TestBackEnd.state()) {
            for (JsonElement e : TestBackEnd.state().getAsJsonArray("chairs")) {
                if (e.getAsJsonObject().get("macaddr").getAsString().equals(mac)) return e.getAsJsonObject();
            }
        }
        return null;
    }
}
