/*
 * Sends one byte array over the shared IOTC session id when the thread runs.
 */
package com.fr.thread;

import android.util.Log;

import com.ixmelix.GreenSmart.APP;
import com.fr.callback.MyCallbackListen;
import com.dorterio.IOTC.IOTCAPIs;

public class MyThread extends Thread {
	private byte[] data;
	private MyCallbackListen listen;

	public MyThread(byte[] msg, MyCallbackListen listen) {
		data = msg;
		if (null != listen) {
			this.listen = listen;
		}
		Log.e("MyThread", "MyThread: " + msg.toString());
	}

	private String getContenToString(byte[] src) {
		byte[] target = new byte[src.length - 9];
		for (int i = 0; i < target.length; i++) {
			target[i] = src[i + 8];
		}
		String string = new String(target);
		return string;
	}

	public void run() {
		int ret = IOTCAPIs.IOTC_Write(APP.app.socketid, data, data.length);
		// A return of -1 resets the shared APP.app.socketid to -1; any other result, including
		// other negative values, is only printed.
		if (-1 == ret) {
			System.out.println("发送失败 = error");
			APP.app.socketid = -1;
		} else {

			System.out.println("发送成功ret===" + ret);

		}

	}

}
