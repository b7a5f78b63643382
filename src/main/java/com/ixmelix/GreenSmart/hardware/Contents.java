/*
 * Public static, non-final settings that any code can reassign: the cloud server host (read from
 * the greensmart.cloud.host system property, with a built-in default), the server port, the
 * current user name, and integer message ids for sending and for returned replies.
 */
package com.ixmelix.GreenSmart.hardware;

public class Contents {
	public static String SERVER_ID = System.getProperty("greensmart.cloud.host", "203.0.113.10");
	public static int SERVER_PORT = 8902;
	/**
	 * Starts as null. Nothing in this class assigns it.
	 */
	public static String CURRTENT_USER_NAME = null;
	
	public static int ID_SEND_USERNAME_FOR_INFO= 0x92;
	public static int ID_USRE_LOGIN= 0x94;
	public static int ID_ADD_ZK= 0xef;

	/*  send data to dev  */
	public static int ID_SAND_INFRARED = 0xe4;
	public static int ID_SNED_TO_DEV = 0xfd;
	public static int ID_SAND_ZK_INFRARED = 0x8b;
	public static int ID_SAND_WIFITIMER = 0x02;
	public static int ID_SEND_MAC = 202;
	
	public static int ID_REGISTER=0X96;
	public static int ID_GET_MAC = 0xc9;

	/** 返回用户信息 */
	public static int ID_RETURN_USER_INFO1 = 0x91;

	public static int ID_RETURN_USRE_LOGIN = 0x93;

	public static int ID_SEND_TO_NEAR_DEV = 0x28;
    public static int ID_double = 0x05;

}
