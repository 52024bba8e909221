package app.network;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.util.HashMap;

public class RequestQueueManager {
    /**
     * Built in the constructor. After that, getRequestQueue returns it unchanged.
     */
    public b.a.b.m requestQueue;
    public static RequestQueueManager instance;
    public static Context appContext;

    public RequestQueueManager(Context context) {
        // appContext must be set before getRequestQueue runs, because building the queue reads it.
        appContext = context;
        requestQueue = getRequestQueue();
        b.a.b.m queue = requestQueue;
        // created and discarded; nothing keeps a reference to them
        new LruCache<>(20);
        new HashMap<>();
        new HashMap<>();
        new Handler(Looper.getMainLooper());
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

    public b.a.b.m getRequestQueue() {
        if (requestQueue == null) {
            // The queue is built from the application context. Its files go under the "volley"
            // folder of the cache directory.
            Context context = appContext.getApplicationContext();
            int sdkVersion = Build.VERSION.SDK_INT;
            b.a.b.a.h stack = new b.a.b.a.h();

            b.a.b.a.b_2 network = new b.a.b.a.b_2(stack);
            File file = new File(context.getCacheDir(), "volley");

            b.a.b.m queue = new b.a.b.m(new b.a.b.a.e(file), network);

            // Stops any running dispatchers, then starts the cache dispatcher and the network dispatchers
            b.a.b.c_2 cacheDispatcher = queue.Ifa;
            if (cacheDispatcher != null) {
                cacheDispatcher.quit();
            }
            for (b.a.b.i processor : queue.nga) {
                if (processor != null) {
                    processor.Irb = true;
                    processor.interrupt();
                }
            }
            queue.Ifa = new b.a.b.c_2(queue.jga, queue.kga, queue.UI, queue.mga);
            queue.Ifa.start();

            // One processor is started for each slot already in queue.nga, so that array's length
            // fixes how many run.
            for (int i = 0; i < queue.nga.length; i++) {
                b.a.b.i processor =
                        new b.a.b.i(queue.kga, queue.lga, queue.UI, queue.mga);
                queue.nga[i] = processor;
                processor.start();
            }

            this.requestQueue = queue;
        }
        return requestQueue;
    }
}
