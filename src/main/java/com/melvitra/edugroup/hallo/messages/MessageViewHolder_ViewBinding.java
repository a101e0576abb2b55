/*
 * Connects a MessageViewHolder to its inflated row. The constructor looks up each required child
 * view by id and stores it in the holder's fields. It also gives the root view a debounced click
 * listener that calls onClickedMessageCard and a long-click listener that returns
 * onLongClickedMessageCard's result. unbind clears those fields and both listeners, and throws if
 * called a second time.
 */
package com.melvitra.edugroup.hallo.messages;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class MessageViewHolder_ViewBinding implements Unbinder {
  private MessageViewHolder target;

  /**
   * Held so unbind can remove both listeners from the root view.
   */
  private View view2131296751;

  public MessageViewHolder_ViewBinding(final MessageViewHolder target, View source) {
    this.target = target;

    View view;
    target.messageTypeIv = Utils.findRequiredViewAsType(source, R.id.iv_message_type, "field 'messageTypeIv'", ImageView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'dateTv'", TextView.class);
    target.creatorTv = Utils.findRequiredViewAsType(source, R.id.tv_creator, "field 'creatorTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.votedCountTv = Utils.findRequiredViewAsType(source, R.id.tv_voted_cnt, "field 'votedCountTv'", TextView.class);
    // Lookups fail at once if the layout lacks an id or holds another view type. tv_active must
    // therefore exist even in rows that never show it.
    target.activeTV = Utils.findRequiredViewAsType(source, R.id.tv_active, "field 'activeTV'", TextView.class);
    target.attachmentIv = Utils.findRequiredViewAsType(source, R.id.iv_attachment, "field 'attachmentIv'", ImageView.class);
    target.newMessageIv = Utils.findRequiredViewAsType(source, R.id.iv_new_message, "field 'newMessageIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.root, "method 'onClickedMessageCard' and method 'onLongClickedMessageCard'");
    view2131296751 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedMessageCard();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // Passing the result through lets the holder decide whether the long press is consumed.
        return target.onLongClickedMessageCard(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTypeIv = null;
    target.dateTv = null;
    target.creatorTv = null;
    target.titleTv = null;
    target.votedCountTv = null;
    target.activeTV = null;
    target.attachmentIv = null;
    target.newMessageIv = null;

    view2131296751.setOnClickListener(null);
    view2131296751.setOnLongClickListener(null);
    view2131296751 = null;
  }
}
