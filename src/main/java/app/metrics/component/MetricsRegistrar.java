package app.metrics.component;

import b.f.b.TraceService;
import b.f.b.b.ComponentContainer;
import b.f.b.b.ComponentRegistrar;
import b.f.b.h.TraceComponent;

/**
 * Factory that creates the {@link TraceComponent} from the component container.
 */
public final class MetricsRegistrar implements ComponentRegistrar {
    public static final ComponentRegistrar INSTANCE = new MetricsRegistrar();

    @Override
    public final Object create(ComponentContainer container) {
        // Each call builds a new TraceComponent around the container's TraceService; INSTANCE
        // holds no state.
        return new TraceComponent(container.get(TraceService.class));
    }
}
