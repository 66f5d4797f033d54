/*
 * Binds an AddPadViewHolder's two TextView fields to views inside its item layout and later clears
 * them. The constructor assigns both fields once, and unbind may then run only once.
 */
package com.brinera.massagechaircomm.ui.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinera.massagechaircomm.R;

public class AddPadAdapter$AddPadViewHolder_ViewBinding implements Unbinder {
  private AddPadAdapter.AddPadViewHolder target;

  @UiThread
  public AddPadAdapter$AddPadViewHolder_ViewBinding(AddPadAdapter.AddPadViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, if the id is missing from
    // source or the view is not a TextView.
    target.idItemPadPlace = Utils.findRequiredViewAsType(source, R.id.id_item_pad_place, "field 'idItemPadPlace'", TextView.class);
    target.idItemMacPlace = Utils.findRequiredViewAsType(source, R.id.id_item_mac_place, "field 'idItemMacPlace'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPadAdapter.AddPadViewHolder target = this.target;
    // A second unbind reaches this check because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idItemPadPlace = null;
    target.idItemMacPlace = null;
  }
}
