/*
 * Binds OfflineDeviceActivity's annotated fields to views in its layout and routes clicks on the
 * top image to onViewClicked. The constructor looks up each view by id under the given root and
 * fails if a view is missing or of the wrong type. unbind reverses this by clearing the fields and
 * the click listener, and it may run only once.
 */
package com.brinera.massagechaircomm.ui.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinera.massagechaircomm.R;

public class OfflineDeviceActivity_ViewBinding implements Unbinder {
  private OfflineDeviceActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View idTopImgClickView;

  @UiThread
  public OfflineDeviceActivity_ViewBinding(OfflineDeviceActivity target) {
    // With no root given, the activity's decor view is searched, which holds the whole content
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfflineDeviceActivity_ViewBinding(final OfflineDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.idTopTitle = Utils.findRequiredViewAsType(source, R.id.id_top_title, "field 'idTopTitle'", TextView.class);
    // The same view serves as both the idTopImg field and the click source, so it is looked up
    // once and then cast.
    view = Utils.findRequiredView(source, R.id.id_top_img, "field 'idTopImg' and method 'onViewClicked'");
    target.idTopImg = Utils.castView(view, R.id.id_top_img, "field 'idTopImg'", ImageView.class);
    idTopImgClickView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a double tap opens the share
    // panel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.id_top_layout, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.id_offline_device_web, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineDeviceActivity target = this.target;
    // target is nulled below, so a second unbind call throws here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTopTitle = null;
    target.idTopImg = null;
    target.toolbar = null;
    target.webView = null;

    // Removing the listener drops the reference to target held by the anonymous click handler.
    idTopImgClickView.setOnClickListener(null);
    idTopImgClickView = null;
  }
}
