/*
 * Feeds poll options to a RecyclerView, with one MessagePollOptionViewHolder per option, along
 * with the ids picked so far. The fragment pushes new options and picks through updateData, which
 * copies them and redraws the whole list. The confirmed flag and the listener are fixed at
 * construction and handed to each new holder.
 */
package com.melvitra.edugroup.hallo.messages.pollmessage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.webservices.model.PollOptionData;

import java.util.ArrayList;
import java.util.List;

public class MessagePollOptionAdapter extends RecyclerView.Adapter {

  /**
   * Own copies of the caller's lists, so later changes to those lists show here only on the next
   * updateData.
   */
  private final List<PollOptionData> pollOptions = new ArrayList<>();
  private final List<String> votedPollOptions = new ArrayList<>();
  private MessagePollInteractionListener listener;
  private final boolean isConfirmed;

  public MessagePollOptionAdapter(ArrayList<PollOptionData> _pollOptions, boolean isConfirmed, MessagePollInteractionListener listener) {
    pollOptions.clear();
    pollOptions.addAll(_pollOptions);
    this.listener = listener;
    this.isConfirmed = isConfirmed;
  }

  /**
   * A null argument keeps the current list for that part, while an empty list clears it.
   */
  public void updateData(List<PollOptionData> _pollOptions, List<String> _votedOptions) {
    if (_pollOptions != null) {
      pollOptions.clear();
      pollOptions.addAll(_pollOptions);
    }
    if (_votedOptions != null) {
      votedPollOptions.clear();
      votedPollOptions.addAll(_votedOptions);
    }
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View rootView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.viewholder_poll_options, parent, false);
    return new MessagePollOptionViewHolder(rootView, isConfirmed, listener);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    if (!(viewHolder instanceof MessagePollOptionViewHolder)) return;

    MessagePollOptionViewHolder viewholder = (MessagePollOptionViewHolder) viewHolder;
    // A position past the options binds null option data and null picks.
    if (position < pollOptions.size()) viewholder.setPollOptionData(pollOptions.get(position), votedPollOptions);
    else viewholder.setPollOptionData(null, null);
  }

  @Override
  public int getItemCount() {
    return pollOptions.size();
  }

  /**
   * Reports the tapped option's id; the fragment passes it on to the presenter.
   */
  interface MessagePollInteractionListener {
    void updateVotedPolls(String optionId);
  }

}
