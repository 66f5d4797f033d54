/*
 * Shared values for the whole process.
 */
package com.brinera.massagechaircomm.global;

public class Constants {
	
	/**
	 * These fields are not final, so they keep 0, 0f or null until some code assigns them.
	 */
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	public static float SCREEN_DENSITY;
	public static int NETWORK_TYPE;
	public static String DEVICE_KEY = null;
	public static String CLIENT_VERSION;
	
	/**
	 * These two are final and different from each other, unlike the mutable fields above.
	 */
	public static final int  MY_CAMERA = 152;
	public static final int  MY_WRITE_EXTERNAL_STORAGE = 153;
}
