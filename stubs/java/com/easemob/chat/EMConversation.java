// Stand-in for the EaseMob chat SDK's EMConversation: one user's messages with one peer, held in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	/** Files a message here once; a message already held (same id) is not added again. */
	public synchronized void addMessage(EMMessage message) {
		for (EMMessage held : messages) {
			if (held == message || held.getMsgId().equals(message.getMsgId())) {
				return;
			}
		}
		messages.add(message);
	}

	/** The messages, oldest first (a copy). */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.isUnread()) {
				count++;
			}
		}
		return count;
	}

	/** Marks every message of this conversation read. */
	public synchronized void resetUnreadMsgCount() {
		for (EMMessage message : messages) {
			message.setUnread(false);
		}
	}
}
