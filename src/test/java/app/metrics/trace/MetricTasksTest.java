/*
 * Robolectric tests of the tasks that log metrics on a Trace: TraceMetricTask,
 * LogNetworkMetricTask, LogGaugeMetricTask and TraceStopTask. Each test builds its own Trace,
 * whose logged list records every envelope sent, so the asserts read what each task produced. The
 * tasks consult the trace's session setting, the FirebaseApp's data collection flag and whether
 * the trace was stopped. They also stamp the trace's shared AppInfo with the process state and
 * attributes.
 */
package app.metrics.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.firebase.FirebaseApp;
import com.google.firebase.perf.internal.RemoteConfigManager;
import com.google.firebase.perf.internal.zzt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.metrics.model.AppInfo;
import app.metrics.model.AppState;
import app.metrics.model.GaugeMetric;
import app.metrics.model.NetworkRequestMetric;
import app.metrics.model.TraceEnvelope;
import b.f.a.a.i.i.TraceMetric;
import b.f.b.h.TraceComponent;

@RunWith(RobolectricTestRunner.class)
public class MetricTasksTest {
    private final FirebaseApp app = FirebaseApp.getInstance();

    /**
     * Both limiters have room for far more calls than any test here makes, so rate limiting never
     * decides an outcome in these tests.
     */
    private Trace trace(boolean sessionsEnabled) {
        RemoteConfigManager config = new RemoteConfigManager(Collections.emptyMap());
        LimiterGroup limiters = new LimiterGroup(new RateLimiter(30, 300, null, config, LimitType.TRACE, true),
                new RateLimiter(70, 700, null, config, LimitType.NETWORK, true));
        return new Trace(new TraceComponent(app), new SessionConfig(sessionsEnabled), limiters, new AppInfo());
    }

    private static TraceMetric traceMetric() {
        TraceMetric metric = new TraceMetric();
        metric.name = "scan";
        metric.durationUs = 2500000L;
        metric.sessions = new zzt[] {new zzt("s1")};
        return metric;
    }

    private static NetworkRequestMetric request() {
        NetworkRequestMetric request = new NetworkRequestMetric();
        request.url = "http://127.0.0.1/tippy";
        request.sessions = new zzt[] {new zzt("s1")};
        return request;
    }

    private static GaugeMetric gauge() {
        GaugeMetric gauge = new GaugeMetric();
        gauge.sessionId = "s1";
        gauge.cpuMetrics.add(1200L);
        return gauge;
    }

    @Test
    public void traceMetricIsLoggedWithSessionIndexAndAttributes() {
        Trace trace = trace(false);
        trace.config.getAttributes().put("screen", "main");
        TraceMetric metric = traceMetric();
        new TraceMetricTask(trace, metric, 2).run();

        assertEquals(1, trace.logged.size());
        TraceEnvelope envelope = trace.logged.get(0);
        assertSame(metric, envelope.traceMetric);
        // With sessions off, the trace metric loses its session list before it is logged.
        assertNull(metric.sessions);
        // The envelope carries the trace's own AppInfo instance, not a copy, so its fields are
        // whatever the latest task wrote.
        assertSame(trace.appInfo, envelope.appInfo);
        assertEquals(Integer.valueOf(2), envelope.appInfo.processState);
        // The one configured attribute becomes one key and value pair.
        assertEquals(1, envelope.appInfo.attributes.length);
        assertEquals("screen", envelope.appInfo.attributes[0].key);
        assertEquals("main", envelope.appInfo.attributes[0].value);
        trace.config.getAttributes().clear();
        new TraceMetricTask(trace, traceMetric(), 3).run();
        // With no attributes configured, the field is null, not an empty array.
        assertNull(trace.logged.get(1).appInfo.attributes);
    }

    @Test
    public void nothingIsLoggedWhileCollectionIsOff() {
        Trace trace = trace(true);
        // The default FirebaseApp is shared across tests, so collection is switched back on in the
        // finally block even if a task throws.
        app.setDataCollectionDefaultEnabled(false);
        try {
            new TraceMetricTask(trace, traceMetric(), 1).run();
            new LogNetworkMetricTask(trace, request(), 1).run();
            new LogGaugeMetricTask(trace, gauge(), new AppState(1)).run();
        } finally {
            app.setDataCollectionDefaultEnabled(true);
        }
        // All three task kinds check the flag before logging.
        assertTrue(trace.logged.isEmpty());
    }

    @Test
    public void networkMetricLosesItsSessionsOnlyWhenSessionsAreOff() {
        Trace withSessions = trace(true);
        NetworkRequestMetric kept = request();
        new LogNetworkMetricTask(withSessions, kept, 2).run();
        // With sessions on, the request keeps its session list and is logged as is, with its
        // process state.
        assertNotNull(kept.sessions);
        assertSame(kept, withSessions.logged.get(0).networkRequestMetric);
        assertEquals(Integer.valueOf(2), withSessions.logged.get(0).appInfo.processState);

        Trace withoutSessions = trace(false);
        NetworkRequestMetric stripped = request();
        new LogNetworkMetricTask(withoutSessions, stripped, 1).run();
        assertNull(stripped.sessions);
        assertSame(stripped, withoutSessions.logged.get(0).networkRequestMetric);
    }

    @Test
    public void gaugeIsDroppedWithoutSessionsAndRefusesAnUnknownState() {
        Trace withoutSessions = trace(false);
        new LogGaugeMetricTask(withoutSessions, gauge(), new AppState(1)).run();
        // A gauge is not logged at all without sessions, unlike trace and network metrics, which
        // are logged without their sessions.
        assertTrue(withoutSessions.logged.isEmpty());

        Trace trace = trace(true);
        GaugeMetric gauge = gauge();
        new LogGaugeMetricTask(trace, gauge, new AppState(3)).run();
        assertSame(gauge, trace.logged.get(0).gaugeMetric);
        assertEquals(Integer.valueOf(3), trace.logged.get(0).appInfo.processState);
        try {
            // State 3 is accepted; 4 makes the task throw IllegalArgumentException, and the log
            // keeps only the earlier envelope.
            new LogGaugeMetricTask(trace, gauge(), new AppState(4)).run();
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(1, trace.logged.size());
        }
    }

    @Test
    public void stoppedTraceLogsNoMore() {
        Trace trace = trace(true);
        // Once the stop task has run, later metric tasks on the same trace log nothing.
        new TraceStopTask(trace).run();
        new TraceMetricTask(trace, traceMetric(), 1).run();
        assertTrue(trace.logged.isEmpty());
    }
}
