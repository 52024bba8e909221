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
        // A disabled config drops the metric without logging.
        if (trace.config.isEnabled()) {
            int i = 0;
            if (!trace.sessionSettings.isSessionsEnabled()) {
                // This clears sessions on the caller's metric object itself.
                metric.sessions = null;
            }
            TraceEnvelope envelope = new TraceEnvelope();
            envelope.appInfo = trace.appInfo;
            // appInfo is shared with the trace, so this index also changes trace.appInfo.
            envelope.appInfo.processState = sessionIndex;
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
