/*
 * Stand-in for Firebase Performance's timer (firebase-perf, which no registry serves): the moment
 * it was made, on the monotonic clock, and the microseconds from it to another.
 */
package com.google.android.gms.internal.firebase_perf;

import android.os.SystemClock;

public final class zzbg {
    private final long micros = SystemClock.elapsedRealtimeNanos() / 1000L;

    /** Microseconds from this moment to the later one. */
    public final long a(zzbg later) {
        return later.micros - micros;
    }
}
