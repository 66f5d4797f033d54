/*
 * Three string fields with plain getters and setters and no checks, so any of them is null until
 * set.
 */
package com.brinera.massagechaircomm.global;

/**
 * 公众号文章列表项
 */
public class MassageShowData {

	private String date;
	private String title;
	private String url;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
