/*
 * Looks up each view of a follow-message row, including its swipe container and delete button, and
 * stores it in the matching MessageViewHolder field. unbind nulls the same seven fields so the
 * holder no longer references the views.
 */
package com.peltano.DALTARIA.fragment.mine.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.peltano.DALTARIA.R;

public class MessageAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private MessageAdapter.MessageViewHolder target;

  @UiThread
  public MessageAdapter$MessageViewHolder_ViewBinding(MessageAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in that error.
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.item_follow_message_swipe, "field 'mSwipeLayout'", SwipeLayout.class);
    target.mDeleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_message, "field 'mDeleteBtn'", Button.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.fllw_msgs_iv_icon, "field 'mIcon'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.fllw_msgs_tv_name, "field 'mName'", TextView.class);
    target.mCause = Utils.findRequiredViewAsType(source, R.id.fllw_msgs_tv_caus, "field 'mCause'", TextView.class);
    target.mRead = Utils.findRequiredViewAsType(source, R.id.fllw_msgs_tv_read, "field 'mRead'", TextView.class);
    target.mFollow = Utils.findRequiredViewAsType(source, R.id.fllw_msgs_bn_fllw, "field 'mFollow'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageAdapter.MessageViewHolder target = this.target;
    // Bindings can be cleared only once; the target is dropped before the fields so a repeat call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeLayout = null;
    target.mDeleteBtn = null;
    target.mIcon = null;
    target.mName = null;
    target.mCause = null;
    target.mRead = null;
    target.mFollow = null;
  }
}
