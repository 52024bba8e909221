package app.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class RequestQueueManager {
    /**
     * Server base (system property antiabandon.server, e.g. http://127.0.0.1:8123), read once.
     * When set, every request goes to it with its own path and query; empty by default.
     */
    public static final String SERVER = System.getProperty("antiabandon.server", "");
    /**
     * Built in the constructor. After that, getRequestQueue returns it unchanged.
     */
    public RequestQueue requestQueue;
    public static RequestQueueManager instance;
    public static Context appContext;

    public RequestQueueManager(Context context) {
        // appContext must be set before getRequestQueue runs, because building the queue reads it.
        appContext = context;
        requestQueue = getRequestQueue();
    }

    /**
     * Gets the RequestQueueManager instance.
     * @param context Current Context
     * @return RequestQueueManager instance.
     */
    public static synchronized RequestQueueManager getInstance(Context context) {
        // Synchronized so concurrent first calls build a single queue. The first caller's context
        // wins, and later context arguments are ignored.
        if (instance == null) {
            instance = new RequestQueueManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The queue is built from the application context. Its files go under the "volley"
            // folder of the cache directory.
            Context context = appContext.getApplicationContext();
            HurlStack stack = new HurlStack(new ServerUrlRewriter(SERVER));

            BasicNetwork network = new BasicNetwork(stack);
            File file = new File(context.getCacheDir(), "volley");

            RequestQueue queue = new RequestQueue(new DiskBasedCache(file), network);

            // Stops any running dispatchers, then starts the cache dispatcher and the network dispatchers
            queue.start();

            this.requestQueue = queue;
        }
        return requestQueue;
    }
}
