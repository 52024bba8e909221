/*
 * Background thread that fetches the current user's privacy record in the app's language. It
 * builds an authorized GET with an empty JSON body. Success and failure go to Confirm listeners
 * wrapping the host activity, and ErrorLogger queues the request.
 */
package app.ui.listeners;

import android.app.Activity;

import com.galvavel.antiabandon.ui.MainActivity;

import org.json.JSONObject;

import app.ble.listener.ResultListener;
import app.network.ConfirmErrorListener;
import app.network.ConfirmSuccessListener;
import app.network.AuthorizedRequest;
import app.util.ErrorLogger;
import app.animation.AppPreferences;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

public class PrivacyCheckThread extends Thread {
    public final MainActivity mainActivity;

    public PrivacyCheckThread(MainActivity mainActivity) {
        super();
        this.mainActivity = mainActivity;
    }

    public void run() {
        final Activity context = MainActivity.getHostActivity(mainActivity);
        // The cast throws ClassCastException if the host activity does not implement
        // ResultListener.
        final ResultListener resultListener = (ResultListener) context;
        // Example: if AppPreferences.getLanguage() returns "it", the URL ends in
        // "privacy/me?language=it".
        final String putUrl = new StringBuilder().append("https://api.service.example/app/api/v2/privacy/me?language=").append(AppPreferences.getLanguage()).toString();
        final JSONObject jsonRequest = new JSONObject();
        Request request = new AuthorizedRequest(Request.Method.GET, putUrl, jsonRequest, new ConfirmSuccessListener(resultListener), new ConfirmErrorListener(resultListener));
        // Initial timeout is 6000 ms; the other two arguments are the retry count and the backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(6000, -1, 1.0f));
        // run only queues the request; Volley performs the network call on its own threads, so
        // this thread ends at once.
        ErrorLogger.enqueueRequest(context, request);
    }
}
