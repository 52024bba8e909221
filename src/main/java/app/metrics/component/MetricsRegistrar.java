/*
 * Exposes one shared, stateless factory that builds a TraceComponent around the FirebaseApp it
 * fetches from the container it is given.
 */
package app.metrics.component;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import b.f.b.h.TraceComponent;

/**
 * Factory that creates the {@link TraceComponent} from the component container.
 */
public final class MetricsRegistrar implements ComponentFactory {
    public static final ComponentFactory INSTANCE = new MetricsRegistrar();

    @Override
    public final Object create(ComponentContainer container) {
        // Each call makes a new TraceComponent, so callers that need one shared instance must
        // cache it.
        return new TraceComponent(container.get(FirebaseApp.class));
    }
}
