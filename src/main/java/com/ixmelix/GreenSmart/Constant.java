package com.ixmelix.GreenSmart;

/**
 * Shared constants: the server's success flag and the request/result codes screens pass to each
 * other.
 */
public class Constant {

    /**
     * Value of the "success" field of a server reply that succeeded (the reply holds "yes" or
     * "no").
     */
    public static final String http_success = "yes";

    /**
     * AddDeviceActivity starts AddDeviceConfigActivity with this request code, and the config
     * screen answers with it as its result code once the device is set up.
     */
    public static final int DEVICE_RESULT_CODE = 100;

    /**
     * Request and result code of the find-password screens: the last step returns it when the new
     * password was saved.
     */
    public static final int find_password_success = 101;

    /**
     * Result code PhoneRegisterLoginActivity returns after a successful registration.
     */
    public static final int register_success = 102;
}
