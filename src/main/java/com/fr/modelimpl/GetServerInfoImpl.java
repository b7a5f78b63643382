package com.fr.modelimpl;

import com.ixmelix.GreenSmart.APP;
import com.fr.model.GetServerInfoListen;
import com.fr.model.IGetServerInfo;
import com.fr.thread.MyThread;
import com.fr.utiles.ByteUtil;

/**
 * Frames the JSON with its command code and writes it to the server connection
 * (APP.app.socketid) on its own thread. Without a connection the listener is told it failed.
 */
public class GetServerInfoImpl implements IGetServerInfo {

	private GetServerInfoListen listen;

	public GetServerInfoImpl(GetServerInfoListen listen) {
		this.listen = listen;
	}

	@Override
	public void getStringInfo(int cmd, String json) {
		if (APP.app.socketid < 0) {
			listen.getStringInfoFailed();
			return;
		}
		byte[] data = ByteUtil.getIftttDataBytes(json.getBytes(), cmd);
		new MyThread(data, null).start();
	}
}
