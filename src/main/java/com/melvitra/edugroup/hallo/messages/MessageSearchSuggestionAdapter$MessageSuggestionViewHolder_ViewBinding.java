/*
 * Connects a MessageSuggestionViewHolder to its inflated row. The constructor looks up each
 * required child view by id, stores it in the holder's fields, and sends taps on the root view
 * through a debouncing listener to onClickedRoot. unbind undoes this by clearing the holder's
 * fields and detaching the root listener, and it may run only once per binding.
 */
package com.melvitra.edugroup.hallo.messages;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class MessageSearchSuggestionAdapter$MessageSuggestionViewHolder_ViewBinding implements Unbinder {
  private MessageSearchSuggestionAdapter.MessageSuggestionViewHolder target;

  /**
   * Keeps the root view so unbind can remove the click listener set on it.
   */
  private View view2131296751;

  public MessageSearchSuggestionAdapter$MessageSuggestionViewHolder_ViewBinding(final MessageSearchSuggestionAdapter.MessageSuggestionViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the layout lacks the id or the view has another type, so the
    // layout and the holder fields must stay in step.
    target.messageTypeIv = Utils.findRequiredViewAsType(source, R.id.iv_message_type, "field 'messageTypeIv'", ImageView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'dateTv'", TextView.class);
    target.creatorTv = Utils.findRequiredViewAsType(source, R.id.tv_creator, "field 'creatorTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.votedCountTv = Utils.findRequiredViewAsType(source, R.id.tv_voted_cnt, "field 'votedCountTv'", TextView.class);
    target.attachmentIv = Utils.findRequiredViewAsType(source, R.id.iv_attachment, "field 'attachmentIv'", ImageView.class);
    target.newMessageIv = Utils.findRequiredViewAsType(source, R.id.iv_new_message, "field 'newMessageIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.root, "method 'onClickedRoot'");
    view2131296751 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedRoot();
      }
    });
  }

  @Override
  public void unbind() {
    MessageSearchSuggestionAdapter.MessageSuggestionViewHolder target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTypeIv = null;
    target.dateTv = null;
    target.creatorTv = null;
    target.titleTv = null;
    target.votedCountTv = null;
    target.attachmentIv = null;
    target.newMessageIv = null;

    view2131296751.setOnClickListener(null);
    view2131296751 = null;
  }
}
