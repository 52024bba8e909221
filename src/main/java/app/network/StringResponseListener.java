/*
 * Success side of a text request whose outcome nobody waits on; the reply goes only to
 * ErrorLogger.
 */
package app.network;

import app.util.ErrorLogger;

import com.android.volley.Response;

/**
 * Logs a text reply that nobody waits for.
 */
public final class StringResponseListener implements Response.Listener<String> {

    @Override
    public void onResponse(String response) {
        ErrorLogger.log("response: ", response);
    }
}
