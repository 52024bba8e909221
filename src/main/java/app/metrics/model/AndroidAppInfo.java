/*
 * A plain mutable holder; both fields stay null until set.
 */
package app.metrics.model;

/**
 * The Android package and its version.
 */
public final class AndroidAppInfo {
    public String packageName;
    public String version;
}
