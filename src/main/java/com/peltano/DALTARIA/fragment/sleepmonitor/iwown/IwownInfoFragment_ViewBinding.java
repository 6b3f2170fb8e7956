/*
 * Connects IwownInfoFragment to its layout by looking up display views and storing them in the
 * fragment's fields. Six clickable views, unbind, update, back and three entry rows, get debounced
 * listeners that all forward the tapped view to the fragment's onClick. The fragment may use these
 * fields only between this constructor and unbind. unbind clears the nine fields, then detaches
 * every listener and drops the saved views, so the binding holds nothing afterwards; calling it
 * twice throws.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

/**
 * Binds the view fields of IwownInfoFragment. The back, unbind, update and the three entry rows
 * send their clicks to target.onClick, which switches on the view id.
 */
public class IwownInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind; its null state guards against a repeated unbind.
   */
  private IwownInfoFragment target;

  /**
   * One saved view per bound listener, six in all, so unbind can detach listeners even from the
   * rows that have no fragment field.
   */
  private View backIbView;
  private View unbundView;
  private View updateView;
  private View sedentaryRemindView;
  private View messagePushView;
  private View settingView;

  @UiThread
  public IwownInfoFragment_ViewBinding(final IwownInfoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException with this description when the id is
    // missing or the view has another type, so layout and field types must match.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleView'", TextView.class);
    target.connectDeviceView = Utils.findRequiredViewAsType(source, R.id.iwown_info_rl_connect_picture, "field 'connectDeviceView'", RelativeLayout.class);
    target.disconnectDeviceView = Utils.findRequiredViewAsType(source, R.id.iwown_info_rl_disconnect_picture, "field 'disconnectDeviceView'", RelativeLayout.class);
    target.batteryValues = Utils.findRequiredViewAsType(source, R.id.iwown_info_tv_battery, "field 'batteryValues'", TextView.class);
    target.firmwareVersion = Utils.findRequiredViewAsType(source, R.id.iwown_info_tv_firmware_version, "field 'firmwareVersion'", TextView.class);
    target.deviceAddress = Utils.findRequiredViewAsType(source, R.id.iwown_info_tv_address, "field 'deviceAddress'", TextView.class);
    // A view that carries both a field and a click is found once and then cast, so one lookup
    // serves both uses.
    view = Utils.findRequiredView(source, R.id.iwown_info_bt_unbund, "field 'unbundDevice' and method 'onClick'");
    target.unbundDevice = Utils.castView(view, R.id.iwown_info_bt_unbund, "field 'unbundDevice'", Button.class);
    unbundView = view;
    // Debouncing drops a further click that arrives before the main thread resets the shared flag,
    // which keeps a double tap on unbind or update from reaching onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iwown_info_bt_update, "field 'updateTarget' and method 'onClick'");
    target.updateTarget = Utils.castView(view, R.id.iwown_info_bt_update, "field 'updateTarget'", Button.class);
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'backButton' and method 'onClick'");
    target.backButton = Utils.castView(view, R.id.back_ib, "field 'backButton'", ImageButton.class);
    backIbView = view;
    // The debounce flag is shared by every such listener, so a tap on back that lands just after a
    // tap on another bound view is also dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three entry rows have no field; only their clicks are bound.
    view = Utils.findRequiredView(source, R.id.iwown_info_tv_sedentary_remind, "method 'onClick'");
    sedentaryRemindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iwown_info_tv_message_push, "method 'onClick'");
    messagePushView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iwown_info_tv_setting, "method 'onClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IwownInfoFragment target = this.target;
    // The first unbind nulls target, so a second call fails here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the fragment's view fields are null; fragment code that runs after unbind must
    // not dereference them.
    target.titleView = null;
    target.connectDeviceView = null;
    target.disconnectDeviceView = null;
    target.batteryValues = null;
    target.firmwareVersion = null;
    target.deviceAddress = null;
    target.unbundDevice = null;
    target.updateTarget = null;
    target.backButton = null;

    // Removing the listeners drops their captured reference to the fragment.
    unbundView.setOnClickListener(null);
    unbundView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    backIbView.setOnClickListener(null);
    backIbView = null;
    sedentaryRemindView.setOnClickListener(null);
    sedentaryRemindView = null;
    messagePushView.setOnClickListener(null);
    messagePushView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
