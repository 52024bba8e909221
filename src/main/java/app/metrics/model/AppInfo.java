/*
 * A mutable holder filled field by field; processState is an Integer, so an unset state stays null
 * and is told apart from 0.
 */
package app.metrics.model;

import b.f.a.a.i.i.KeyValue;

/**
 * The app's part of each logged metric: its ids, process state, Android details and custom
 * attributes.
 */
public final class AppInfo {
    public String appId;
    public String instanceId;
    /**
     * A set of the StateConstants flags; TraceMetricTask stores its session index here.
     */
    public Integer processState;
    public AndroidAppInfo appInfo;
    public KeyValue[] attributes;
}
