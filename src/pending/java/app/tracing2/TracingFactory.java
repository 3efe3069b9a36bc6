/*
 * Wraps component creation in an android.os.Trace section named after the component. The
 * delegate's own factory does the work, and endSection runs in finally. This closes the section
 * even when creation throws, keeping begin and end paired on the calling thread.
 */
package app.tracing2;

import android.os.Trace;

import components.Component;
import components.ComponentContainer;
import components.ComponentFactory;

public final class TracingFactory implements ComponentFactory {
   public final String traceName;
   public final Component<?> delegate;

   public TracingFactory(String traceName, Component<?> delegate) {
      this.traceName = traceName;
      this.delegate = delegate;
   }

   @Override
   public final Object create(ComponentContainer args) {
      String sectionName = this.traceName;
      Component<?> component = this.delegate;

      Object result;
      try {
         Trace.beginSection(sectionName);
         result = component.factory.create(args);
      } finally {
         Trace.endSection();
      }

      return result;
   }
}
