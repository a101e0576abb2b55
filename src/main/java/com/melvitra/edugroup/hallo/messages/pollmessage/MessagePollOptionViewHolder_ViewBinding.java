/*
 * Connects MessagePollOptionViewHolder to its layout. It looks up the required poll_option view,
 * stores it in the holder's poll field, and routes clicks on it through a debouncing listener to
 * onClickedPollOptionItem. unbind undoes this and can succeed only once, because it sets target to
 * null and a second call then throws IllegalStateException.
 */
package com.melvitra.edugroup.hallo.messages.pollmessage;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitra.edugroup.hallo.R;

public class MessagePollOptionViewHolder_ViewBinding implements Unbinder {
    private MessagePollOptionViewHolder target;

    /**
     * Kept so unbind can remove the click listener from the same view after the holder's field is
     * cleared.
     */
    private View pollOptionView;

    @UiThread
    public MessagePollOptionViewHolder_ViewBinding(final MessagePollOptionViewHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.poll_option, "field 'poll' and method 'onClickedPollOptionItem'");
        target.poll = Utils.castView(view, R.id.poll_option, "field 'poll'", RadioButton.class);
        pollOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickedPollOptionItem();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MessagePollOptionViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.poll = null;

        pollOptionView.setOnClickListener(null);
        pollOptionView = null;
    }
}
