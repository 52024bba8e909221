/*
 * Background thread that fetches the tippys collection from the API as a JSON array. The
 * authorized GET has no body and reports to the TippyList listeners, built on the host activity,
 * which must implement ResultListener. run returns right after queueing, because Volley performs
 * the call on its own threads.
 */
package app.ui.listeners;

import android.app.Activity;

import com.galvavel.antiabandon.ui.MainActivity;

import app.ble.listener.ResultListener;
import app.network.AuthorizedJsonArrayRequest;
import app.network.RequestQueueManager;
import app.network.TippyListErrorListener;
import app.network.TippyListResponseListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

public class TippyFetchThread extends Thread {
    public final MainActivity mainActivity;

    public TippyFetchThread(MainActivity mainActivity) {
        super();
        this.mainActivity = mainActivity;
    }

    public void run() {
        final Activity context = MainActivity.getHostActivity(mainActivity);
        final ResultListener resultListener = (ResultListener) context;
        final String fetchUrl = "https://api.service.example/app/api/v2/tippys/";
        Request request = new AuthorizedJsonArrayRequest(Request.Method.GET, fetchUrl, null, new TippyListResponseListener(resultListener), new TippyListErrorListener(resultListener));
        // Initial timeout is 6000 ms, with the same policy arguments as the other requests in this
        // package.
        request.setRetryPolicy(new DefaultRetryPolicy(6000, -1, 1.0f));
        // Queued through RequestQueueManager, not through ErrorLogger.enqueueRequest as in the privacy threads.
        RequestQueueManager.getInstance(context).getRequestQueue().add(request);
    }
}
