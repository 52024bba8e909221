/*
 * Wraps one gauge metric in an envelope that carries the app's process state and hands it to
 * Trace.log, but only while the config is enabled.
 */
package app.metrics.trace;

import app.common.util.Numbers;
import app.metrics.model.AppState;
import app.metrics.model.GaugeMetric;
import app.metrics.model.TraceEnvelope;

public final class LogGaugeMetricTask implements Runnable {
    public final Trace trace;
    public final GaugeMetric metric;
    public final AppState state;

    public LogGaugeMetricTask(Trace trace, GaugeMetric metric, AppState state) {
        this.trace = trace;
        this.metric = metric;
        this.state = state;
    }

    @Override
    public final void run() {
        if (trace.config.isEnabled()) {
            // Unlike network requests, gauge metrics are dropped entirely when sessions are
            // disabled.
            if (trace.sessionSettings.isSessionsEnabled()) {
                TraceEnvelope envelope = new TraceEnvelope();
                envelope.appInfo = trace.appInfo;
                int value = state.value;
                Numbers.checkValue(value);
                // envelope.appInfo is the same object as trace.appInfo, so this writes onto shared
                // app info.
                envelope.appInfo.processState = value;
                envelope.gaugeMetric = metric;
                trace.log(envelope);
            }
        }
    }
}
