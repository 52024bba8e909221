package app.metrics.trace;

import app.common.util.Numbers;
import app.metrics.model.AppInfo;
import app.metrics.model.AppState;
import app.metrics.model.GaugeMetric;
import app.metrics.model.TraceEnvelope;

/**
 * Runnable that logs one gauge metric, with the app state's value as process state.
 */
public final class LogGaugeMetricTask implements Runnable {
    public final Trace service;
    public final GaugeMetric gaugeMetric;
    public final AppState appState;

    public LogGaugeMetricTask(Trace trace, GaugeMetric metric, AppState state) {
        this.service = trace;
        this.gaugeMetric = metric;
        this.appState = state;
    }

    @Override
    public final void run() {
        Trace trace = this.service;
        GaugeMetric metric = this.gaugeMetric;
        AppState state = this.appState;
        if (trace.config.isEnabled()) {
            if (trace.logEnabled) {
                int cpuMetrics = metric.getCpuMetricsCount();
                int memoryMetrics = metric.getMemoryMetricsCount();
                String.format("Logging GaugeMetric. Cpu Metrics: %d, Memory Metrics: %d, Has Metadata: %b, Session ID: %s",
                        Integer.valueOf(cpuMetrics), Integer.valueOf(memoryMetrics),
                        Boolean.valueOf(metric.hasGaugeMetadata()), metric.getSessionId());
            }
            // Unlike network metrics, a gauge is dropped entirely when sessions are disabled, not
            // just stripped of sessions.
            if (!trace.sessionSettings.isSessionsEnabled()) {
                if (trace.logEnabled) {
                }
            } else {
                TraceEnvelope envelope = new TraceEnvelope();
                // This shares trace.appInfo, so processState is written onto that shared object.
                envelope.appInfo = trace.appInfo;
                AppInfo traceMetric = envelope.appInfo;
                int value = state.value;
                // The state value is checked before it is stored as the process state.
                Numbers.checkValue(value);
                traceMetric.processState = value;
                envelope.gaugeMetric = metric;
                trace.log(envelope);
            }
        }
    }
}
