package com.fr.model;

/**
 * Sends a JSON request with a command code to the server.
 */
public interface IGetServerInfo {

	void getStringInfo(int cmd, String json);
}
