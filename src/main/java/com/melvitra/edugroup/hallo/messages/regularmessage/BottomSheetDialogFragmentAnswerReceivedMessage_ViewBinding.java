/*
 * Connects BottomSheetDialogFragmentAnswerReceivedMessage to its layout. It fills the
 * answerContainer and answerInput fields and forwards every text change in the input to
 * onAnswerTextChanged. Clicks on the close and send buttons reach their handlers through
 * debouncing listeners. The views that received listeners are kept so unbind can remove them.
 * unbind clears target first, so a second call throws IllegalStateException.
 */
package com.melvitra.edugroup.hallo.messages.regularmessage;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.melvitra.edugroup.hallo.R;

public class BottomSheetDialogFragmentAnswerReceivedMessage_ViewBinding implements Unbinder {
    private BottomSheetDialogFragmentAnswerReceivedMessage target;

    /**
     * Kept because removeTextChangedListener needs the same watcher object that was added.
     */
    private TextWatcher answerTextWatcher;
    private View answerView;
    private View closeAnswerView;
    private View sendAnswerView;

    @UiThread
    public BottomSheetDialogFragmentAnswerReceivedMessage_ViewBinding(final BottomSheetDialogFragmentAnswerReceivedMessage target, View source) {
        this.target = target;

        target.answerContainer = Utils.findRequiredViewAsType(source, R.id.message_answer_container, "field 'answerContainer'",
                TextInputLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.message_answer, "field 'answerInput' and method 'onAnswerTextChanged'");
        target.answerInput = Utils.castView(view, R.id.message_answer, "field 'answerInput'", EditText.class);
        answerView = view;
        // Only onTextChanged forwards, so the handler runs once per edit, after the new text is
        // already in the field. The other two callbacks do nothing.
        answerTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                target.onAnswerTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(answerTextWatcher);

        // The close and send buttons are bound only for clicks. No field holds them, so the lookup
        // description names only the method.
        view = Utils.findRequiredView(source, R.id.close_answer_dialog, "method 'onClickedCloseAnswer'");
        closeAnswerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickedCloseAnswer(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.send_answer, "method 'onClickedSendAnswer'");
        sendAnswerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickedSendAnswer(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        BottomSheetDialogFragmentAnswerReceivedMessage target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.answerContainer = null;
        target.answerInput = null;

        ((TextView) answerView).removeTextChangedListener(answerTextWatcher);
        answerTextWatcher = null;
        answerView = null;

        closeAnswerView.setOnClickListener(null);
        closeAnswerView = null;

        sendAnswerView.setOnClickListener(null);
        sendAnswerView = null;
    }
}
