/*
 * Stand-in for Firebase Performance's entry point (firebase-perf, which no registry serves), the
 * component that MetricsRegistrar makes for a FirebaseApp: whether metrics are collected, which
 * follows the app's data collection switch, and the custom attributes put on every trace.
 */
package b.f.b.h;

import com.google.firebase.FirebaseApp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TraceComponent {
    public final FirebaseApp app;
    private final Map<String, String> attributes = new ConcurrentHashMap<>();

    public TraceComponent(FirebaseApp app) {
        this.app = app;
    }

    public boolean isEnabled() {
        return app.isDataCollectionDefaultEnabled();
    }

    /** The attributes themselves: what is put here is put on every trace logged after. */
    public Map<String, String> getAttributes() {
        // Returns the live map; FirebasePerformance.getAttributes returns a copy.
        return attributes;
    }
}
