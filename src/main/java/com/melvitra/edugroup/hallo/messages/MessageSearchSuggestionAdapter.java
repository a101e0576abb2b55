/*
 * Feeds message search results into a RecyclerView as suggestion rows. updateData replaces the
 * list and addData appends to it, and both redraw every row. onCreateViewHolder inflates a row and
 * gives it the listener held at that moment, and onBindViewHolder fills the row at a position from
 * the list. The nested holder clears its views, then shows the sender or receivers, unread and
 * attachment marks, title, date, a type icon and a status line, and reports taps with its message.
 * Set the listener before any rows are created, because each holder keeps the one it received.
 */
package com.melvitra.edugroup.hallo.messages;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.application.EdugroupHallo;
import com.melvitra.edugroup.hallo.application.ParentHallo;
import com.melvitra.edugroup.hallo.utils.ServerDateConverterUtil;
import com.melvitra.edugroup.hallo.webservices.MessageType;
import com.melvitra.edugroup.hallo.webservices.model.ContactData;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;
import com.melvitra.searchview.SuggestionAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageSearchSuggestionAdapter extends SuggestionAdapter<MessageData> {

    private OnSuggestionClickListener onSuggestionClickListener;
    /**
     * The only backing store; getItemCount and onBindViewHolder index positions into it.
     */
    private final List<MessageData> suggestionList = new ArrayList<>();

    @Override
    public boolean updateData(List<MessageData> itemList) {
        // Reports whether the list was empty before this replace: true on the first load of
        // results, false when new results replace earlier ones.
        boolean oldWasEmpty = suggestionList.size() <= 0;
        suggestionList.clear();
        // Goes through addData, so a null list leaves the suggestions empty and still triggers a
        // redraw.
        addData(itemList);
        return oldWasEmpty;
    }

    @Override
    public boolean addData(List<MessageData> list) {
        if (list != null) {
            suggestionList.addAll(list);
        }
        // Runs even when list is null, so every visible row is rebound on each call.
        notifyDataSetChanged();
        // Returns false whatever was added.
        return false;
    }

    @Override
    public void setOnSuggestionClickListener(OnSuggestionClickListener<MessageData> onSuggestionClickListener) {
        this.onSuggestionClickListener = onSuggestionClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The current listener is copied into the holder, so a listener set later does not reach
        // rows that already exist.
        return new MessageSuggestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_message_suggestion, parent, false), onSuggestionClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any other holder type is left as it is.
        if (!(holder instanceof MessageSuggestionViewHolder)) {
            return;
        }
        ((MessageSuggestionViewHolder) holder).setMessageData(suggestionList.get(position));
    }

    @Override
    public int getItemCount() {
        return suggestionList.size();
    }

    static class MessageSuggestionViewHolder extends RecyclerView.ViewHolder {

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

        @BindView(R.id.iv_attachment)
        protected ImageView attachmentIv;

        @BindView(R.id.iv_new_message)
        protected ImageView newMessageIv;

        private OnSuggestionClickListener<MessageData> onSuggestionClickListener;

        // References
        private MessageData messageData;

        /**
         * ButterKnife binds the fields before the listener is stored, so the views are ready when
         * setMessageData is first called.
         */
        private MessageSuggestionViewHolder(View itemView, OnSuggestionClickListener onSuggestionClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.onSuggestionClickListener = onSuggestionClickListener;
        }

        /**
         * Order matters: reset runs first so a recycled row shows nothing of its previous message.
         * The message is then stored for clicks, even when it is null, in which case the row stays
         * blank.
         */
        private void setMessageData(MessageData messageData) {
            reset();
            this.messageData = messageData;
            if (messageData == null) {
                return;
            }
            // Received messages name the sender. Sent ones list the receivers, and with no
            // receivers the creator line stays blank from reset.
            if (messageData.getReceived()) {
                if (messageData.getSender() != null && !TextUtils.isEmpty(messageData.getSender().getTitle())) {
                    creatorTv.setText(String.format(creatorTv.getContext().getString(R.string.message_from_xx), messageData.getSender().getTitle()));
                } else {
                    creatorTv.setText(creatorTv.getContext().getString(R.string.message_sent_from_no_info));
                }
            } else {
                if (messageData.getReceivers() != null && messageData.getReceivers().size() > 0) {
                    // Joins receiver titles with ", " and adds none after the last, so receivers
                    // A, B and C give "A, B, C".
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
                    // Falls back to the no-info text when the formatted line comes out empty.
                    if (TextUtils.isEmpty(creatorTv.getText().toString())) {
                        creatorTv.setText(creatorTv.getContext().getString(R.string.message_sent_from_no_info));
                    }
                }
            }
            if (messageData.getUnread()) {
                newMessageIv.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row's layout space.
                newMessageIv.setVisibility(View.INVISIBLE);
            }
            // The attachment icon stays GONE from reset unless the message has a link; when shown
            // it is tinted.
            if (!TextUtils.isEmpty(messageData.getLink())) {
                attachmentIv.setVisibility(View.VISIBLE);
                attachmentIv.setColorFilter(ContextCompat.getColor(messageTypeIv.getContext(), R.color.colorGreyBackground));
            }
            titleTv.setText(messageData.getTitle());
            // Without a date the field stays cleared by reset.
            if (messageData.getDate() != null) {
                dateTv.setText(ServerDateConverterUtil.dateTime(messageData.getDate()));
            }
            // Each type loads its icon through Picasso. A type not listed leaves the icon cleared
            // and the status line's visibility as the previous binding left it, since reset only
            // clears its text.
            switch (messageData.getMessageType()) {
                case MessageType.REGULAR: // Message
                    EdugroupHallo.base().picasso().load(R.drawable.ic_message).into(messageTypeIv);
                    // Open regular messages hide the status line but keep its space.
                    if (!messageData.isClosed()) {
                        votedCountTv.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MessageType.CONFIRM: // Message to confirm
                    EdugroupHallo.base().picasso().load(R.drawable.ic_confirm_message).into(messageTypeIv);
                    if (!messageData.isClosed()) {
                        votedCountTv.setVisibility(View.VISIBLE);
                        // A positive confirmed count shows who confirmed, in the light color. The
                        // placeholder gets the literal "mir" when the confirmer's id matches the
                        // signed-in user's id. Otherwise the line asks for confirmation in red.
                        if (messageData.getConfirmed() != null && messageData.getConfirmed() > 0) {
                            if (messageData.getConfirmedBy().id().equals(ParentHallo.get().userDataSource().getId())) {
                                votedCountTv.setText(String.format(votedCountTv.getContext().getString(R.string.message_is_confirmed), "mir"));
                            } else {
                                votedCountTv.setText(String.format(votedCountTv.getContext().getString(R.string.message_is_confirmed), messageData.getConfirmedBy().getTitle()));
                            }
                            votedCountTv.setTextColor(votedCountTv.getContext().getResources().getColor(R.color.colorTextLight));
                        } else {
                            votedCountTv.setText(votedCountTv.getContext().getString(R.string.message_needs_confirmation));
                            votedCountTv.setTextColor(votedCountTv.getContext().getResources().getColor(R.color.colorRed));
                        }
                    }
                    break;
                case MessageType.POLL: // POLL
                    EdugroupHallo.base().picasso().load(R.drawable.ic_poll).into(messageTypeIv);
                    if (!messageData.isClosed()) {
                        votedCountTv.setVisibility(View.VISIBLE);
                        // Works like the confirm branch but uses the poll-voted text; the unvoted
                        // hint uses the same needs-confirmation text.
                        if (messageData.getConfirmed() != null && messageData.getConfirmed() > 0) {
                            if (messageData.getConfirmedBy().id().equals(ParentHallo.get().userDataSource().getId())) {
                                votedCountTv.setText(String.format(votedCountTv.getContext().getString(R.string.poll_is_voted), "mir"));
                            } else {
                                votedCountTv.setText(String.format(votedCountTv.getContext().getString(R.string.poll_is_voted), messageData.getConfirmedBy().getTitle()));
                            }
                            votedCountTv.setTextColor(votedCountTv.getContext().getResources().getColor(R.color.colorTextLight));
                        } else {
                            votedCountTv.setText(votedCountTv.getContext().getString(R.string.message_needs_confirmation));
                            votedCountTv.setTextColor(votedCountTv.getContext().getResources().getColor(R.color.colorRed));
                        }
                    }
                    break;
                case MessageType.SICK: // SICK
                    EdugroupHallo.base().picasso().load(R.drawable.ic_sick).into(messageTypeIv);
                    if (!messageData.isClosed()) {
                        votedCountTv.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
            // Runs after the switch, so a closed message always shows the done text, replacing any
            // hint set above, visible and in the line's usual color even on a recycled row.
            if (messageData.isClosed()) {
                votedCountTv.setVisibility(View.VISIBLE);
                votedCountTv.setTextColor(votedCountTv.getContext().getResources().getColor(R.color.colorTextLight));
                votedCountTv.setText(R.string.message_done_txt);
            }
        }

        /**
         * Clears the texts, the type image and the attachment mark. It leaves the visibility of
         * the unread mark and the status line, and the status line's text color, for
         * setMessageData to set.
         */
        private void reset() {
            messageTypeIv.setImageBitmap(null);
            attachmentIv.setVisibility(View.GONE);
            dateTv.setText(null);
            creatorTv.setText(null);
            titleTv.setText(null);
            votedCountTv.setText(null);
        }

        /*
         *   ONCLICK
         */

        @OnClick(R.id.root)
        protected void onClickedRoot() {
            // Without a listener, taps do nothing. Otherwise the last bound message, which may be
            // null, is passed on.
            if (onSuggestionClickListener != null) {
                onSuggestionClickListener.onClickedSuggestion(messageData);
            }
        }

    }
}
