/*
 * Holds three fixed strings: a service base address, an owner id and a key value.
 */
package com.brinera.massagechaircomm.api;

public class Api {



	public static final String testUrl = "http://cloudhealth.vendor.example/cloudhealth/api";
	
	
	
	public static final String owner_id = "health";
	public static final String key = "1234";
	
	
	
	
	
}
