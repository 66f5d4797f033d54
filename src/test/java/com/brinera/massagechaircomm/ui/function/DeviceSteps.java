package com.brinera.massagechaircomm.ui.function;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.Screens;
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
        // A one-element array carries the found dialog out of the lambda, whose captured locals
        // must be effectively final.
        Dialog[] found = new Dialog[1];
        TestBackEnd.waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Scanning from the newest finds a dialog reopened for a second attempt; isShowing
            // skips dismissed ones.
            for (int i = shown.size() - 1; i >= 0; i--) {
                // shown.get(i) is non-null here, so the assignment always makes the condition
                // true.
                if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) return (found[0] = shown.get(i)) != null;
            }
            return false;
        });
        // The unchecked cast rests on the isInstance test above.
        return (T) found[0];
    }

    /** Taps view id of a screen and returns the screen of the given class that this opens. */
    static <T extends Activity> T tap(Activity from, int id, Class<T> next) {
        from.findViewById(id).performClick();
        return Screens.next(next);
    }

    /** Types into a CommEditDialog-like dialog (et_Content) and taps OK. */
    static void answer(Class<? extends Dialog> type, String text) {
        Dialog d = dialog(type);
        ((TextView) d.findViewById(R.id.et_Content)).setText(text);
        d.findViewById(R.id.tv_Ok).performClick();
    }

    /**
     * Types a MAC into et_mac as a user does: waits for the screen's loading, types, and waits until the lookup the
     * typing starts (and what it starts) has answered - no progress dialog of the screen is up, so a tap can't overtake it.
     */
    static void typeMac(Activity screen, String mac) {
        // Waiting first keeps the screen's own loading dialog from passing for the lookup's.
        TestBackEnd.waitFor(() -> !loading(screen));
        Screens.type(screen, R.id.et_mac, mac);
        // A second wait covers the lookup the typing starts and any request it sets off.
        TestBackEnd.waitFor(() -> !loading(screen));
    }

    /**
     * Tells whether a ProgressDialog of this screen is up.
     */
    private static boolean loading(Activity screen) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c != screen && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            if (d instanceof ProgressDialog && c == screen && d.isShowing()) return true;
        }
        return false;
    }

    static void toast(String text) {
        // Passes once any toast with this text has shown, even one earlier in the test, not just
        // the newest.
        TestBackEnd.waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Picks row pos of the newest CommPopupWindow list (taps the row's select icon). */
    static void pick(int pos) {
        pick(pos, R.id.ImageView_Main_Select);
    }

    /** Chooses rows of the newest pop-up list in turn by item click (the address picker). */
    static void choose(int... positions) {
        // Unlike pick, this does not wait: the pop-up must already be showing, or
        // getLatestPopupWindow has nothing to return.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.RecyclerView_List);
        for (int pos : positions) list.performItemClick(null, pos, pos);
    }

    /** Taps view tap of row pos in the newest pop-up list (comm_pop_layout's RecyclerView_List). */
    static void pick(int pos, int tap) {
        PopupWindow[] p = new PopupWindow[1];
        TestBackEnd.waitFor(() -> (p[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && p[0].isShowing());
        ListView list = p[0].getContentView().findViewById(R.id.RecyclerView_List);
        // The row is drawn fresh from the adapter, so pos need not be on screen.
        list.getAdapter().getView(pos, null, list).findViewById(tap).performClick();
    }

    /** The bound view of row pos of a RecyclerView. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int pos) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        // A new holder is created and bound by hand; the returned view is not one the RecyclerView
        // itself shows.
        RecyclerView.ViewHolder holder = a.createViewHolder(list, a.getItemViewType(pos));
        a.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    static JsonObject chair(String mac) {
        return find("chairs", "macaddr", mac);
    }

    /** The record of the stand-in's list key whose field equals value, or null. */
    static JsonObject find(String key, String field, String value) {
        synchronized (TestBackEnd.state()) {
            // Every record in the list must have the field, or getAsString throws. The record
            // returned is the live one, so changing it changes the back end state.
            for (JsonElement e : TestBackEnd.state().getAsJsonArray(key)) {
                if (e.getAsJsonObject().get(field).getAsString().equals(value)) return e.getAsJsonObject();
            }
        }
        return null;
    }
}
