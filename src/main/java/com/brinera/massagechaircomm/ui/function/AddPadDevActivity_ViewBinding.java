/*
 * Binds the add-pad activity's views to its fields and routes clicks on four of those views to its
 * onViewClicked handler. The constructor looks each view up in a source view, casts it and assigns
 * it to the activity. unbind reverses this by clearing those fields and removing the listeners. It
 * may be called only once per binding.
 */
package com.brinera.massagechaircomm.ui.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.view.EditTextWithClear;

public class AddPadDevActivity_ViewBinding implements Unbinder {
  private AddPadDevActivity target;

  /**
   * The four clickable views are held here, apart from target's fields, so unbind can still reach
   * them to remove listeners after those fields are nulled.
   */
  private View idAddPadPlaceView;
  private View idAddPadLayoutView;
  private View ivScanView;
  private View idAddPadBtnView;

  @UiThread
  public AddPadDevActivity_ViewBinding(AddPadDevActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPadDevActivity_ViewBinding(final AddPadDevActivity target, View source) {
    this.target = target;

    target.idTopTitle = Utils.findRequiredViewAsType(source, R.id.id_top_title, "field 'idTopTitle'", TextView.class);
    target.idTopLayout = Utils.findRequiredViewAsType(source, R.id.id_top_layout, "field 'idTopLayout'", Toolbar.class);
    target.idAddPadShanghuName = Utils.findRequiredViewAsType(source, R.id.id_add_pad_shanghuName, "field 'idAddPadShanghuName'", TextView.class);
    // Lookup and cast are separate steps because the same view also gets a listener; the
    // description string names both field and method so a missing or wrongly typed view yields a
    // precise error.
    View view = Utils.findRequiredView(source, R.id.id_add_pad_place, "field 'idAddPadPlace' and method 'onViewClicked'");
    target.idAddPadPlace = Utils.castView(view, R.id.id_add_pad_place, "field 'idAddPadPlace'", TextView.class);
    idAddPadPlaceView = view;
    // DebouncingOnClickListener ignores a further click that arrives before the current one has
    // finished being handled, so a fast double tap yields one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four clickable views share one handler, which must tell them apart by the id of v.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_add_pad_layout, "field 'idAddPadLayout' and method 'onViewClicked'");
    target.idAddPadLayout = Utils.castView(view, R.id.id_add_pad_layout, "field 'idAddPadLayout'", LinearLayout.class);
    idAddPadLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.idAddPadList = Utils.findRequiredViewAsType(source, R.id.id_add_pad_list, "field 'idAddPadList'", RecyclerView.class);
    target.ed_chair_mac = Utils.findRequiredViewAsType(source, R.id.id_add_pad_mac, "field 'ed_chair_mac'", EditTextWithClear.class);
    view = Utils.findRequiredView(source, R.id.ImageView_eye, "field 'iv_scan' and method 'onViewClicked'");
    target.iv_scan = Utils.castView(view, R.id.ImageView_eye, "field 'iv_scan'", ImageView.class);
    ivScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_add_pad_btn, "field 'idAddPadBtn' and method 'onViewClicked'");
    target.idAddPadBtn = Utils.castView(view, R.id.id_add_pad_btn, "field 'idAddPadBtn'", Button.class);
    idAddPadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPadDevActivity target = this.target;
    // target is nulled right after this check, so a second unbind call fails here instead of
    // touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTopTitle = null;
    target.idTopLayout = null;
    target.idAddPadShanghuName = null;
    target.idAddPadPlace = null;
    target.idAddPadLayout = null;
    target.idAddPadList = null;
    target.ed_chair_mac = null;
    target.iv_scan = null;
    target.idAddPadBtn = null;

    // Removing each listener drops the view's reference to the anonymous listener, which holds the
    // activity.
    idAddPadPlaceView.setOnClickListener(null);
    idAddPadPlaceView = null;
    idAddPadLayoutView.setOnClickListener(null);
    idAddPadLayoutView = null;
    ivScanView.setOnClickListener(null);
    ivScanView = null;
    idAddPadBtnView.setOnClickListener(null);
    idAddPadBtnView = null;
  }
}
