/*
 * Finds the views of a message-detail screen in a source view, stores them into fields of
 * MessageConfirmDetailFragment, and routes clicks on three of those views to the fragment's
 * handler methods. The constructor does every lookup and sets every listener at once. unbind
 * reverses this by clearing each field and detaching each listener, so the fragment no longer
 * holds the view tree. Between these two calls the binding keeps the target and the three
 * clickable views in its own fields, and unbind may run only once.
 */
package com.melvitra.edugroup.hallo.messages.confirmmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class MessageConfirmDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks that unbinding has already
   * happened.
   */
  private MessageConfirmDetailFragment target;

  private View view7f0901cd;

  private View view7f0901cb;

  private View view7f090062;

  public MessageConfirmDetailFragment_ViewBinding(final MessageConfirmDetailFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails at once if the layout lacks the id, and the quoted text names the
    // field in that failure message.
    target.messageSubject = Utils.findRequiredViewAsType(source, R.id.message_subject, "field 'messageSubject'", TextView.class);
    target.messageSentFrom = Utils.findRequiredViewAsType(source, R.id.message_sent_from, "field 'messageSentFrom'", TextView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageText'", TextView.class);
    target.messageAttachementLayout = Utils.findRequiredView(source, R.id.message_attachment_layout, "field 'messageAttachementLayout'");
    // This view both fills a field and gets a click listener, so it is fetched once as a plain
    // View and then cast to the button type.
    view = Utils.findRequiredView(source, R.id.received_msg_answer_btn, "field 'btnReceivedMsgAnswer' and method 'onClickedReceivedMessageAnswerBtn'");
    target.btnReceivedMsgAnswer = Utils.castView(view, R.id.received_msg_answer_btn, "field 'btnReceivedMsgAnswer'", AppCompatButton.class);
    // Kept so unbind can remove the listener later.
    view7f0901cd = view;
    // The debouncing listener ignores rapid repeat clicks, so a fast double tap does not run the
    // answer handler twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedReceivedMessageAnswerBtn();
      }
    });
    // This layout is only stored, with no cast, because the field takes a plain View.
    target.confirmedFromLayout = Utils.findRequiredView(source, R.id.user_answer, "field 'confirmedFromLayout'");
    target.confirmedFromTxt = Utils.findRequiredViewAsType(source, R.id.user_answer_name, "field 'confirmedFromTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.read_user_answer, "field 'readConfimredAnswer' and method 'onClickedReadConfirmedAnswer'");
    target.readConfimredAnswer = view;
    view7f0901cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedReadConfirmedAnswer();
      }
    });
    target.readConfirmedAnswerTxt = Utils.findRequiredViewAsType(source, R.id.read_user_answer_txt, "field 'readConfirmedAnswerTxt'", TextView.class);
    target.attachmentTypeIcon = Utils.findRequiredViewAsType(source, R.id.attachment_icon, "field 'attachmentTypeIcon'", ImageView.class);
    target.fileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'fileName'", TextView.class);
    target.fileSize = Utils.findRequiredViewAsType(source, R.id.file_size, "field 'fileSize'", TextView.class);
    target.translatedTo = Utils.findRequiredViewAsType(source, R.id.translated_to_tv, "field 'translatedTo'", TextView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'progressText'", TextView.class);
    // Only a click handler is bound here, with no field, and unlike the other two handlers this
    // one receives the clicked view.
    view = Utils.findRequiredView(source, R.id.attachment, "method 'onClickedAttachment'");
    view7f090062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedAttachment(v);
      }
    });
  }

  @Override
  public void unbind() {
    MessageConfirmDetailFragment target = this.target;
    // A second call to unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches any later call.
    this.target = null;

    target.messageSubject = null;
    target.messageSentFrom = null;
    target.messageText = null;
    target.messageAttachementLayout = null;
    target.btnReceivedMsgAnswer = null;
    target.confirmedFromLayout = null;
    target.confirmedFromTxt = null;
    target.readConfimredAnswer = null;
    target.readConfirmedAnswerTxt = null;
    target.attachmentTypeIcon = null;
    target.fileName = null;
    target.fileSize = null;
    target.translatedTo = null;
    target.progress = null;
    target.progressText = null;

    // Detaching the listeners drops the references that the views hold to the fragment through the
    // anonymous listener classes.
    view7f0901cd.setOnClickListener(null);
    view7f0901cd = null;
    view7f0901cb.setOnClickListener(null);
    view7f0901cb = null;
    view7f090062.setOnClickListener(null);
    view7f090062 = null;
  }
}
