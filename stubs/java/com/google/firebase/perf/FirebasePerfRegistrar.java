/*
 * Stand-in for Firebase Performance's registrar (firebase-perf, which no registry serves): lists
 * the performance component, made by MetricsRegistrar from the FirebaseApp, for Firebase's
 * component runtime (registered in the manifest).
 */
package com.google.firebase.perf;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;

import java.util.Collections;
import java.util.List;

import app.metrics.component.MetricsRegistrar;
import b.f.b.h.TraceComponent;

public class FirebasePerfRegistrar implements ComponentRegistrar {
    @Override
    @SuppressWarnings("unchecked")
    public List<Component<?>> getComponents() {
        return Collections.singletonList(Component.builder(TraceComponent.class)
                .add(Dependency.required(FirebaseApp.class))
                .factory(MetricsRegistrar.INSTANCE)
                .build());
    }
}
