/*
 * Holds the callback type that receives an ip:port and a string of returned bytes.
 */
package com.ixmelix.GreenSmart.hardware;

public class BaseApis {

	public interface ScanLanCallBack{
		void callBack(String ipPort, String returnBytes_Str);
	}
}
