/*
 * Returns the registrar's components in the same order. Each component that has a name is rebuilt
 * so that its factory is a TracingFactory, which calls the original factory inside a trace
 * section. Unnamed components are passed through unchanged.
 */
package app.tracing2;

import com.google.firebase.components.ComponentRegistrar;

import components.Component;

import java.util.ArrayList;
import java.util.List;

public final class ComponentTracer {
   public final List<Component<?>> wrapComponents(ComponentRegistrar r) {
      ArrayList wrapped = new ArrayList<>();

      for (Component<?> component : r.getComponents()) {
         String name = component.name;
         if (name != null) {
            // Wrap the factory so that creating the component is traced under its name
            TracingFactory tracingFactory = new TracingFactory(name, component);
            component = new Component<>(name, component.b, component.c, component.d, component.e, tracingFactory, component.g);
         }

         wrapped.add(component);
      }

      return wrapped;
   }
}
