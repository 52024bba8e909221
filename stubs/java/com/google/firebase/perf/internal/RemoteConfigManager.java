/*
 * Stand-in for Firebase Performance's RemoteConfigManager (firebase-perf, which no registry
 * serves; nor is Remote Config, nor its server to be had): answers each key from the values it was
 * given, else with the caller's default.
 */
package com.google.firebase.perf.internal;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigManager {
    private final Map<String, Long> values;

    public RemoteConfigManager(Map<String, Long> values) {
        this.values = new HashMap<>(values);
    }

    public long zzc(String key, long defaultValue) {
        Long value = values.get(key);
        return value == null ? defaultValue : value;
    }
}
