/*
 * Wires a MessageDetailFragment to its inflated layout. The constructor looks up every view by id
 * in the given root, stores each in the fragment's matching field, and attaches click listeners to
 * four views that forward to the fragment's handler methods. The findRequiredView calls fail at
 * once with an exception naming the field or method when an id is missing or a view has the wrong
 * type. The clickable views are also kept here, because unbind needs them to detach the listeners
 * after it has nulled the fragment's fields. Construct once per inflated view and call unbind
 * once.
 */
package com.melvitra.edugroup.hallo.messages.regularmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class MessageDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the bindings as already released.
   */
  private MessageDetailFragment target;

  /**
   * The four views below carry the click listeners and are held only so unbind can remove them.
   * The read-answer and attachment views are not stored on the fragment, so these fields are this
   * class's only reference to them.
   */
  private View teacherAnswerView;

  private View receivedMsgAnswerView;

  private View readParentAnswerView;

  private View attachmentView;

  /**
   * The listeners capture the final parameter target rather than this.target, so they keep calling
   * the fragment until unbind removes them from the views.
   */
  public MessageDetailFragment_ViewBinding(final MessageDetailFragment target, View source) {
    this.target = target;

    View view;
    target.parentAnswer = Utils.findRequiredView(source, R.id.user_answer, "field 'parentAnswer'");
    target.parentAnswerName = Utils.findRequiredViewAsType(source, R.id.user_answer_name, "field 'parentAnswerName'", TextView.class);
    target.readparentAnswer = Utils.findRequiredViewAsType(source, R.id.read_user_answer_txt, "field 'readparentAnswer'", TextView.class);
    // single_answer is both exposed to the fragment as teacherAnswer and used as a click target,
    // so the same View goes to the field and to teacherAnswerView.
    view = Utils.findRequiredView(source, R.id.single_answer, "field 'teacherAnswer' and method 'onClickedTeacherAnswer'");
    target.teacherAnswer = view;
    teacherAnswerView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedTeacherAnswer(p0);
      }
    });
    target.teacherAnswerName = Utils.findRequiredViewAsType(source, R.id.single_answer_name, "field 'teacherAnswerName'", TextView.class);
    target.teacherAnswerDate = Utils.findRequiredViewAsType(source, R.id.single_answer_date, "field 'teacherAnswerDate'", TextView.class);
    target.sickLayout = Utils.findRequiredView(source, R.id.message_sick_layout, "field 'sickLayout'");
    target.sickAbsent = Utils.findRequiredViewAsType(source, R.id.message_sick_absent, "field 'sickAbsent'", TextView.class);
    target.messageSubject = Utils.findRequiredViewAsType(source, R.id.message_subject, "field 'messageSubject'", TextView.class);
    target.messageSentFrom = Utils.findRequiredViewAsType(source, R.id.message_sent_from, "field 'messageSentFrom'", TextView.class);
    target.sentToLayout = Utils.findRequiredView(source, R.id.message_sent_to_layout, "field 'sentToLayout'");
    target.messageText = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageText'", TextView.class);
    target.messageAttachementLayout = Utils.findRequiredView(source, R.id.message_attachment_layout, "field 'messageAttachementLayout'");
    target.attachmentTypeIcon = Utils.findRequiredViewAsType(source, R.id.attachment_icon, "field 'attachmentTypeIcon'", ImageView.class);
    target.fileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'fileName'", TextView.class);
    target.fileSize = Utils.findRequiredViewAsType(source, R.id.file_size, "field 'fileSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.received_msg_answer_btn, "field 'btnReceivedMsgAnswer' and method 'onClickedAnswerReceivedMessage'");
    // castView checks that the found view is an AppCompatButton; the uncast view is what receives
    // the listener and is kept for unbind.
    target.btnReceivedMsgAnswer = Utils.castView(view, R.id.received_msg_answer_btn, "field 'btnReceivedMsgAnswer'", AppCompatButton.class);
    receivedMsgAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedAnswerReceivedMessage(p0);
      }
    });
    target.translatedTo = Utils.findRequiredViewAsType(source, R.id.translated_to_tv, "field 'translatedTo'", TextView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'progressText'", TextView.class);
    target.messageTitle = Utils.findRequiredViewAsType(source, R.id.message_title, "field 'messageTitle'", TextView.class);
    target.activeTV = Utils.findRequiredViewAsType(source, R.id.tv_active, "field 'activeTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.read_user_answer, "method 'onClickedParentAnswer'");
    readParentAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedParentAnswer(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.attachment, "method 'onClickedAttachment'");
    attachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedAttachment(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read into a local and nulled before anything else, so a second unbind call
    // fails the check and throws instead of clearing twice.
    MessageDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentAnswer = null;
    target.parentAnswerName = null;
    target.readparentAnswer = null;
    target.teacherAnswer = null;
    target.teacherAnswerName = null;
    target.teacherAnswerDate = null;
    target.sickLayout = null;
    target.sickAbsent = null;
    target.messageSubject = null;
    target.messageSentFrom = null;
    target.sentToLayout = null;
    target.messageText = null;
    target.messageAttachementLayout = null;
    target.attachmentTypeIcon = null;
    target.fileName = null;
    target.fileSize = null;
    target.btnReceivedMsgAnswer = null;
    target.translatedTo = null;
    target.progress = null;
    target.progressText = null;
    target.messageTitle = null;
    target.activeTV = null;

    // Removing the listeners drops their hold on the fragment captured in the constructor;
    // otherwise a click on a still-attached view would reach a fragment whose view fields are
    // already null.
    teacherAnswerView.setOnClickListener(null);
    teacherAnswerView = null;
    receivedMsgAnswerView.setOnClickListener(null);
    receivedMsgAnswerView = null;
    readParentAnswerView.setOnClickListener(null);
    readParentAnswerView = null;
    attachmentView.setOnClickListener(null);
    attachmentView = null;
  }
}
