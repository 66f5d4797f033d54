/*
 * Binds the single text field of a PadPlaceAdapter row holder to the view with the row's id inside
 * the given item view, and sets it back to null on unbind.
 */
package com.brinera.massagechaircomm.ui.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinera.massagechaircomm.R;

public class PadPlaceAdapter$PadPlaceViewHolder_ViewBinding implements Unbinder {
    private PadPlaceAdapter.PadPlaceViewHolder target;

    @UiThread
    public PadPlaceAdapter$PadPlaceViewHolder_ViewBinding(PadPlaceAdapter.PadPlaceViewHolder target, View source) {
        this.target = target;

        // The lookup searches only the row's own view, so each holder gets its own text view.
        target.idItemPadPlace = Utils.findRequiredViewAsType(source, R.id.id_item_pad_place, "field 'idItemPadPlace'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PadPlaceAdapter.PadPlaceViewHolder target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idItemPadPlace = null;
    }
}
