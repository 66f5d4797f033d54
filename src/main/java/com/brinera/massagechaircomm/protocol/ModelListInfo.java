package com.brinera.massagechaircomm.protocol;

/**
 * One price mode of a chair: level, money and duration, as chairmodel.php returns them.
 */
public class ModelListInfo {
	/**
	 * money and duration stay strings here. GearListBean holds the same kind of values as ints.
	 */
	private String id;
	private String level;
	private String money;
	private String duration;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
}
