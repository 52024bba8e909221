/*
 * Stand-in for a message of Firebase Performance's metric protocol (firebase-perf, which no
 * registry serves): one finished trace, its duration and the sessions it ran in.
 */
package b.f.a.a.i.i;

import com.google.firebase.perf.internal.zzt;

public final class TraceMetric {
    public String name;
    public Long durationUs;
    public zzt[] sessions;
}
