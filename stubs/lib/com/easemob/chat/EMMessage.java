package com.easemob.chat;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the EaseMob chat SDK's message (text only). A message made with createSendMessage
 * is from the signed-in user; setFrom lets a test play another member, whose message
 * EMChatManager.sendMessage then delivers as received.
 */
public class EMMessage {
	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

	private final String msgId = String.valueOf(nextId.incrementAndGet());
	private ChatType chatType = ChatType.Chat;
	private TextMessageBody body;
	private String to;
	private String from;
	public Direct direct = Direct.SEND;

	private EMMessage() {
	}

	/**
	 * The type is ignored; EaseMob also has image, voice and other kinds.
	 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage();
		message.from = EMChatManager.getInstance().currentUser;
		return message;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	/** For tests: makes the message come from another member. */
	public void setFrom(String from) {
		this.from = from;
	}

	public String getMsgId() {
		return msgId;
	}
}
