package app.metrics.trace;

import app.metrics.model.NetworkRequestMetric;
import app.metrics.model.TraceEnvelope;

/**
 * Runnable that logs one network request metric, with its int value stored as the app info's
 * process state.
 */
public final class LogNetworkMetricTask implements Runnable {
    public final Trace service;
    public final NetworkRequestMetric request;
    public final int value;

    public LogNetworkMetricTask(Trace trace, NetworkRequestMetric networkRequest, int metricValue) {
        this.service = trace;
        this.request = networkRequest;
        this.value = metricValue;
    }

    @Override
    public final void run() {
        Trace trace = this.service;
        NetworkRequestMetric networkRequest = this.request;
        int metricValue = this.value;
        if (trace.config.isEnabled()) {
            if (trace.logEnabled) {
                Long latency = networkRequest.durationMicros;
                // A missing duration or payload size is logged as 0 rather than failing.
                long latencyMicros = latency == null ? 0L : latency.longValue();
                Long bytes = networkRequest.payloadBytes;
                long bytesValue = bytes != null ? bytes.longValue() : 0L;
                // Latency is kept in microseconds and shown in whole milliseconds, e.g. 2500
                // becomes 2.
                String.format("Logging NetworkRequestMetric - %s %db %dms,", networkRequest.url,
                        Long.valueOf(bytesValue), Long.valueOf(latencyMicros / 1000L));
            }
            if (!trace.sessionSettings.isSessionsEnabled()) {
                // Sessions are cleared before the envelope is built, so the logged request carries
                // none.
                networkRequest.sessions = null;
                if (trace.logEnabled) {
                    String.format("Sessions are disabled. Dropping all sessions from Network Request - %s",
                            networkRequest.url);
                }
            }
            TraceEnvelope envelope = new TraceEnvelope();
            // This shares trace.appInfo, so the processState write below lands on that shared
            // object.
            envelope.appInfo = trace.appInfo;
            envelope.appInfo.processState = metricValue;
            envelope.networkRequestMetric = networkRequest;
            trace.log(envelope);
        }
    }
}
