/*
 * Connects MessagePollDetailFragment's bound fields and its answer-button click to views inside a
 * given root view, and undoes that in unbind. The constructor looks up each id in source, and
 * ButterKnife's Utils throws if a view is missing or has the wrong type. Answer-button clicks go
 * through a debouncing listener to onClickedReceivedMessageAnswerBtn. unbind may run once: it
 * nulls every bound field and detaches the click listener.
 */
package com.melvitra.edugroup.hallo.messages.pollmessage;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class MessagePollDetailFragment_ViewBinding implements Unbinder {
  private MessagePollDetailFragment target;

  /**
   * Keeps the answer button so unbind can remove its click listener after the fragment's field is
   * nulled.
   */
  private View view7f0901cd;

  public MessagePollDetailFragment_ViewBinding(final MessagePollDetailFragment target, View source) {
    this.target = target;

    View view;
    target.messageSubject = Utils.findRequiredViewAsType(source, R.id.message_subject, "field 'messageSubject'", TextView.class);
    target.messageSentFrom = Utils.findRequiredViewAsType(source, R.id.message_sent_from, "field 'messageSentFrom'", TextView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageText'", TextView.class);
    target.pollOptionLayout = Utils.findRequiredView(source, R.id.message_poll_option_layout, "field 'pollOptionLayout'");
    target.morechoiceEnabled = Utils.findRequiredViewAsType(source, R.id.poll_morechoice_enable, "field 'morechoiceEnabled'", TextView.class);
    target.recyclerViewPollOptions = Utils.findRequiredViewAsType(source, R.id.recyclerview_poll_options, "field 'recyclerViewPollOptions'", RecyclerView.class);
    // One lookup serves the field, the click listener and the kept reference.
    view = Utils.findRequiredView(source, R.id.received_msg_answer_btn, "field 'btnReceivedMsgAnswer' and method 'onClickedReceivedMessageAnswerBtn'");
    target.btnReceivedMsgAnswer = Utils.castView(view, R.id.received_msg_answer_btn, "field 'btnReceivedMsgAnswer'", AppCompatButton.class);
    view7f0901cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedReceivedMessageAnswerBtn();
      }
    });
    target.votedFromLayout = Utils.findRequiredView(source, R.id.voted_from_layout, "field 'votedFromLayout'");
    target.votedFrom = Utils.findRequiredViewAsType(source, R.id.voted_from_txt, "field 'votedFrom'", TextView.class);
    target.translatedTo = Utils.findRequiredViewAsType(source, R.id.translated_to_tv, "field 'translatedTo'", TextView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'progressText'", TextView.class);
  }

  @Override
  public void unbind() {
    MessagePollDetailFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageSubject = null;
    target.messageSentFrom = null;
    target.messageText = null;
    target.pollOptionLayout = null;
    target.morechoiceEnabled = null;
    target.recyclerViewPollOptions = null;
    target.btnReceivedMsgAnswer = null;
    target.votedFromLayout = null;
    target.votedFrom = null;
    target.translatedTo = null;
    target.progress = null;
    target.progressText = null;

    view7f0901cd.setOnClickListener(null);
    view7f0901cd = null;
  }
}
