/*
 * Binds ResultCodeListener to code 20. Registered as a success listener, it would also report the
 * reply as its message.
 */
package app.network;

import app.ble.listener.ResultListener;

/**
 * Reports a failed alarm SMS request under code 20 with the server's status, or 0 without a
 * reply.
 */
public final class SmsAlertErrorListener extends ResultCodeListener {

    public SmsAlertErrorListener(ResultListener callback) {
        super(20, callback);
    }
}
