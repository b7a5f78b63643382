package com.fr.model;

/**
 * Results of a server request made through IGetServerInfo.
 */
public interface GetServerInfoListen {

	void getStringInfoSuccess(String result);

	void getBytesInfoSuccess(byte[] result);

	void getStringInfoFailed();
}
