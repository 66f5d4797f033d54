/*
 * Pairs one PyAreaInfo with one PyGroupInfo. Both stay null until they are set.
 */
package com.brinera.massagechaircomm.protocol;

public class PyAeraAddressInfo {
	PyAreaInfo mPyAreaInfo;

	public PyAreaInfo getmPyAreaInfo() {
		return mPyAreaInfo;
	}

	public void setmPyAreaInfo(PyAreaInfo mPyAreaInfo) {
		this.mPyAreaInfo = mPyAreaInfo;
	}

	public PyGroupInfo getmPyGroupInfo() {
		return mPyGroupInfo;
	}

	public void setmPyGroupInfo(PyGroupInfo mPyGroupInfo) {
		this.mPyGroupInfo = mPyGroupInfo;
	}

	PyGroupInfo mPyGroupInfo;
}
