/*
 * Connects the activity's fields to views in its layout and routes taps on the top image to
 * onViewClicked. The one-argument constructor uses the window's decor view as the search root.
 * unbind clears those references and the click listener, and it may run only once.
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

public class LittleMoneyDeviceActivity_ViewBinding implements Unbinder {
  private LittleMoneyDeviceActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View idTopImgView;

  @UiThread
  public LittleMoneyDeviceActivity_ViewBinding(LittleMoneyDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LittleMoneyDeviceActivity_ViewBinding(final LittleMoneyDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.idTopTitle = Utils.findRequiredViewAsType(source, R.id.id_top_title, "field 'idTopTitle'", TextView.class);
    // Required lookups throw if the id is missing from the layout, so layout changes must keep
    // these ids.
    view = Utils.findRequiredView(source, R.id.id_top_img, "field 'idTopImg' and method 'onViewClicked'");
    target.idTopImg = Utils.castView(view, R.id.id_top_img, "field 'idTopImg'", ImageView.class);
    idTopImgView = view;
    // The debouncing listener drops rapid repeat taps, so one tap opens one share panel.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.id_top_layout, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.id_little_money_device_web, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LittleMoneyDeviceActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTopTitle = null;
    target.idTopImg = null;
    target.toolbar = null;
    target.webView = null;

    idTopImgView.setOnClickListener(null);
    idTopImgView = null;
  }
}
