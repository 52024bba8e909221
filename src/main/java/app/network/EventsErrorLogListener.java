/*
 * Error side of a request whose outcome no screen waits for; the failure goes only to ErrorLogger.
 */
package app.network;

import app.util.ErrorLogger;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Logs a failure that nobody waits for.
 */
public final class EventsErrorLogListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        ErrorLogger.log("Error in sending data: ", error);
    }
}
