// Stand-in for the EaseMob chat SDK's EMChatManager: login state and in-memory conversations for the process.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();

	/** owner user name -> (peer user name -> conversation) */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private volatile String currentUser;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Signs in asynchronously: any non-empty user name is a known user and becomes the current
	 * user; the callback runs on a background thread.
	 */
	public void login(final String userName, String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(userName)) {
					if (callback != null) {
						callback.onError(-1, "unknown user");
					}
					return;
				}
				currentUser = userName;
				if (callback != null) {
					callback.onSuccess();
				}
			}
		}, "EMChatManager-login").start();
	}

	public void logout() {
		currentUser = null;
	}

	/** The logged-in user's name, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	/** The current user's conversation with the given peer, created when first asked for. */
	public EMConversation getConversation(String userName) {
		return conversationOf(currentUser == null ? "" : currentUser, userName);
	}

	/** The unread messages over all of the current user's conversations. */
	public synchronized int getUnreadMsgsCount() {
		if (currentUser == null) {
			return 0;
		}
		Map<String, EMConversation> own = conversations.get(currentUser);
		if (own == null) {
			return 0;
		}
		int count = 0;
		for (EMConversation conversation : own.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * Delivers a message of the current user: it is filed in the sender's conversation with the
	 * recipient and, unread, in the recipient's conversation with the sender.
	 */
	public void sendMessage(EMMessage message) throws EaseMobException {
		String from = currentUser;
		if (from == null) {
			throw new EaseMobException("not logged in");
		}
		String to = message.getTo();
		if (TextUtils.isEmpty(to)) {
			throw new EaseMobException("no recipient");
		}
		conversationOf(from, to).addMessage(message);
		conversationOf(to, from).addMessage(message.receivedCopy());
	}

	private synchronized EMConversation conversationOf(String owner, String peer) {
		Map<String, EMConversation> own = conversations.get(owner);
		if (own == null) {
			own = new HashMap<String, EMConversation>();
			conversations.put(owner, own);
		}
		EMConversation conversation = own.get(peer);
		if (conversation == null) {
			conversation = new EMConversation();
			own.put(peer, conversation);
		}
		return conversation;
	}
}
