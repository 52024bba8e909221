/*
 * Static helpers with no state of their own: toasts and field errors resolved from string
 * resources, debug logging under one tag, and hand-off of Volley requests to a shared queue.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import app.network.RequestQueueManager;

import com.android.volley.Request;

/**
 * Shared helper for messages, field errors, logs and the request queue.
 */
public class ErrorLogger {
    public static final String TAG = "ErrorLogger";

    /**
     * Shows the text of resId as a toast on toastContext.
     */
    public static void showMessage(Context context, int resId, Context toastContext, int duration) {
        // The string is resolved through context while the toast is shown on toastContext, so the
        // two contexts may differ.
        Toast.makeText(toastContext, context.getString(resId), duration).show();
    }

    public static void setFieldError(Activity activity, int resId, EditText field) {
        field.setError(activity.getString(resId));
    }

    public static void log(String message, Object value) {
        // String concatenation turns a null value into the text null rather than failing.
        Log.d(TAG, message + value);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Adds the request to the app's one queue.
     */
    public static void enqueueRequest(Context context, Request<?> request) {
        RequestQueueManager.getInstance(context).getRequestQueue().add(request);
    }
}
