/*
 * Shows one poll option as a radio button in a list row and passes taps on it to the adapter's
 * listener. setPollOptionData must run before a tap is handled, because the click handler reads
 * the stored option's id. The row is checked and coloured from the option's chosen flag and from
 * the ids voted so far. A holder built with isConfirmed true ignores taps and shows its unchosen
 * options disabled.
 */
package com.melvitra.edugroup.hallo.messages.pollmessage;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.webservices.model.PollOptionData;

import java.util.List;

public class MessagePollOptionViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.poll_option)
    protected RadioButton poll;
    private PollOptionData pollOption;
    private final MessagePollOptionAdapter.MessagePollInteractionListener listener;
    /**
     * Fixed for the life of the holder. When true, clicks never reach the listener and unchosen
     * rows are disabled.
     */
    private final boolean isConfirmed;

    public MessagePollOptionViewHolder(final View view, boolean isConfirmed, MessagePollOptionAdapter.MessagePollInteractionListener interactionListener) {
        super(view);
        ButterKnife.bind(this, view);
        this.listener = interactionListener;
        this.isConfirmed = isConfirmed;
    }

    @OnClick(R.id.poll_option)
    void onClickedPollOptionItem() {
        if (!isConfirmed) {
            listener.updateVotedPolls(pollOption.id());
        }
    }

    public void setPollOptionData(final PollOptionData pollOptionData, final List<String> votedPollIds) {
        pollOption = pollOptionData;
        // The text is cleared first because a recycled holder keeps the previous row's title. A
        // null or empty title leaves the row blank.
        poll.setText("");
        if (pollOption == null) return;
        if (!TextUtils.isEmpty(pollOption.getTitle())) {
            poll.setText(pollOption.getTitle());
        }

        // A chosen option is checked and cannot be clicked. Any other option can be clicked, is
        // checked only if its id is in votedPollIds, and it is disabled once confirmed.
        if (pollOptionData.isChosen()) {
            poll.setChecked(true);
            poll.setTextColor(poll.getContext().getResources().getColor(R.color.colorPrimary));
            poll.setClickable(false);
        } else {
            poll.setClickable(true);
            if (isConfirmed) {
                poll.setEnabled(false);
            }
            poll.setChecked(false);
            poll.setTextColor(poll.getContext().getResources().getColor(R.color.colorTextDark));
            // Example: with votedPollIds [a, c] and option id c, the row is checked and coloured
            // primary. With [a] it stays unchecked, and an empty list leaves it unchecked.
            for (String voted : votedPollIds) {
                if (voted.equals(pollOption.id())) {
                    poll.setChecked(true);
                    poll.setTextColor(poll.getContext().getResources().getColor(R.color.colorPrimary));
                }
            }
        }
    }
}
