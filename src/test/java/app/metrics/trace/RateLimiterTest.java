/*
 * Robolectric tests of RateLimiter as a token bucket on the shadow system clock. They also cover
 * LimiterUpdateTask, which resets the rate and capacity of both limiters in a Trace's LimiterGroup
 * from remote config values or defaults.
 */
package app.metrics.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.perf.internal.RemoteConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.metrics.model.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class RateLimiterTest {
    private static final RemoteConfigManager DEFAULTS = new RemoteConfigManager(Collections.emptyMap());

    @Test
    public void limiterUpdateTaskSwitchesBothLimitersBetweenConfigAndDefaultLimits() {
        Map<String, Long> values = new HashMap<>();
        values.put("trace_flimit_events", 120L);
        values.put("trace_flimit_time", 2L);
        values.put("trace_blimit_time", 0L);
        RemoteConfigManager config = new RemoteConfigManager(values);
        RateLimiter traceLimiter = new RateLimiter(1, 1, null, config, LimitType.TRACE, true);
        RateLimiter networkLimiter = new RateLimiter(1, 1, null, config, LimitType.NETWORK, true);
        Trace trace = new Trace(null, null, new LimiterGroup(traceLimiter, networkLimiter), new AppInfo());

        // With true, the trace limiter takes the flimit values: 120 events over a time of 2 give
        // rate 60 and capacity 120. The network limiter has no keys in the map and gets 70 and
        // 700. The constructor's 1 and 1 are replaced either way.
        new LimiterUpdateTask(trace, true).run();
        assertEquals(60, traceLimiter.rate);
        assertEquals(120, traceLimiter.capacity);
        assertEquals(70, networkLimiter.rate);
        assertEquals(700, networkLimiter.capacity);

        new LimiterUpdateTask(trace, false).run();
        // With false, the zero trace_blimit_time does not become the limit: trace ends at 3 and
        // 30, network at 7 and 70.
        assertEquals(3, traceLimiter.rate);
        assertEquals(30, traceLimiter.capacity);
        assertEquals(7, networkLimiter.rate);
        assertEquals(70, networkLimiter.capacity);
    }

    @Test
    public void bucketRefillsWithTimeUpToItsCapacity() {
        RateLimiter limiter = new RateLimiter(60, 2, null, DEFAULTS, LimitType.TRACE, true);
        assertTrue(limiter.tryConsume(null));
        assertTrue(limiter.tryConsume(null));
        assertFalse(limiter.tryConsume(null));
        // With rate 60, one second refills exactly one token, which shows the rate is counted per
        // minute.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(limiter.tryConsume(null));
        assertFalse(limiter.tryConsume(null));
        // Ten minutes would refill 600 tokens, but the bucket holds at most its capacity of 2.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        assertTrue(limiter.tryConsume(null));
        assertTrue(limiter.tryConsume(null));
        assertFalse(limiter.tryConsume(null));
    }

    @Test
    public void refusedCallsDoNotRestartTheRefill() {
        RateLimiter limiter = new RateLimiter(60, 1, null, DEFAULTS, LimitType.TRACE, true);
        assertTrue(limiter.tryConsume(null));
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertFalse(limiter.tryConsume(null));
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // 1.2 s have passed since the last success, worth 1.2 tokens; had the refused call at 0.6
        // s restarted the refill, only 0.6 would have built up.
        assertTrue(limiter.tryConsume(null));
    }
}
