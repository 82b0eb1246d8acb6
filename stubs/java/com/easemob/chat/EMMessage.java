// Stand-in for the EaseMob chat SDK's EMMessage: one chat message with its recipient and body.
package com.easemob.chat;

import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
	public enum Type {
		TXT
	}

	/** SEND: written by the conversation's owner; RECEIVE: written by the peer. */
	public enum Direct {
		SEND, RECEIVE
	}

	private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

	private final String msgId;
	private final Direct direct;
	private String to;
	private MessageBody body;
	private volatile boolean unread;

	EMMessage(String msgId, Direct direct) {
		this.msgId = msgId;
		this.direct = direct;
	}

	/** A new outgoing message (only text messages are sent). */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(String.valueOf(NEXT_ID.incrementAndGet()), Direct.SEND);
	}

	/** The recipient's unread copy of this message. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(msgId, Direct.RECEIVE);
		copy.to = to;
		copy.body = body;
		copy.unread = true;
		return copy;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	/** Sets the recipient's user name. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getMsgId() {
		return msgId;
	}

	public Direct getDirect() {
		return direct;
	}

	public String getTo() {
		return to;
	}

	public MessageBody getBody() {
		return body;
	}

	public boolean isUnread() {
		return unread;
	}

	void setUnread(boolean unread) {
		this.unread = unread;
	}
}
