/*
 * Holder with no logic: every field starts at its Java default, so read is false and the strings
 * are null until a setter runs.
 */
package com.brinera.massagechaircomm.protocol;

/**
 * 消息列表项：标题、内容链接、发布时间、是否已读
 */
public class MessageInfo {

	private String title;
	private String content;
	private String createTime;
	private boolean read;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
