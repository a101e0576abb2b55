/*
 * Feeds a RecyclerView with a mixed list: an optional banner row at the top, then one row per
 * message. updateData rebuilds the backing list of MessageAdapterItem wrappers. getItemViewType
 * reads each wrapper's type, onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * casts the wrapper back to hand its banner or message to that holder. The closed flag, code and
 * listener given to the constructor go into each new holder, so every row shares them.
 */
package com.melvitra.edugroup.hallo.messages;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitra.edugroup.hallo.R;
import com.melvitra.edugroup.hallo.webservices.model.BannerData;
import com.melvitra.edugroup.hallo.webservices.model.MessageData;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

	private static final String TAG = "MessageAdapter";
	/**
	 * Passed only to message holders, not to the banner holder.
	 */
	private final boolean isClosedMessageList;
	private final String code;
	private MessageInteractionListener listener;
	/**
	 * Backing rows; when a banner is present it sits at index 0.
	 */
	private final List<MessageAdapterItem> messages = new ArrayList<>();

	public MessageAdapter(boolean isClosed, String code, MessageInteractionListener listener) {
		this.listener = listener;
		this.code = code;
		this.isClosedMessageList = isClosed;
	}

	/**
	 * When messages is null, the current rows stay as they are, the banner argument is ignored,
	 * and a full refresh is still signalled. Otherwise the list is replaced: a banner plus three
	 * messages gives four rows, with the banner at position 0.
	 */
	public void updateData(@Nullable List<MessageData> messages, @Nullable BannerData banner) {
		if (messages != null) {
			this.messages.clear();
			if (banner != null)
				this.messages.add(new MessageAdapterBannerItem(banner));
			for (final MessageData message : messages) {
				this.messages.add(new MessageAdapterMessageItem(message));
			}
		}
		notifyDataSetChanged();
	}

	public void removeHeader() {
		// Integer.MAX_VALUE means "not found", since no valid list index reaches it. Only the
		// first banner row is removed, and it gets a single-item notification.
		int index = Integer.MAX_VALUE;
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).itemType() == MessageAdapterItem.AdapterItemTypes.BANNER) {
				index = i;
				break;
			}
		}
		if (index != Integer.MAX_VALUE) {
			messages.remove(index);
			notifyItemRemoved(index);
		}
	}
// --------------------------------------------------------------------
// Implementation
// --------------------------------------------------------------------

	@Override
	public int getItemViewType(int position) {
		// Any type other than BANNER is reported as MESSAGE, so only these two view types ever
		// reach onCreateViewHolder.
		return messages.get(position).itemType() != MessageAdapterItem.AdapterItemTypes.BANNER ? MessageAdapterItem.AdapterItemTypes.MESSAGE : MessageAdapterItem.AdapterItemTypes.BANNER;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		if (viewType != MessageAdapterItem.AdapterItemTypes.BANNER)
			return new MessageViewHolder(
					LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_message, viewGroup, false),
					isClosedMessageList,
					code,
					listener);
		else
			return new BannerViewHolder(
					LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_message_banner, viewGroup, false),
					listener);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
		// The casts below depend on the holder having been created for this position's view type.
		// Both are derived from the same wrapper's itemType, so a banner holder pairs with a
		// MessageAdapterBannerItem.
		MessageAdapterItem data = messages.get(position);
		if (viewHolder instanceof BannerViewHolder) {
			((BannerViewHolder) viewHolder).setBannerData(((MessageAdapterBannerItem) data).banner());
		} else if (viewHolder instanceof MessageViewHolder)
			((MessageViewHolder) viewHolder).setMessageData(((MessageAdapterMessageItem) data).message());
		else
			Log.e(TAG, "[onBindViewHolder] viewholder has wrong instance type.");
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}

	interface MessageInteractionListener {

		void onClickOpenMessage(String messageId, boolean isDone, String code);

		void showPutToXXDialog(String messageId);

		void onClickBannerClose(String bannerId);
	}
}
