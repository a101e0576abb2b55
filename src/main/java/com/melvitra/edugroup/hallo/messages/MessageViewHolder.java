/*
 * Shows one message in the messages list. setMessageData clears the row, then fills the creator
 * line, unread and attachment marks, title, date, a type icon and a status line from a
 * MessageData. Whether the row belongs to a closed list is fixed at construction, not read from
 * the message. That flag and code go back to the listener when the row is tapped, and a long press
 * asks the listener to show a dialog for the message id. Both click handlers assume the listener
 * is non-null and setMessageData has bound a non-null message.
 */
package com.melvitra.edugroup.hallo.messages;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.EdugroupHallo;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.utils.ServerDateConverterUtil;
import com.melvitra.edugroup.hallo.webservices.MessageType;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_message_type)
    protected ImageView messageTypeIv;

    @BindView(R.id.tv_date)
    protected TextView dateTv;

    @BindView(R.id.tv_creator)
    protected TextView creatorTv;

    @BindView(R.id.tv_title)
    protected TextView titleTv;

    @BindView(R.id.tv_voted_cnt)
    protected TextView votedCountTv;

    @BindView(R.id.tv_active)
    protected TextView activeTV;

    @BindView(R.id.iv_attachment)
    protected ImageView attachmentIv;

    @BindView(R.id.iv_new_message)
    protected ImageView newMessageIv;

    /**
     * Fixed for the holder's lifetime; it decides the status line for every message the holder
     * shows.
     */
    private final boolean isClosedMessage;
    private MessageAdapter.MessageInteractionListener listener;

    // References
    private MessageData messageData;
    /**
     * Passed unchanged to onClickOpenMessage.
     */
    private String code;

    public MessageViewHolder(View itemView, boolean isClosedMessage, String code, MessageAdapter.MessageInteractionListener listener) {
        super(itemView);
        // Views must be bound before any setMessageData call, since every branch writes to them.
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        this.isClosedMessage = isClosedMessage;
        this.code = code;
    }

    public void setMessageData(MessageData messageData) {
        reset();
        this.messageData = messageData;
        if (messageData == null) {
            return;
        }
        // Received messages name the sender or fall back to the no-info text. Sent ones join
        // receiver titles with ", ", so A and B give "A, B", and with no receivers the line stays
        // blank.
        if (messageData.getReceived()) {
            if (messageData.getSender() != null && !TextUtils.isEmpty(messageData.getSender().getTitle())) {
                creatorTv.setText(String.format(creatorTv.getContext().getString(R.string.message_from_xx), messageData.getSender().getTitle()));
            } else {
                creatorTv.setText(creatorTv.getContext().getString(R.string.message_sent_from_no_info));
            }
        } else {
            if (messageData.getReceivers() != null && messageData.getReceivers().size() > 0) {
                StringBuilder sb = new StringBuilder();
                int idx = 0;
                for (ContactData receiverData : messageData.getReceivers()) {
                    sb.append(receiverData.getTitle());
                    if (idx < messageData.getReceivers().size() - 1) {
                        sb.append(", ");
                    }
                    idx++;
                }
                creatorTv.setText(String.format(creatorTv.getContext().getString(R.string.message_to_xx), sb.toString()));
                if (TextUtils.isEmpty(creatorTv.getText().toString())) {
                    creatorTv.setText(creatorTv.getContext().getString(R.string.message_sent_from_no_info));
                }
            }
        }
        if (messageData.getUnread()) {
            newMessageIv.setVisibility(View.VISIBLE);
        } else {
            newMessageIv.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(messageData.getLink())) {
            attachmentIv.setVisibility(View.VISIBLE);
        }
        titleTv.setText(messageData.getTitle());
        if (messageData.getDate() != null) {
            dateTv.setText(ServerDateConverterUtil.dateTime(messageData.getDate()));
        }
        // A type not listed leaves the icon cleared and keeps the status line's visibility from
        // the previous binding.
        switch (messageData.getMessageType()) {
            case MessageType.REGULAR: // Message
                EdugroupHallo.base().picasso().load(R.drawable.ic_message).into(messageTypeIv);
                // In an open list, regular messages hide the status line.
                if (!isClosedMessage) {
                    votedCountTv.setVisibility(View.INVISIBLE);
                }
                break;
            case MessageType.CONFIRM: // Message to confirm
                EdugroupHallo.base().picasso().load(R.drawable.ic_confirm_message).into(messageTypeIv);
                if (!isClosedMessage) {
                    votedCountTv.setVisibility(View.VISIBLE);
                    // Confirmed messages show who confirmed, with "mir" when the confirmer's id
                    // equals the signed-in user's id. Unconfirmed ones hide the line if the
                    // message itself is closed, and otherwise ask for confirmation in red.
                    if (messageData.getConfirmed() != null && messageData.getConfirmed() > 0) {
                        if (messageData.getConfirmedBy().id().equals(ParentHallo.get().userDataSource().getId())) {
                            votedCountTv.setText(String.format(votedCountTv.getContext().getString(R.string.message_is_confirmed), "mir"));
                        } else {
                            votedCountTv.setText(String.format(votedCountTv.getContext().getString(R.string.message_is_confirmed), messageData.getConfirmedBy().getTitle()));
                        }
                        votedCountTv.setTextColor(votedCountTv.getContext().getResources().getColor(R.color.colorTextLight));
                    } else {
                        if (messageData.isClosed()) {
                            votedCountTv.setVisibility(View.INVISIBLE);
                        } else {
                            votedCountTv.setText(votedCountTv.getContext().getString(R.string.message_needs_confirmation));
                            votedCountTv.setTextColor(votedCountTv.getContext().getResources().getColor(R.color.colorRed));
                        }
                    }
                }
                break;
            case MessageType.POLL: // POLL
                EdugroupHallo.base().picasso().load(R.drawable.ic_poll).into(messageTypeIv);
                if (!isClosedMessage) {
                    votedCountTv.setVisibility(View.VISIBLE);
                    // Works like the confirm branch but with poll texts, including a separate
                    // needs-vote hint.
                    if (messageData.getConfirmed() != null && messageData.getConfirmed() > 0) {
                        if (messageData.getConfirmedBy().id().equals(ParentHallo.get().userDataSource().getId())) {
                            votedCountTv.setText(String.format(votedCountTv.getContext().getString(R.string.poll_is_voted), "mir"));
                        } else {
                            votedCountTv.setText(String.format(votedCountTv.getContext().getString(R.string.poll_is_voted), messageData.getConfirmedBy().getTitle()));
                        }
                        votedCountTv.setTextColor(votedCountTv.getContext().getResources().getColor(R.color.colorTextLight));
                    } else {
                        if (messageData.isClosed()) {
                            votedCountTv.setVisibility(View.INVISIBLE);
                        } else {
                            votedCountTv.setText(votedCountTv.getContext().getString(R.string.message_needs_vote));
                            votedCountTv.setTextColor(votedCountTv.getContext().getResources().getColor(R.color.colorRed));
                        }
                    }
                }
                break;
            case MessageType.SICK: // SICK
                EdugroupHallo.base().picasso().load(R.drawable.ic_sick).into(messageTypeIv);
                if (!isClosedMessage) {
                    votedCountTv.setVisibility(View.INVISIBLE);
                }
                // Shown for every sick message, whether or not the list is closed; reset hides it
                // again for other types.
                activeTV.setVisibility(View.VISIBLE);
                // The active day count picks the plural form and is also formatted into it, so 1
                // day takes the singular form and 3 days the plural under English rules.
                activeTV.setText(String.format(ParentHallo.get().getResources().getQuantityString(R.plurals.message_sick_active, messageData.getActiveDays()), messageData.getActiveDays()));
                break;
        }
        // Only the text changes here; visibility and color stay as the switch or an earlier
        // binding left them.
        if (isClosedMessage) {
            votedCountTv.setText(R.string.message_done_txt);
        }
    }

    /**
     * Leaves the visibility of the unread mark and the status line, and the status line's color,
     * to setMessageData.
     */
    private void reset() {
        messageTypeIv.setImageBitmap(null);
        attachmentIv.setVisibility(View.GONE);
        dateTv.setText(null);
        creatorTv.setText(null);
        titleTv.setText(null);
        votedCountTv.setText(null);
        activeTV.setVisibility(View.GONE);
    }

    /*
     *   ONCLICK
     */
    @OnClick(R.id.root)
    void onClickedMessageCard() {
        // There are no null checks here, so both the listener and a bound message are required.
        listener.onClickOpenMessage(messageData.id(), isClosedMessage, code);
    }

    @OnLongClick(R.id.root)
    boolean onLongClickedMessageCard(View view) {
        listener.showPutToXXDialog(messageData.id());
        // Returning true consumes the long press, so the click handler does not also fire.
        return true;
    }

}
