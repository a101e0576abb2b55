/*
 * Wraps one MessageData as an adapter row with its type fixed at MESSAGE, so MessageAdapter picks
 * the message holder and reads message().
 */
package com.melvitra.edugroup.hallo.messages;

import com.melvitra.edugroup.hallo.webservices.model.MessageData;

public class MessageAdapterMessageItem implements MessageAdapterItem {
	private int itemType = AdapterItemTypes.MESSAGE;
	private MessageData message;

	public MessageAdapterMessageItem(MessageData messageData) {
		this.message = messageData;
	}

	@Override
	public int itemType() {
		return this.itemType;
	}

	public MessageData message() {
		return this.message;
	}
}
