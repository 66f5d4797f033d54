/*
 * Three plain string fields with getters, setters and no checks, so each stays null until set.
 */
package com.brinera.massagechaircomm.protocol;

/**
 * 首页轮播图：标题、图片地址、点击打开的网页
 */
public class MainPageInfo {

	private String title;
	private String url;
	private String h5Url;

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

	public String getH5Url() {
		return h5Url;
	}

	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}
}
