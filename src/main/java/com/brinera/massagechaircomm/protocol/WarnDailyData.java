/*
 * One warning record: MAC, SIM number, message text, name, time and a type description. All are
 * strings, stored as given without checks.
 */
package com.brinera.massagechaircomm.protocol;

public class WarnDailyData {
	private String macaddr;
	private String simno;
	private String msgstring;
	private String name;
	private String time;
	private String typeDes;

	public String getTypeDes() {
		return typeDes;
	}
	public void setTypeDes(String typeDes) {
		this.typeDes = typeDes;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getMacaddr() {
		return macaddr;
	}
	public void setMacaddr(String macaddr) {
		this.macaddr = macaddr;
	}
	public String getSimno() {
		return simno;
	}
	public void setSimno(String simno) {
		this.simno = simno;
	}
	public String getMsgstring() {
		return msgstring;
	}
	public void setMsgstring(String msgstring) {
		this.msgstring = msgstring;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
