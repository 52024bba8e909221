/*
 * Logs one network request through Trace.log while the config is enabled, stamping the shared app
 * info with the given process state value.
 */
package app.metrics.trace;

import app.metrics.model.NetworkRequestMetric;
import app.metrics.model.TraceEnvelope;

public final class LogNetworkMetricTask implements Runnable {
    public final Trace trace;
    public final NetworkRequestMetric networkRequest;
    public final int metricValue;

    public LogNetworkMetricTask(Trace trace, NetworkRequestMetric networkRequest, int metricValue) {
        this.trace = trace;
        this.networkRequest = networkRequest;
        this.metricValue = metricValue;
    }

    @Override
    public final void run() {
        if (trace.config.isEnabled()) {
            if (!trace.sessionSettings.isSessionsEnabled()) {
                // With sessions disabled the request is still logged, only without its session
                // list.
                networkRequest.sessions = null;
            }
            TraceEnvelope envelope = new TraceEnvelope();
            envelope.appInfo = trace.appInfo;
            // This sets processState on trace.appInfo itself, because the envelope holds that same
            // object.
            envelope.appInfo.processState = metricValue;
            envelope.networkRequestMetric = networkRequest;
            trace.log(envelope);
        }
    }
}
