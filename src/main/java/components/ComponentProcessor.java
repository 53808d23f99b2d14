package components;

import F1.c_2;
import F1.e_2;
import F1.j_2;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps every component from a registrar so that named ones build their instance inside a trace
 * section. Unnamed ones pass through unchanged.
 */
public class ComponentProcessor implements j_2 {
    /**
     * The finally block pops even when the factory throws, so every push is matched by a pop.
     */
    private static Object runTraced(String name, c_2 component, e_2 container) {
        try {
            ComponentTrace.push(name);
            return component.h().a(container);
        } finally {
            ComponentTrace.pop();
        }
    }

    @Override
    public List a(ComponentRegistrar registrar) {
        Iterable iterable = registrar.getComponents();
        List arrayList = new ArrayList();
        for (Object next : iterable) {
            c_2 component = (c_2) next;
            String name = component.i();
            // The list keeps the registrar's order. Only the components with a name are replaced.
            if (name != null) {
                // Named components get a factory that runs inside a trace section
                c_2 original = component;
                // The lambda captures "original" because component is reassigned here. The new
                // factory calls the old one, not itself.
                component = component.t(container -> runTraced(name, original, container));
            }
            arrayList.add(component);
        }
        return arrayList;
    }
}
