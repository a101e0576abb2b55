/*
 * Finds each required view by id under the source view, casts it, stores it in a field of the
 * fragment and attaches listeners that call the fragment's handler methods. Views that get a
 * listener are also kept in fields here, so unbind can detach them later. The text watcher
 * instance is kept as well, because removeTextChangedListener needs the same object that was
 * added. unbind clears the fragment's fields and these references, and a second call throws.
 */
package com.melvitra.edugroup.hallo.messages.createmessage;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.melvitra.edugroup.hallo.R;

/**
 * Binds the views of MessageCreateSickRegularFragment's layout into the fragment's fields and
 * wires their click and text listeners. unbind() reverses every step.
 */
public class MessageCreateSickRegularFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private MessageCreateSickRegularFragment target;

  private View view7f09004b;

  private View view7f090250;

  private TextWatcher view7f090250TextWatcher;

  private View view7f09028c;

  private View view7f0900aa;

  public MessageCreateSickRegularFragment_ViewBinding(final MessageCreateSickRegularFragment target,
      View source) {
    this.target = target;

    View view;
    // Fails when no view with this id exists under source; the description string is used in that
    // failure.
    view = Utils.findRequiredView(source, R.id.add_contact, "field 'ivAddContact' and method 'onClickedAddContact'");
    target.ivAddContact = Utils.castView(view, R.id.add_contact, "field 'ivAddContact'", ImageView.class);
    view7f09004b = view;
    // Drops a further click that arrives before the debounce resets, so rapid taps do not run the
    // handler again.
    view.setOnClickListener(new DebouncingOnClickListener(

        ) {
      @Override
      public void doClick(View p0) {
        target.onClickedAddContact();
      }
    });
    target.subjectContainer = Utils.findRequiredViewAsType(source, R.id.subject_container, "field 'subjectContainer'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.subject, "field 'inputSubject' and method 'onSubjectTextChanged'");
    target.inputSubject = Utils.castView(view, R.id.subject, "field 'inputSubject'", EditText.class);
    view7f090250 = view;
    // Only onTextChanged forwards the change, and the handler gets no text, so it must read
    // inputSubject itself.
    view7f090250TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onSubjectTextChanged();
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f090250TextWatcher);
    target.messageContainer = Utils.findRequiredViewAsType(source, R.id.message_container, "field 'messageContainer'", TextInputLayout.class);
    target.inputMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'inputMessage'", TextView.class);
    // Kept as a plain View, without a cast.
    target.sickFromLayout = Utils.findRequiredView(source, R.id.sick_from_layout, "field 'sickFromLayout'");
    view = Utils.findRequiredView(source, R.id.tv_absent_from, "field 'absentFrom' and method 'onClickedAbsentFrom'");
    target.absentFrom = Utils.castView(view, R.id.tv_absent_from, "field 'absentFrom'", TextView.class);
    view7f09028c = view;
    view.setOnClickListener(new DebouncingOnClickListener(

        ) {
      @Override
      public void doClick(View p0) {
        target.onClickedAbsentFrom();
      }
    });
    target.receiversRv = Utils.findRequiredViewAsType(source, R.id.rv_receivers, "field 'receiversRv'", RecyclerView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'progressText'", TextView.class);
    // This view gets only a click handler; no fragment field holds it, so view7f0900aa is the only
    // reference unbind can use.
    view = Utils.findRequiredView(source, R.id.create_message_layout, "method 'onClickedCreateMessageLayout'");
    view7f0900aa = view;
    view.setOnClickListener(new DebouncingOnClickListener(

        ) {
      @Override
      public void doClick(View p0) {
        target.onClickedCreateMessageLayout();
      }
    });
  }

  @Override
  public void unbind() {
    MessageCreateSickRegularFragment target = this.target;
    // A second unbind throws here instead of working on views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAddContact = null;
    target.subjectContainer = null;
    target.inputSubject = null;
    target.messageContainer = null;
    target.inputMessage = null;
    target.sickFromLayout = null;
    target.absentFrom = null;
    target.receiversRv = null;
    target.progress = null;
    target.progressText = null;

    // Detaching the listeners drops the views' references to the anonymous classes, which hold the
    // fragment.
    view7f09004b.setOnClickListener(null);
    view7f09004b = null;
    ((TextView) view7f090250).removeTextChangedListener(view7f090250TextWatcher);
    view7f090250TextWatcher = null;
    view7f090250 = null;
    view7f09028c.setOnClickListener(null);
    view7f09028c = null;
    view7f0900aa.setOnClickListener(null);
    view7f0900aa = null;
  }
}
