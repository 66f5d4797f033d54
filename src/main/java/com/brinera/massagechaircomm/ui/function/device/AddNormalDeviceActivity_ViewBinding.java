/*
 * Connects AddNormalDeviceActivity's annotated fields to views in its layout and sends clicks on
 * the model, gear, add-row and submit views to onViewClicked. The constructor looks up each view,
 * casts it to the field type, and keeps the four clickable views so unbind can detach their
 * listeners. unbind clears every field and listener and may run only once.
 */
package com.brinera.massagechaircomm.ui.function.device;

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

public class AddNormalDeviceActivity_ViewBinding implements Unbinder {
  private AddNormalDeviceActivity target;

  /**
   * Kept only so unbind can remove the click listeners; the activity fields alone would not allow
   * that once they are nulled.
   */
  private View modelView;
  private View gearView;
  private View layoutView;
  private View btnView;

  @UiThread
  public AddNormalDeviceActivity_ViewBinding(AddNormalDeviceActivity target) {
    // Uses the window's decor view as the root, so every bound ID must be found in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddNormalDeviceActivity_ViewBinding(final AddNormalDeviceActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the ID is missing or the view is of a different type, and the
    // description string names the field in that error.
    target.idTopTitle = Utils.findRequiredViewAsType(source, R.id.id_top_title, "field 'idTopTitle'", TextView.class);
    target.idTopImg = Utils.findRequiredViewAsType(source, R.id.id_top_img, "field 'idTopImg'", ImageView.class);
    target.idTopLayout = Utils.findRequiredViewAsType(source, R.id.id_top_layout, "field 'idTopLayout'", Toolbar.class);
    target.idAddNormalDeviceShanghuName = Utils.findRequiredViewAsType(source, R.id.id_add_normal_device_shanghuName, "field 'idAddNormalDeviceShanghuName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_add_normal_device_model, "field 'idAddNormalDeviceModel' and method 'onViewClicked'");
    target.idAddNormalDeviceModel = Utils.castView(view, R.id.id_add_normal_device_model, "field 'idAddNormalDeviceModel'", TextView.class);
    modelView = view;
    // The debouncing listener filters rapid repeat taps before forwarding the click to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_add_normal_device_gear, "field 'idAddNormalDeviceGear' and method 'onViewClicked'");
    target.idAddNormalDeviceGear = Utils.castView(view, R.id.id_add_normal_device_gear, "field 'idAddNormalDeviceGear'", TextView.class);
    gearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_add_normal_device_layout, "field 'idAddNormalDeviceLayout' and method 'onViewClicked'");
    target.idAddNormalDeviceLayout = Utils.castView(view, R.id.id_add_normal_device_layout, "field 'idAddNormalDeviceLayout'", LinearLayout.class);
    layoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The list view has no click handler, so it is bound without keeping a reference.
    target.idAddNormalDeviceList = Utils.findRequiredViewAsType(source, R.id.id_add_normal_device_list, "field 'idAddNormalDeviceList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.id_add_normal_device_btn, "field 'idAddNormalDeviceBtn' and method 'onViewClicked'");
    target.idAddNormalDeviceBtn = Utils.castView(view, R.id.id_add_normal_device_btn, "field 'idAddNormalDeviceBtn'", Button.class);
    btnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddNormalDeviceActivity target = this.target;
    // A second call finds target already null and throws, so unbind must run exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTopTitle = null;
    target.idTopImg = null;
    target.idTopLayout = null;
    target.idAddNormalDeviceShanghuName = null;
    target.idAddNormalDeviceModel = null;
    target.idAddNormalDeviceGear = null;
    target.idAddNormalDeviceLayout = null;
    target.idAddNormalDeviceList = null;
    target.idAddNormalDeviceBtn = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    modelView.setOnClickListener(null);
    modelView = null;
    gearView.setOnClickListener(null);
    gearView = null;
    layoutView.setOnClickListener(null);
    layoutView = null;
    btnView.setOnClickListener(null);
    btnView = null;
  }
}
