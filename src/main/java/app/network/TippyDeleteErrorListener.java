/*
 * Binds ResultCodeListener to code 11, the same code TippyDeleteSuccessListener reports, for a
 * tippy delete request.
 */
package app.network;

import app.ble.listener.ResultListener;

/**
 * Reports a failed delete under code 11 with the server's status, or 0 without a reply.
 */
public final class TippyDeleteErrorListener extends ResultCodeListener {

    public TippyDeleteErrorListener(ResultListener callback) {
        super(11, callback);
    }
}
