/*
 * Robolectric test that the default FirebaseApp builds TraceComponent through its component
 * registrar, binds it to that app and hands back the same instance on every get.
 */
package app.metrics.component;

import static org.junit.Assert.assertSame;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import b.f.b.h.TraceComponent;

@RunWith(RobolectricTestRunner.class)
public class MetricsRegistrarTest {
    @Test
    public void firebaseMakesTheTraceComponentThroughTheRegistrar() {
        FirebaseApp app = FirebaseApp.getInstance();
        TraceComponent component = app.get(TraceComponent.class);
        assertSame(app, component.app);
        assertSame(component, app.get(TraceComponent.class));
    }
}
