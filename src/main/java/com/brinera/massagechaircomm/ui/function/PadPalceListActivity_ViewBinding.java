/*
 * Connects the four annotated view fields of PadPalceListActivity to views found by id, and sets
 * them back to null on unbind. The one-argument constructor searches the activity's decor view;
 * the two-argument one searches the root it is given. Each lookup fails with an error naming the
 * field if the id is missing or the view has another type.
 */
package com.brinera.massagechaircomm.ui.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinera.massagechaircomm.R;

public class PadPalceListActivity_ViewBinding implements Unbinder {
  private PadPalceListActivity target;

  @UiThread
  public PadPalceListActivity_ViewBinding(PadPalceListActivity target) {
    // Uses the whole window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PadPalceListActivity_ViewBinding(PadPalceListActivity target, View source) {
    this.target = target;

    target.idTopTitle = Utils.findRequiredViewAsType(source, R.id.id_top_title, "field 'idTopTitle'", TextView.class);
    target.idTopLayout = Utils.findRequiredViewAsType(source, R.id.id_top_layout, "field 'idTopLayout'", Toolbar.class);
    target.idPadPlaceList = Utils.findRequiredViewAsType(source, R.id.id_pad_place_list, "field 'idPadPlaceList'", RecyclerView.class);
    target.idPadPlaceRefresh = Utils.findRequiredViewAsType(source, R.id.id_pad_place_refresh, "field 'idPadPlaceRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PadPalceListActivity target = this.target;
    // unbind may succeed only once; a second call throws because the target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTopTitle = null;
    target.idTopLayout = null;
    target.idPadPlaceList = null;
    target.idPadPlaceRefresh = null;
  }
}
