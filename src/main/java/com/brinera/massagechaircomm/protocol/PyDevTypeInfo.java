package com.brinera.massagechaircomm.protocol;

/**
 * One chair model of the model list: its id (sent as xinghaoid) and its name.
 */
public class PyDevTypeInfo {
	private String id;
	private String name;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
