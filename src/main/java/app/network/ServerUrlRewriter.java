/*
 * Lets a HurlStack send every request to a server chosen at run time.
 */
package app.network;

import com.android.volley.toolbox.HurlStack;

/**
 * Points a request at the server base given by RequestQueueManager.SERVER: the scheme, host and
 * port are replaced, the path and query stay. An empty base leaves the URL as it is.
 */
public class ServerUrlRewriter implements HurlStack.UrlRewriter {
    public final String base;

    public ServerUrlRewriter(String base) {
        this.base = base;
    }

    @Override
    public String rewriteUrl(String originalUrl) {
        // The regex matches the scheme and the host part up to the first slash. A URL with no
        // scheme doesn't match and is returned unchanged.
        return base.isEmpty() ? originalUrl : originalUrl.replaceFirst("^[a-zA-Z]+://[^/]+", base);
    }
}
