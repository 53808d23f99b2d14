/*
 * Wraps the factory of each named Firebase component so that creating the component runs inside a
 * trace section named after it. Unnamed components pass through unchanged, and the list keeps the
 * registrar's order.
 */
package components;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.tracing.FirebaseTrace;

import java.util.ArrayList;
import java.util.List;

public class ComponentProcessor implements ComponentRegistrarProcessor {
    /**
     * popTrace sits in finally so the section closes even when the factory throws.
     */
    private static Object runTraced(String name, Component component, ComponentContainer container) {
        try {
            FirebaseTrace.pushTrace(name);
            return component.getFactory().create(container);
        } finally {
            FirebaseTrace.popTrace();
        }
    }

    @Override
    public List processRegistrar(ComponentRegistrar registrar) {
        List processed = new ArrayList();
        for (Component component : registrar.getComponents()) {
            String name = component.getName();
            if (name != null) {
                // Named components get a factory that runs inside a trace section
                Component original = component;
                component = component.withFactory(container -> runTraced(name, original, container));
            }
            processed.add(component);
        }
        return processed;
    }
}
