package com.fr.callback;

/**
 * Listener handed to com.fr.thread.MyThread together with the data it writes to the server.
 */
public interface MyCallbackListen {
}
