/*
 * Binds IwownBindFailFragment's help text and two buttons and routes a click on any of them to
 * allClick. Each view is found by id, cast to its field type, kept in a private field and given a
 * DebouncingOnClickListener; unbind clears the fragment's fields and then removes those listeners.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class IwownBindFailFragment_ViewBinding implements Unbinder {
  private IwownBindFailFragment target;

  /**
   * Kept apart from the fragment's fields so unbind can still reach the views after it has nulled
   * them.
   */
  private View helpTextView;

  private View scanAgainView;

  private View skipView;

  @UiThread
  public IwownBindFailFragment_ViewBinding(final IwownBindFailFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the click method and goes into the exception
    // message if the id is missing.
    view = Utils.findRequiredView(source, R.id.iwown_bind_fail_tv_help, "field 'helpText' and method 'allClick'");
    target.helpText = Utils.castView(view, R.id.iwown_bind_fail_tv_help, "field 'helpText'", TextView.class);
    helpTextView = view;
    // The anonymous listener holds the final target, so the fragment stays reachable from the view
    // until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iwown_bind_fail_bt_scan, "field 'scanAgain' and method 'allClick'");
    target.scanAgain = Utils.castView(view, R.id.iwown_bind_fail_bt_scan, "field 'scanAgain'", Button.class);
    scanAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iwown_bind_fail_bt_skip, "field 'skip' and method 'allClick'");
    target.skip = Utils.castView(view, R.id.iwown_bind_fail_bt_skip, "field 'skip'", Button.class);
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IwownBindFailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw.
    this.target = null;

    target.helpText = null;
    target.scanAgain = null;
    target.skip = null;

    helpTextView.setOnClickListener(null);
    helpTextView = null;
    scanAgainView.setOnClickListener(null);
    scanAgainView = null;
    skipView.setOnClickListener(null);
    skipView = null;
  }
}
