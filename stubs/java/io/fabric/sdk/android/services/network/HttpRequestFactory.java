/*
 * Stand-in for Fabric's HttpRequestFactory (io.fabric.sdk.android.services.network), which no
 * registry serves: opens a real HTTP connection to the URL, pointed by the app's server setting
 * (ServerUrlRewriter, RequestQueueManager.SERVER) as every request of the app is.
 */
package io.fabric.sdk.android.services.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import app.network.RequestQueueManager;
import app.network.ServerUrlRewriter;

public class HttpRequestFactory {
    public HttpURLConnection buildHttpRequest(String url) throws IOException {
        // Fabric's own factory connects to the given URL, not to a rewritten one.
        String target = new ServerUrlRewriter(RequestQueueManager.SERVER).rewriteUrl(url);
        return (HttpURLConnection) new URL(target).openConnection();
    }
}
