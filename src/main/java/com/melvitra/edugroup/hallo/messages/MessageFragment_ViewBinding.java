/*
 * Fills MessageFragment's four @BindView fields from the inflated view. Utils.findRequiredView and
 * findRequiredViewAsType fail when an id is missing or has the wrong type, and unbind sets the
 * fields back to null.
 */
package com.melvitra.edugroup.hallo.messages;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  public MessageFragment_ViewBinding(MessageFragment target, View source) {
    this.target = target;

    target.messagesSrl = Utils.findRequiredViewAsType(source, R.id.srl_messages, "field 'messagesSrl'", SwipeRefreshLayout.class);
    target.messagesRv = Utils.findRequiredViewAsType(source, R.id.rv_messages, "field 'messagesRv'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyViewText = Utils.findRequiredViewAsType(source, R.id.empty_view_txt, "field 'emptyViewText'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageFragment target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messagesSrl = null;
    target.messagesRv = null;
    target.emptyView = null;
    target.emptyViewText = null;
  }
}
