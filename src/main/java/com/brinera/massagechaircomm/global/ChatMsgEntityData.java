/*
 * Mutable holder for one chat entry. textMsg tells whether the entry is text or an image, and the
 * image is referred to by a local path or a network URL. name and date have setters only.
 */
package com.brinera.massagechaircomm.global;

/**
 * 客服对话中的一条消息（文字或图片）
 */
public class ChatMsgEntityData {

	private String name;
	private String message;
	private String date;
	/**
	 * Starts true, so a new entry counts as text until setTextMsg(false) is called.
	 */
	private boolean textMsg = true;
	private boolean sendMsg;
	private String localImagePath;
	private String networkImageUrl;

	public void setName(String name) {
		this.name = name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isTextMsg() {
		return textMsg;
	}

	public void setTextMsg(boolean textMsg) {
		this.textMsg = textMsg;
	}

	public boolean isSendMsg() {
		return sendMsg;
	}

	public void setSendMsg(boolean sendMsg) {
		this.sendMsg = sendMsg;
	}

	public String getLocalImagePath() {
		return localImagePath;
	}

	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;
	}

	public String getNetworkImageUrl() {
		return networkImageUrl;
	}
}
