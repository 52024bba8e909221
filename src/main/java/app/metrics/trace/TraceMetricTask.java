package app.metrics.trace;

import b.f.a.a.i.i.KeyValue;
import app.metrics.model.TraceEnvelope;
import b.f.a.a.i.i.TraceMetric;

import java.util.Map;

/**
 * Runnable that builds and logs a trace metric envelope.
 */
public final class TraceMetricTask implements Runnable {
    public final Trace trace;
    public final TraceMetric metric;
    public final int sessionIndex;

    public TraceMetricTask(Trace trace, TraceMetric traceMetric, int sessionIndex) {
        this.trace = trace;
        this.metric = traceMetric;
        this.sessionIndex = sessionIndex;
    }

    @Override
    public final void run() {
        Trace trace = this.trace;
        TraceMetric metric = this.metric;
        int traceSessionIndex = this.sessionIndex;
        // A disabled config drops the metric without logging.
        if (trace.config.isEnabled()) {
            boolean debug = trace.logEnabled;
            int i = 0;
            if (debug) {
                // Microseconds become milliseconds, with null as 0; 2500000 µs shows as 2500ms.
                String.format(
                        "Logging TraceMetric - %s %dms",
                        metric.name,
                        Long.valueOf(((metric.durationUs == null) ? 0L : metric.durationUs.longValue()) / 1000));
            }
            if (!trace.sessionSettings.isSessionsEnabled()) {
                // This clears sessions on the caller's metric object itself.
                metric.sessions = null;
                if (trace.logEnabled) {
                    String.format(
                            "Sessions are disabled. Dropping all sessions from Trace - %s",
                            metric.name);
                }
            }
            TraceEnvelope envelope = new TraceEnvelope();
            envelope.appInfo = trace.appInfo;
            // appInfo is shared with the trace, so this index also changes trace.appInfo.
            envelope.appInfo.processState = traceSessionIndex;
            envelope.traceMetric = metric;
            Map<String, String> customAttributes = trace.config.getAttributes();
            // With no attributes, an array left on appInfo by an earlier trace is dropped.
            envelope.appInfo.attributes = null;
            if (!customAttributes.isEmpty()) {
                // One slot per entry; i fills them in key-set order.
                envelope.appInfo.attributes = new KeyValue[customAttributes.size()];
                for (String next : customAttributes.keySet()) {
                    String str = customAttributes.get(next);
                    KeyValue keyValue = new KeyValue();
                    keyValue.key = next;
                    keyValue.value = str;
                    envelope.appInfo.attributes[i] = keyValue;
                    i++;
                }
            }
            trace.log(envelope);
        }
    }
}
