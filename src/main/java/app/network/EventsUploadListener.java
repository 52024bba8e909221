/*
 * Handles both outcomes of one events upload. A success first deletes the uploaded events; then
 * both outcomes go through finish. finish clears the uploading flag in DataManager, saves and
 * empties the event cache, and notifies the context. The caller hands over exactly the events that
 * were sent, so only those rows are deleted.
 */
package app.network;

import android.content.Context;

import app.ble.listener.ResultListener;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Event;

import java.util.List;

import org.json.JSONObject;

/**
 * Ends an events upload: the sent rows are deleted once the server has them, the events kept in
 * the cache meanwhile are stored, and code 26 goes to the context when it is a ResultListener.
 */
public final class EventsUploadListener implements Response.Listener<JSONObject>, Response.ErrorListener {

    public final Context context;
    /**
     * The events of this upload. They are deleted only on success, so a failed upload leaves them
     * stored.
     */
    public final List<Event> events;

    public EventsUploadListener(Context context, List<Event> events) {
        this.context = context;
        this.events = events;
    }

    @Override
    public void onResponse(JSONObject response) {
        for (Event event : events) {
            event.delete();
        }
        finish(true, 201);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        // The status is 0 when there was no HTTP reply at all.
        finish(false, response != null ? response.statusCode : 0);
    }

    public void finish(boolean success, int status) {
        DataManager.getinstance().setIsUploadingEvent(false);
        // Events cached while the upload ran are saved whatever the outcome. The cache is then
        // cleared so the same events are not saved twice.
        for (Event event : DataManager.getinstance().getCacheEventDataSet()) {
            event.save();
        }
        DataManager.getinstance().getCacheEventDataSet().clear();
        if (context instanceof ResultListener) {
            ((ResultListener) context).onResult(26, success, status, "");
        }
    }
}
