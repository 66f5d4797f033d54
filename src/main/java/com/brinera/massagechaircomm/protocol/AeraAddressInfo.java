/*
 * Serializable holder that CommAddrPopupWindow fills level by level as the user taps, then passes
 * whole to its listener. Names left unreached by a finished pick are "" rather than null.
 */
package com.brinera.massagechaircomm.protocol;

import java.io.Serializable;

/**
 * Province, city and district picked in the address pop-up, plus the district's zip code.
 */
public class AeraAddressInfo implements Serializable {
	/**
	 * No serialVersionUID is declared, so adding or changing a field changes the computed id, and
	 * older serialized copies no longer load.
	 */
	private String mCurrentProviceName;
	private String mCurrentCityName;
	private String mCurrentDistrictName;
	private String mCurrentZipCode;

	public String getmCurrentProviceName() {
		return mCurrentProviceName;
	}

	public void setmCurrentProviceName(String mCurrentProviceName) {
		this.mCurrentProviceName = mCurrentProviceName;
	}

	public String getmCurrentCityName() {
		return mCurrentCityName;
	}

	public void setmCurrentCityName(String mCurrentCityName) {
		this.mCurrentCityName = mCurrentCityName;
	}

	public String getmCurrentDistrictName() {
		return mCurrentDistrictName;
	}

	public void setmCurrentDistrictName(String mCurrentDistrictName) {
		this.mCurrentDistrictName = mCurrentDistrictName;
	}

	public void setmCurrentZipCode(String mCurrentZipCode) {
		this.mCurrentZipCode = mCurrentZipCode;
	}
}
