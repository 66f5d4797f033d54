/*
 * Binds the views of TwoMainFragement's layout into that fragment's fields and clears them again.
 * The constructor looks up each id in the source view, checks the view against the expected class,
 * and assigns it to the matching field. unbind sets every one of those fields back to null and
 * drops the stored target, so it can run only once per binding.
 */
package com.brinera.massagechaircomm.ui.homepage.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.view.RiseNumberText.RiseNumberTextView;
import com.yan.pullrefreshlayout.PullRefreshLayout;
import com.youth.banner.Banner;

/**
 * bottmo业绩
 */
public class TwoMainFragement_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; set to null by unbind to mark the bindings as cleared.
   */
  private TwoMainFragement target;

  /**
   * Each lookup is required: an id absent from source, or a view of another class, raises an
   * exception whose message uses the quoted field description.
   */
  @UiThread
  public TwoMainFragement_ViewBinding(TwoMainFragement target, View source) {
    this.target = target;

    // Money section: eye icon, counters for total, last month, this month, yesterday and today,
    // and their container layout.
    target.moneyImageEye = Utils.findRequiredViewAsType(source, R.id.money_image_eye, "field 'moneyImageEye'", ImageView.class);
    target.loadingTotalText = Utils.findRequiredViewAsType(source, R.id.loading_total_text, "field 'loadingTotalText'", RiseNumberTextView.class);
    target.loadingLastMonText = Utils.findRequiredViewAsType(source, R.id.loading_last_mon_text, "field 'loadingLastMonText'", RiseNumberTextView.class);
    target.loadingThisMonText = Utils.findRequiredViewAsType(source, R.id.loading_this_mon_text, "field 'loadingThisMonText'", RiseNumberTextView.class);
    target.loadingYesText = Utils.findRequiredViewAsType(source, R.id.loading_yes_text, "field 'loadingYesText'", RiseNumberTextView.class);
    target.loadingTodayText = Utils.findRequiredViewAsType(source, R.id.loading_today_text, "field 'loadingTodayText'", RiseNumberTextView.class);
    target.idHomeMoneyLayout = Utils.findRequiredViewAsType(source, R.id.id_home_money_layout, "field 'idHomeMoneyLayout'", LinearLayout.class);
    // Device section: eye icon, place and device totals, monthly counters, offline and low-amount
    // counters, and their container.
    target.deviceImageEye = Utils.findRequiredViewAsType(source, R.id.device_image_eye, "field 'deviceImageEye'", ImageView.class);
    target.loadingPlaceTotalText = Utils.findRequiredViewAsType(source, R.id.loading_place_total_text, "field 'loadingPlaceTotalText'", RiseNumberTextView.class);
    target.loadingDeviceTotalText = Utils.findRequiredViewAsType(source, R.id.loading_device_total_text, "field 'loadingDeviceTotalText'", RiseNumberTextView.class);
    target.loadingDeviceLastMonText = Utils.findRequiredViewAsType(source, R.id.loading_device_last_mon_text, "field 'loadingDeviceLastMonText'", RiseNumberTextView.class);
    target.loadingDeviceThisMonText = Utils.findRequiredViewAsType(source, R.id.loading_device_this_mon_text, "field 'loadingDeviceThisMonText'", RiseNumberTextView.class);
    target.loadingDeviceOfflineText = Utils.findRequiredViewAsType(source, R.id.loading_device_offline_text, "field 'loadingDeviceOfflineText'", RiseNumberTextView.class);
    target.loadingDeviceLittleText = Utils.findRequiredViewAsType(source, R.id.loading_device_little_text, "field 'loadingDeviceLittleText'", RiseNumberTextView.class);
    target.idHomeDeviceLayout = Utils.findRequiredViewAsType(source, R.id.id_home_device_layout, "field 'idHomeDeviceLayout'", LinearLayout.class);
    // Two selector texts plus the offline, low-money and background layouts.
    target.idHomeMoneySelect = Utils.findRequiredViewAsType(source, R.id.id_home_money_select, "field 'idHomeMoneySelect'", TextView.class);
    target.idHomeDeviceSelect = Utils.findRequiredViewAsType(source, R.id.id_home_device_select, "field 'idHomeDeviceSelect'", TextView.class);
    target.idHomeDeviceOfflineLayout = Utils.findRequiredViewAsType(source, R.id.id_home_device_offline_layout, "field 'idHomeDeviceOfflineLayout'", LinearLayout.class);
    target.idHomeDeviceLittleMoneyLayout = Utils.findRequiredViewAsType(source, R.id.id_home_device_littleMoney_layout, "field 'idHomeDeviceLittleMoneyLayout'", LinearLayout.class);
    target.idHomeBgLayout = Utils.findRequiredViewAsType(source, R.id.id_home_bg_layout, "field 'idHomeBgLayout'", LinearLayout.class);
    // Banner and pull-to-refresh container come from their third-party libraries and are bound in
    // the same required way.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", PullRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Local copy, so the fields can still be cleared after this.target is set to null.
    TwoMainFragement target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field leaves the fragment holding no references to the unbound views.
    target.moneyImageEye = null;
    target.loadingTotalText = null;
    target.loadingLastMonText = null;
    target.loadingThisMonText = null;
    target.loadingYesText = null;
    target.loadingTodayText = null;
    target.idHomeMoneyLayout = null;
    target.deviceImageEye = null;
    target.loadingPlaceTotalText = null;
    target.loadingDeviceTotalText = null;
    target.loadingDeviceLastMonText = null;
    target.loadingDeviceThisMonText = null;
    target.loadingDeviceOfflineText = null;
    target.loadingDeviceLittleText = null;
    target.idHomeDeviceLayout = null;
    target.idHomeMoneySelect = null;
    target.idHomeDeviceSelect = null;
    target.idHomeDeviceOfflineLayout = null;
    target.idHomeDeviceLittleMoneyLayout = null;
    target.idHomeBgLayout = null;
    target.banner = null;
    target.refreshLayout = null;
  }
}
