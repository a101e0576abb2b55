/*
 * Connects the answer dialog's views to fields of DialogFragmentAnswerReceive, and routes its text
 * edits and two button clicks to the dialog's handler methods. The one-argument constructor uses
 * the dialog window's decor view as the root for every lookup. The two-argument constructor finds
 * each view, assigns the target's fields, and keeps each view that has a listener so that unbind
 * can detach it. unbind may run only once; a second call throws IllegalStateException because
 * target is already null.
 */
package com.melvitra.edugroup.hallo.messages.regularmessage;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.melvitra.edugroup.hallo.R;

public class DialogFragmentAnswerReceive_ViewBinding implements Unbinder {
  private DialogFragmentAnswerReceive target;

  private View view7f09015f;

  private TextWatcher view7f09015fTextWatcher;

  private View view7f090092;

  private View view7f09021b;

  public DialogFragmentAnswerReceive_ViewBinding(DialogFragmentAnswerReceive target) {
    this(target, target.getWindow().getDecorView());
  }

  public DialogFragmentAnswerReceive_ViewBinding(final DialogFragmentAnswerReceive target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the view is missing or of another type, and the quoted
    // text names the field in that error.
    target.answerContainer = Utils.findRequiredViewAsType(source, R.id.message_answer_container, "field 'answerContainer'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.message_answer, "field 'answerInput' and method 'onAnswerTextChanged'");
    target.answerInput = Utils.castView(view, R.id.message_answer, "field 'answerInput'", EditText.class);
    view7f09015f = view;
    // Only onTextChanged forwards to the target. The watcher is kept in a field so that unbind can
    // remove this same instance.
    view7f09015fTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAnswerTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f09015fTextWatcher);
    view = Utils.findRequiredView(source, R.id.close_answer_dialog, "method 'onClickedCloseAnswer'");
    view7f090092 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap calls
    // onClickedCloseAnswer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedCloseAnswer(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_answer, "method 'onClickedSendAnswer'");
    view7f09021b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedSendAnswer(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DialogFragmentAnswerReceive target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the views are released, so the null check above catches any later
    // call.
    this.target = null;

    target.answerContainer = null;
    target.answerInput = null;

    ((TextView) view7f09015f).removeTextChangedListener(view7f09015fTextWatcher);
    // Listeners are removed before the view references are dropped, so the views no longer call
    // into the released target.
    view7f09015fTextWatcher = null;
    view7f09015f = null;
    view7f090092.setOnClickListener(null);
    view7f090092 = null;
    view7f09021b.setOnClickListener(null);
    view7f09021b = null;
  }
}
