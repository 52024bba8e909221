/*
 * Stand-in for Fabric's HttpRequestFactory (io.fabric.sdk.android.services.network), which no
 * registry serves: opens a real HTTP connection to the URL, or, when the app's server setting
 * (system property antiabandon.server) is set, to that base with the URL's path and query.
 */
package io.fabric.sdk.android.services.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestFactory {
    public HttpURLConnection buildHttpRequest(String url) throws IOException {
        URL target = new URL(url);
        String base = System.getProperty("antiabandon.server", "");
        if (!base.isEmpty()) {
            target = new URL(base.replaceAll("/+$", "") + target.getFile());
        }
        return (HttpURLConnection) target.openConnection();
    }
}
