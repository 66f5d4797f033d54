/*
 * Serializable holder for one area: its name, id, chair count and owning merchant id, each set and
 * read as text without checks.
 */
package com.brinera.massagechaircomm.protocol;

import java.io.Serializable;

/**
 * One area of stack chairs of a merchant; passed in intents, so Serializable.
 */
public class PyAreaInfo implements Serializable {
	/**
	 * A fixed id keeps serialized copies loadable after fields change, since the id is no longer
	 * computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String area;
	private String id;
	private String chairCount;
	private String merchantId;
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getChairCount() {
		return chairCount;
	}
	public void setChairCount(String chairCount) {
		this.chairCount = chairCount;
	}
	public String getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
}
