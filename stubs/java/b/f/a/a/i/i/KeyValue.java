/*
 * Stand-in for a message of Firebase Performance's metric protocol (firebase-perf, which no
 * registry serves): one custom attribute of a logged metric.
 */
package b.f.a.a.i.i;

public final class KeyValue {
    public String key;
    public String value;
}
