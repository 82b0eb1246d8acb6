// Stand-in for the EaseMob chat SDK's EMMessage: one chat message with sender, recipient, body and time.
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
	private final Type type;
	private final Direct direct;
	private String from;
	private String to;
	private MessageBody body;
	private long msgTime;
	private volatile boolean unread;

	EMMessage(String msgId, Type type, Direct direct) {
		this.msgId = msgId;
		this.type = type;
		this.direct = direct;
	}

	/** A new outgoing message from the logged-in user, stamped with the current time. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(String.valueOf(NEXT_ID.incrementAndGet()), type, Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	/** The recipient's unread copy of this message. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(msgId, type, Direct.RECEIVE);
		copy.from = from;
		copy.to = to;
		copy.body = body;
		copy.msgTime = msgTime;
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

	void setFrom(String from) {
		this.from = from;
	}

	public String getMsgId() {
		return msgId;
	}

	public Type getType() {
		return type;
	}

	public Direct getDirect() {
		return direct;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public MessageBody getBody() {
		return body;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public boolean isUnread() {
		return unread;
	}

	void setUnread(boolean unread) {
		this.unread = unread;
	}
}
