/*
 * Token-bucket limiter for trace or network events. The constructor derives foreground and
 * background rates and capacities from remote config, with LimitType fallbacks. setForeground
 * switches to one of these pairs, and tryConsume refills the bucket, then grants at most one token
 * per call. Both methods are synchronized, so the counters change under one lock.
 */
package app.metrics.trace;

import app.metrics.model.LimiterConfig;
import app.metrics.model.TraceEnvelope;

import com.google.android.gms.internal.firebase_perf.zzbg;
import com.google.firebase.perf.internal.RemoteConfigManager;

import java.util.concurrent.TimeUnit;

public final class RateLimiter {
    public static final long ONE_MINUTE_MICROS = TimeUnit.MINUTES.toMicros(1L);
    public long backgroundRate;
    public long backgroundCapacity;
    public long foregroundRate;
    public long foregroundCapacity;
    public long rate;
    public long capacity;
    public long available;
    public zzbg lastCheck;
    public final boolean foreground;

    public RateLimiter(long initialRate, long initialCapacity, LimiterConfig limiterConfig,
                       RemoteConfigManager manager, LimitType limitType, boolean isForeground) {
        long timeValue;
        long foregroundTime;
        long configValue;
        long backgroundEvents;

        // The bucket starts full, using the caller's rate and capacity, until setForeground
        // selects one of the configured pairs.
        this.capacity = initialCapacity;
        this.rate = initialRate;
        this.available = 0L + initialCapacity;
        this.lastCheck = new zzbg();

        timeValue = manager.zzc(String.valueOf(limitType.label).concat("_flimit_time"), 0L);
        // A time of 0 falls back to the LimitType default, so the division does not use that 0.
        // With defaults, NETWORK gets rate 700/10 = 70 and capacity 700, and TRACE gets 300/10 =
        // 30 and capacity 300.
        foregroundTime = timeValue == 0L ? (long) limitType.defaultTime : timeValue;
        configValue = manager.zzc(String.valueOf(limitType.label).concat("_flimit_events"),
                limitType.defaultLimit);
        this.foregroundRate = configValue / foregroundTime;
        this.foregroundCapacity = configValue;

        configValue = manager.zzc(String.valueOf(limitType.label).concat("_blimit_time"), 0L);
        timeValue = configValue == 0L ? (long) limitType.defaultBackgroundTime : configValue;
        backgroundEvents = manager.zzc(String.valueOf(limitType.label).concat("_blimit_events"),
                limitType.backgroundLimit);
        // This is integer division: background defaults give NETWORK 70/10 = 7 and TRACE 30/10 =
        // 3, and an event count below its time window yields rate 0.
        this.backgroundRate = backgroundEvents / timeValue;
        this.backgroundCapacity = backgroundEvents;
        this.foreground = isForeground;
    }

    public final synchronized void setForeground(boolean foreground) {
        this.rate = foreground ? this.foregroundRate : this.backgroundRate;
        this.capacity = foreground ? this.foregroundCapacity : this.backgroundCapacity;
    }

    public final synchronized boolean tryConsume(TraceEnvelope envelope) {
        // Refill tokens for the time elapsed since the last granted event, then take one if available
        zzbg currentCheck = new zzbg();
        // Example: rate 70 and a(...) returning 30,000,000 give 2,100,000,000 / 60,000,000 = 35
        // tokens. The fraction is dropped, and lastCheck moves only on success, so refused calls
        // keep building toward a whole token.
        long newTokens = Math.max(0L, this.lastCheck.a(currentCheck) * this.rate / ONE_MINUTE_MICROS);
        this.available = Math.min(this.available + newTokens, this.capacity);
        if (this.available > 0L) {
            this.available -= 1L;
            this.lastCheck = currentCheck;
            return true;
        }
        return false;
    }
}
